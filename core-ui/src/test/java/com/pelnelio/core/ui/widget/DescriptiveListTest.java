/*
 * Checks DescriptiveList and DescriptiveItemOwnerDrawLabelProvider on the inherited shell. The
 * first test sends raw mouse events to an item's child labels and checks which calls reach the
 * listener. The second moves the vertical scroll bar and checks that the contents follow it. The
 * third measures row heights both through the provider and through the table.
 */
package com.pelnelio.core.ui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.junit.jupiter.api.Test;

import com.pelnelio.core.ui.SwtTest;

class DescriptiveListTest extends SwtTest {

    @Test
    void listSelectsAndRemovesItemsAndTellsListeners() {
        List<String> events = new ArrayList<String>();
        DescriptiveList<String> list = new DescriptiveList<String>(shell, SWT.NONE, true);
        list.addSelectionListener(new IDescriptiveListListener<String>() {
            public void itemSelected(String object) {
                events.add("selected " + object);
            }

            public void itemDoubleClicked(String object) {
                events.add("double " + object);
            }
        });
        DescriptiveItem a = list.addItem(null, "Alpha", "first", "a");
        DescriptiveItem b = list.addItem(null, "Beta", "second", "b");
        assertEquals(2, list.itemCount());
        // The two items start with different backgrounds, and they still differ after b is
        // selected below.
        assertNotEquals(a.getBackground(), b.getBackground());

        // a press on any part of an item selects it
        Label title = find(b, Label.class).get(1);
        assertEquals("Beta", title.getText());
        // A press on a child label counts for the whole item. MouseDown reports itemSelected and
        // MouseDoubleClick reports itemDoubleClicked, each with the item's object "b" rather than
        // the item.
        send(title, SWT.MouseDown);
        send(title, SWT.MouseDoubleClick);
        assertEquals(List.of("selected b", "double b"), events);
        assertEquals("b", list.selectedObject());
        assertNotEquals(a.getBackground(), b.getBackground());

        // Selecting in code reports nothing to the listener, so the count stays at two.
        list.select("a");
        assertSame(a, list.selectedItem());
        assertEquals(2, events.size());
        send(b, SWT.MouseEnter);
        send(b, SWT.MouseExit);
        // Removing an unselected item disposes it and leaves a selected; removing the selected
        // item then clears the selection.
        list.removeItem("b");
        assertEquals(1, list.itemCount());
        assertTrue(b.isDisposed());
        assertSame(a, list.selectedItem());
        list.removeItem("a");
        assertNull(list.selectedObject());

        list.addItem(null, "Gamma", "third", "c");
        // Disabling the list reaches every control nested inside it.
        list.setEnabled(false);
        for (Control c : find(list, Control.class)) {
            assertFalse(c.getEnabled());
        }
        list.removeAllItems();
        assertEquals(0, list.itemCount());
    }

    @Test
    void contentsFollowTheScrollBar() {
        DescriptiveList<String> list = new DescriptiveList<String>(shell, SWT.NONE);
        for (int i = 0; i < 20; i++) {
            list.addItem(null, "Item " + i, "description " + i, "i" + i);
        }
        shell.open();
        ScrollBar bar = list.getVerticalBar();
        // The list's first child is the contents panel that scrolling moves.
        Control contents = list.getChildren()[0];
        assertTrue(bar.getVisible());
        // setSelection alone sends no event, so Selection is fired by hand; a bar value of 40
        // moves the contents up to y = -40.
        bar.setSelection(40);
        bar.notifyListeners(SWT.Selection, new Event());
        assertEquals(-40, contents.getLocation().y);
        // an item added while scrolled leaves the bar and the contents in step
        list.addItem(null, "Last", "added while scrolled", "last");
        assertEquals(-bar.getSelection(), contents.getLocation().y);
    }

    @Test
    void ownerDrawRowsGrowWithWrappedDescriptions() {
        Image image = new Image(display, 32, 32);
        TableViewer viewer = new TableViewer(shell, SWT.BORDER | SWT.FULL_SELECTION);
        // Every row gets the same 32-pixel image, so 32 is the least row height asserted below,
        // while the long description has to wrap over extra lines.
        DescriptiveItemOwnerDrawLabelProvider provider = new DescriptiveItemOwnerDrawLabelProvider(viewer, 200) {
            public String getTitle(Object element) {
                return "Title " + element;
            }

            public String getDescription(Object element) {
                return element.toString();
            }

            public Image getImage(Object element) {
                return image;
            }
        };
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(provider);
        String shortOne = "short";
        String longOne = "a description long enough to wrap over several lines of a row that is narrow "
                + "and then even more words to be sure of it";
        viewer.setInput(new String[] {shortOne, longOne});
        shell.open();
        // Selecting the long row before the event loop runs means it is painted in its selected
        // state.
        viewer.setSelection(new StructuredSelection(longOne));
        until(() -> !display.readAndDispatch());

        Event e = new Event();
        // getBounds is given an event carrying a GC made on the table, which is disposed once both
        // rows are measured.
        e.gc = new GC(viewer.getTable());
        int shortHeight = provider.getBounds(e, shortOne).height;
        int longHeight = provider.getBounds(e, longOne).height;
        e.gc.dispose();
        assertTrue(shortHeight >= 32);
        assertTrue(longHeight > shortHeight, longHeight + " > " + shortHeight);
        // the viewer measures each row through the provider
        int shortRow = viewer.getTable().getItem(0).getBounds().height;
        assertTrue(shortRow >= 32);
        assertTrue(viewer.getTable().getItem(1).getBounds().height > shortRow);
        // painting a disabled viewer takes its own branch
        viewer.getTable().setEnabled(false);
        // redraw followed by update paints at once, so the disabled branch runs before the image
        // is disposed; the test only needs that painting throws nothing.
        viewer.getTable().redraw();
        viewer.getTable().update();
        image.dispose();
    }
}
