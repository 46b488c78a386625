package com.pelnelio.ss.platform.api.rcp.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * File choosers.
 */
public final class FileSelector {
    private FileSelector() {
    }

    /**
     * Lets the user choose a file to save to.
     * @param overwrite true to have the user confirm the choice of a file that exists.
     * @param filterExtensions extensions offered, such as "*.txt", or null for all files.
     * @param title text of the dialog.
     * @param fileName file name proposed, or null.
     * @return the chosen file, or null if the user canceled.
     */
    public static File saveFileDialog(Shell shell, boolean overwrite, String[] filterExtensions, String title, String fileName) {
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        dialog.setOverwrite(overwrite);
        if (filterExtensions != null) {
            dialog.setFilterExtensions(filterExtensions);
        }
        dialog.setText(title);
        if (fileName != null) {
            dialog.setFileName(fileName);
        }
        String path = dialog.open();
        return (path == null) ? null : new File(path);
    }
}
