/*
 * A vertically scrolling list of DescriptiveItem rows, each tied to an object of type T. It
 * highlights the row under the mouse, keeps one row selected and tells registered listeners about
 * clicks and double-clicks. Rows live in an inner composite that is moved by hand: controlResized
 * works out whether the contents are taller than the visible area and sets up the scroll bar, and
 * widgetSelected shifts the contents by the bar's position. Adding or removing rows relays out the
 * contents and reruns controlResized, so the bar tracks the rows. The selected row is shared
 * between the mouse handlers and the select methods.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.ss.platform.api.rcp.ui.ColorPool;
import com.pelnelio.ss.platform.api.rcp.ui.FontPool;
import com.pelnelio.ss.platform.api.rcp.ui.GUIUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;

public class DescriptiveList<T> extends Composite implements ControlListener, SelectionListener {

    private Font bigFont;
    /**
     * Counts every row ever added and is never lowered, so it decides the alternating colour;
     * count tracks the rows currently present.
     */
    private int itemsAdded = 0;
    private int count = 0;
    private ScrollBar verticalBar;
    private Composite contents;
    private Color highlightColor = ColorPool.PALE_ORANGE.color();
    private final Color selectedColor = ColorPool.PALE_BLUE.color();
    /**
     * The row showing the selection colour, or null; only its background marks it.
     */
    private DescriptiveItem selectedItem = null;
    private final boolean alternateColors; 
    
    private final List<IDescriptiveListListener<T>> listeners = new ArrayList<IDescriptiveListListener<T>>();

    public DescriptiveList(Composite parent, int style) {
        this(parent, style, false);
    }

    public DescriptiveList(Composite parent, int style, boolean alternateColors) {
        // The vertical bar is always requested on top of the caller's style, since the scrolling
        // depends on it.
        super(parent, SWT.V_SCROLL | style);
        this.alternateColors = alternateColors;
        bigFont = FontPool.boldFont(parent.getDisplay().getSystemFont());
        setLayout(new FillLayout());
        contents = new Composite(this, SWT.NONE);
        contents.setLayout(GUIUtilities.marginlessGridLayout(1, true));
        verticalBar = getVerticalBar();
        this.addControlListener(this);
        verticalBar.addSelectionListener(this);
    }
    
    public int itemCount() {
        return count;
    }
    
    @Override
	public void setEnabled(boolean enabled) {
    	GUIUtilities.setControlEnabled(contents, enabled);
		verticalBar.setEnabled(enabled);
		super.setEnabled(enabled);
    
    }

    public void widgetDefaultSelected(SelectionEvent e) {}

    public void widgetSelected(SelectionEvent e) {
        int sel = verticalBar.getSelection();
        Point mySize = contents.getSize();
        // Shifts contents up by the scroll amount and makes it that much taller than the visible
        // area. Example: selection 40 and a visible height of 300 give y -40 and height 340.
        contents.setBounds(0, -sel, mySize.x, getClientArea().height + sel);
    }

    public void controlMoved(ControlEvent e) {
    }

    public void controlResized(ControlEvent e) {
        //turn on bar if necessary
        Point parentSize = getSize();
        // Measures at the width left after the scroll bar, so wrapped descriptions get their
        // height for that narrower width.
        parentSize.x -= verticalBar.getSize().x;
        Point contentSize = contents.computeSize(parentSize.x, SWT.DEFAULT);
        int myHeight = contentSize.y;
        if(parentSize.y < myHeight) {
            verticalBar.setVisible(true);
            // The range is in pixels: maximum is the content height and the thumb is the visible
            // height. The selection is reset to 0 on every call, and the contents with it.
            verticalBar.setValues(0, 0, myHeight, parentSize.y, 1, 1);
            } else {
            verticalBar.setVisible(false);
            verticalBar.setSelection(0);
        }
        // Repositions the contents to match the bar just set; widgetSelected does not read its
        // event argument.
        widgetSelected(null);
    }
    
    public void select(DescriptiveItem item) {
        if (selectedItem != null)
            selectedItem.resetBackground();
        selectedItem = item;
        // Sets only the colour and selectedItem; no listeners are told.
        item.setBackground(selectedColor);
    }

    public void select(T object) {
            for(Control control : contents.getChildren()) {
                if (control instanceof DescriptiveItem) {
                    // Matches by identity, not equals; an object with no row leaves the selection
                    // as it was.
                    if (object == control.getData()) {
                        select((DescriptiveItem)control);
                        return;
                    }
                }
            }
    }
    
    public DescriptiveItem selectedItem() {
        return selectedItem;
    }
    
    public Object selectedObject() {
        // The row's data is the object passed to addItem, which stores it with setData.
        return selectedItem == null ? null : selectedItem.getData();
    }
    
    public void addSelectionListener(IDescriptiveListListener<T> listener) {
        synchronized(listeners) {
            // A listener equal to one already present is ignored, so each listener is called once
            // per event.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }
    
    public void removeSelectionListener(IDescriptiveListListener<T> listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public void setHighlightColor(Color highlightColor) {
    	this.highlightColor = highlightColor;
    }
    
    public DescriptiveItem addItem(Image image, String title, String description, final T object) {
    	Color background = null;
    	if (alternateColors) {
    		// Even-numbered additions get the display background and odd ones white; because
    		// itemsAdded is never lowered, removing a row does not re-stripe the rest.
    		if (itemsAdded % 2 == 0) 
    			background = GUIUtilities.backgroundColor(getDisplay());
    		else
    			background = ColorPool.WHITE.color();
    	} else
    		background = GUIUtilities.backgroundColor(getDisplay());
	        final DescriptiveItem item = new DescriptiveItem(contents, image, bigFont, title, description, background);
        item.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        item.setData(object);
        ++count;
        
        MouseTrackAdapter mta = new MouseTrackAdapter() {
            public void mouseEnter(MouseEvent e) {
                // The selected row keeps its selection colour instead of taking the highlight.
                if (item != selectedItem)
                    item.setBackground(highlightColor);
            }
            public void mouseExit(MouseEvent e) {
                if (item == selectedItem)
                    item.setBackground(selectedColor);
                else
                    item.resetBackground();
            }
        };
        MouseAdapter ma = new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                synchronized(listeners) {
                	for(IDescriptiveListListener<T> l : listeners) {
                		// The data comes from e.widget, which may be a label inside the row; this
                		// works because the row copies its data to its labels.
                		l.itemDoubleClicked((T) e.widget.getData());
                	}
                }
            }

            public void mouseDown(MouseEvent e) {
                // Clears the old selection first, so only one row carries the selection colour.
                if (selectedItem != null) {
                    selectedItem.resetBackground();
                    selectedItem = null;
                }
                item.setBackground(selectedColor);
                selectedItem = item;
                synchronized(listeners) {
                	for(IDescriptiveListListener<T> l : listeners) {
                		l.itemSelected((T) e.widget.getData());
                	}
                }
            }
        };
        // Registered through the row, which also attaches them to each label, so clicks on the
        // text or the image count.
        item.addMouseTrackListener(mta);
        item.addMouseListener(ma);
        ++itemsAdded;
        contents.layout();
        // Updates the scroll bar for the new content height.
        controlResized(null);
        return item;
    }

    public void removeItem(T object) {
        boolean dirty = false;
        for(Control control : contents.getChildren()) {
            // Identity match: every row holding the object is disposed and counted off, and a
            // selection on it is dropped.
            if (control instanceof DescriptiveItem && object == control.getData()) {
                if (control == selectedItem)
                    selectedItem = null;
                control.dispose();
                dirty = true;
                --count;
            }
        }
        if (dirty) {
            contents.layout();
            controlResized(null);
        }
    }
    
    public void removeAllItems() {
        boolean dirty = false;
        for(Control control : contents.getChildren()) {
            if (control instanceof DescriptiveItem) {
                control.dispose();
                dirty = true;
            }
        }
        // Reset even when no rows existed.
        count = 0;
        if (dirty) {
            selectedItem = null;
            contents.layout();
            controlResized(null);
        }
    }

}
