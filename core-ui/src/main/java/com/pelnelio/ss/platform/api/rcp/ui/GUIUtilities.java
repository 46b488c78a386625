package com.pelnelio.ss.platform.api.rcp.ui;

import com.pelnelio.java.utils.Rgb;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Small helpers for SWT widgets.
 */
public final class GUIUtilities {
    /**
     * Background of a field marked as in error.
     */
    private static final Rgb ERROR_BACKGROUND = new Rgb(255, 200, 200);

    private GUIUtilities() {
    }

    /**
     * Marks the field as holding a wrong value, by its background.
     */
    public static void markError(Text text) {
        text.setBackground(ColorPool.color(ERROR_BACKGROUND));
    }

    /**
     * Takes the error mark off the field, giving it back its default background.
     */
    public static void clearError(Text text) {
        text.setBackground(null);
    }

    /**
     * Opens a modal error dialog with the message and the cause's message, and returns when it is
     * closed.
     */
    public static void showErrorDialog(Shell shell, String message, Throwable cause) {
        String text = message;
        if (cause != null) {
            text += "\n\n" + (cause.getMessage() == null ? cause.getClass().getName() : cause.getMessage());
        }
        MessageDialog.openError(shell, "Error", text);
    }

    /**
     * @return a grid layout with no margins around the cells.
     */
    public static GridLayout marginlessGridLayout(int numColumns, boolean makeColumnsEqualWidth) {
        GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        return layout;
    }

    /**
     * Enables or disables the composite and all the controls inside it.
     */
    public static void setControlEnabled(Composite composite, boolean enabled) {
        for (Control child : composite.getChildren()) {
            if (child instanceof Composite) {
                setControlEnabled((Composite) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
        composite.setEnabled(enabled);
    }

    /**
     * @return the display's background color of widgets.
     */
    public static Color backgroundColor(Display display) {
        return display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }
}
