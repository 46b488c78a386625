package com.pelnelio.ss.platform.api.rcp.ui;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Fonts derived from other fonts. Each one is made once per display, kept by JFace's resource
 * manager of that display and disposed with the display, so callers do not dispose them. Call on
 * the UI thread.
 */
public final class FontPool {
    private FontPool() {
    }

    /**
     * @return the fixed-width text font at the height of the given font.
     */
    public static Font fixedFont(Font font) {
        int height = font.getFontData()[0].getHeight();
        return pooled(font, FontDescriptor.createFrom(JFaceResources.getTextFont()).setHeight(height));
    }

    /**
     * @return the given font in bold.
     */
    public static Font boldFont(Font font) {
        return pooled(font, FontDescriptor.createFrom(font).setStyle(SWT.BOLD));
    }

    private static Font pooled(Font font, FontDescriptor descriptor) {
        return JFaceResources.getResources((Display) font.getDevice()).create(descriptor);
    }
}
