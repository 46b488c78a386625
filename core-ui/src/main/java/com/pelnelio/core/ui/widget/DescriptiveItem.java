/*
 * A composite row showing an image to the left of a bold title and a wrapped description, built as
 * three labels in a two-column grid. The labels are also kept in a list, so data, mouse listeners
 * and mouse-track listeners set on the row are copied to each label. A click anywhere on the row
 * therefore reaches the same listener with the same data. The background given at construction is
 * remembered so that a temporary highlight can be undone with resetBackground.
 */
package com.pelnelio.core.ui.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DescriptiveItem extends Composite {

    private Label name;
    private Label descriptionL;
    private Label img;
    private Color defaultBackground;
    
    /**
     * Labels that receive the row's data and listeners, in the order image, title, description.
     */
    private List<Control> subwidgets = new ArrayList<Control>();
    
    public DescriptiveItem(Composite parent, Image image, Font bigFont, String title, String description, Color background) {
        super(parent, SWT.NONE);
        this.defaultBackground = background;
        setLayout(new GridLayout(2, false));
        img = new Label(this, SWT.CENTER);
        img.setImage(image);
        // Spans two grid rows so the title and the description stack in the second column beside
        // the image.
        img.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2));
        subwidgets.add(img);
        
        name = new Label(this, SWT.LEFT);
        name.setText(title);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        name.setFont(bigFont);
        subwidgets.add(name);

        descriptionL = new Label(this, SWT.LEFT | SWT.WRAP);
        descriptionL.setText(description);
        descriptionL.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Called only after all three labels exist, because the override below sets their
        // backgrounds too.
        setBackground(background);
        subwidgets.add(descriptionL);
}

    @Override
    public void setData(Object data) {
        super.setData(data);
        // Copying the data lets a listener read it from whichever label fired the event.
        for(Control w : subwidgets)
            w.setData(data);
    }
    
    public void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        for(Control w : subwidgets)
            w.addMouseListener(listener);
    }
    
    public void addMouseTrackListener(MouseTrackListener listener) {
        super.addMouseTrackListener(listener);
        for(Control w : subwidgets)
            w.addMouseTrackListener(listener);
    }
    
    public void removeMouseListener(MouseListener listener) {
        super.removeMouseListener(listener);
        for(Control w : subwidgets)
            w.removeMouseListener(listener);
    }

    public void removeMouseTrackListener(MouseTrackListener listener) {
        super.removeMouseTrackListener(listener);
        for(Control w : subwidgets)
            w.removeMouseTrackListener(listener);
    }
    
    
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        img.setBackground(color);
        name.setBackground(color);
        descriptionL.setBackground(color);
    }
    
    /**
     * Restores the colour passed to the constructor, undoing a highlight or selection colour.
     */
    public void resetBackground() {
    	setBackground(defaultBackground);
    }
    
}
