/*
 * A label used as a small image button. Pointing at it shows the selected image, leaving shows the
 * normal image again, and a mouse press runs the Runnable given to the constructor. The same
 * object is registered as the label's mouse and mouse-track listener, so the image and
 * selectedImage fields are what the hover handlers switch between.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.java.utils.annotation.BadExample;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@BadExample(reason = "This class should properly have listeners for events, instead of passing Runnable to a constructor")
public class MiniButton extends MouseAdapter implements MouseTrackListener {

    private final Label label;
    private Image image;
    private Image selectedImage;
    private final Runnable runnable;

    public MiniButton(Composite parent, Image image, Image selectedImage, String tooltip, Runnable runnable) {
        this.image = image;
        this.runnable = runnable;
        this.selectedImage = selectedImage;
        label = new Label(parent, SWT.RIGHT);
        label.setImage(image);
        label.setToolTipText(tooltip);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        label.addMouseListener(this);
        label.addMouseTrackListener(this);
    }
    
    /**
     * Changes only what is shown; the next mouse exit puts back the stored normal image, so use
     * setImages to change that too.
     */
    public void setImage(Image newImage) {
    	label.setImage(newImage);
    }
    
    public boolean isEnabled() {
    	return label.isEnabled();
    }
    
    public void setImages(Image image, Image selectedImage) {
        label.setImage(image);
        this.image = image;
        this.selectedImage = selectedImage;
    }

	public void setTooltip(String text) {
		label.setToolTipText(text);
	}

	public void setEnabled(boolean state) {
		label.setEnabled(state);
	}

    public void mouseEnter(MouseEvent e) {
        label.setImage(selectedImage);
    }

    public Label label() {
        return label;
    }
    
    public void mouseExit(MouseEvent e) {
        label.setImage(image);
    }

    public void mouseHover(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        // A null Runnable makes presses do nothing.
        if (runnable != null)
          runnable.run();
    }
}
