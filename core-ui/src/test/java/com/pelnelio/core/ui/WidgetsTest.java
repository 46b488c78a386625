/*
 * Tests small widget helpers on the shell that SwtTest provides. Menus should add items in call
 * order and run each item's action when it is selected. MiniButton should show its second image
 * while the mouse is over it, run its action on a mouse press and keep its tooltip.
 * StyledTextBuilder should produce the joined text, with style ranges only over the text appended
 * with a color or style.
 */
package com.pelnelio.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;

import com.pelnelio.core.ui.widget.MiniButton;

class WidgetsTest extends SwtTest {

    @Test
    void menusAddItemsInOrderAndRunTheirActions() {
        // Owned by the test and disposed at its end.
        Image image = new Image(display, 16, 16);
        List<String> runs = new ArrayList<String>();
        Menu menu = new Menu(shell);
        Menus.addPushItem(menu, "Run", () -> runs.add("run"));
        Menus.addSeparator(menu);
        MenuItem open = Menus.createPushItem(menu, "Open", () -> image, new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                runs.add("open");
            }
        });
        // Even with no text, image or listener, an item is still added, so the menu holds four
        // items.
        MenuItem bare = Menus.createMenuItem(menu, SWT.SEPARATOR, null, null, null);

        assertEquals(4, menu.getItemCount());
        assertEquals("Run", menu.getItem(0).getText());
        // Checked through a bit mask because an item's style may carry other bits as well.
        assertEquals(SWT.SEPARATOR, menu.getItem(1).getStyle() & SWT.SEPARATOR);
        assertSame(open, menu.getItem(2));
        assertSame(image, open.getImage());
        assertSame(bare, menu.getItem(3));
        // Passing a null event still runs the listeners, which is enough to run the item's action.
        menu.getItem(0).notifyListeners(SWT.Selection, null);
        open.notifyListeners(SWT.Selection, null);
        assertEquals(List.of("run", "open"), runs);
        image.dispose();
    }

    @Test
    void miniButtonSwapsImagesOnHoverAndRunsOnPress() {
        Image plain = new Image(display, 8, 8);
        Image lit = new Image(display, 8, 8);
        int[] presses = {0};
        MiniButton button = new MiniButton(shell, plain, lit, "tip", () -> presses[0]++);
        send(button.label(), SWT.MouseEnter);
        assertSame(lit, button.label().getImage());
        send(button.label(), SWT.MouseExit);
        assertSame(plain, button.label().getImage());
        send(button.label(), SWT.MouseDown);
        assertEquals(1, presses[0]);
        assertEquals("tip", button.label().getToolTipText());

        // setImages replaces the pair used by later hovers; setImage only the one shown now
        button.setImages(lit, plain);
        // After setImages(lit, plain), hovering shows plain, so the pair now applies in its new
        // order.
        send(button.label(), SWT.MouseEnter);
        assertSame(plain, button.label().getImage());
        // setImage changes only the image shown now; leaving the button then shows lit, the plain
        // image of the swapped pair.
        button.setImage(plain);
        send(button.label(), SWT.MouseExit);
        assertSame(lit, button.label().getImage());
        plain.dispose();
        lit.dispose();
    }

    @Test
    void styledTextBuilderPlacesRangesOverTheirText() {
        Color red = display.getSystemColor(SWT.COLOR_RED);
        StyledTextBuilder b = new StyledTextBuilder();
        b.append("ab");
        b.append("cd", red);
        b.appendBoldLn("Title");
        b.appendLn("x");
        b.append("ef", red, SWT.ITALIC);
        StyledText text = new StyledText(shell, SWT.MULTI);
        b.applyTo(text);

        // The text lays out as "ab" at 0-1, "cd" at 2-3, "Title" at 4-8, a newline at 9, "x" at
        // 10, a newline at 11 and "ef" at 12-13.
        assertEquals("abcdTitle\nx\nef", text.getText());
        StyleRange[] ranges = text.getStyleRanges();
        // Text appended without color or style gets no range, so there are three ranges and not
        // five.
        assertEquals(3, ranges.length);
        assertEquals(2, ranges[0].start);
        assertEquals(2, ranges[0].length);
        assertEquals(red, ranges[0].foreground);
        assertEquals(4, ranges[1].start);
        // The bold range covers the five letters of the title but not the newline after it.
        assertEquals(5, ranges[1].length);
        assertEquals(SWT.BOLD, ranges[1].fontStyle);
        assertEquals(12, ranges[2].start);
        assertEquals(SWT.ITALIC, ranges[2].fontStyle);
        // Offset 9 is the newline that appendBoldLn adds, which lies outside every range.
        assertNull(text.getStyleRangeAtOffset(9));
    }
}
