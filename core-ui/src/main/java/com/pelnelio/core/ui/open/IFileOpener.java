package com.pelnelio.core.ui.open;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface to implement to allow your view or editor to open files.
 */
public interface IFileOpener {
	/**
	 * Checks to see if you can open the file and if so returns the runnable to open
	 * the file, otherwise null.
	 * @param f
	 * @param shell
	 * @return
	 */
	IRunnableWithCancel getFileOpenRunnable(File f, Shell shell);
	
	/**
	 * This method should display a dialog that allows the user to create a new
	 * file or select a previously existing file (to open a new editor).
	 * @param shell
	 */
	void createNewEditor(Shell shell);
	
	/**
	 * When true, FileOpen.newFileCreators() lists this opener unless it has been disabled.
	 */
	boolean supportsNewEditor();
	
	String description();
	
	ImageDescriptor imageDescriptor();
}
