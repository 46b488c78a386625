package com.pelnelio.core.ui.open;

import com.pelnelio.java.utils.extension.Extension;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

public class FileOpen {
	private static final String EXTENSION_ID = "com.pelnelio.foundation.core_ui.fileOpener";
	
	/**
	 * Holds class names, not instances. Entries are matched against getClass().getName(), and the
	 * set is shared by all callers.
	 */
	private static Set<String> disabledOpeners = new HashSet<String>();
	
	private FileOpen() {
	}
	
	/**
	 * Queries the extension registry on every call, and nothing is cached here.
	 */
	private static List<IFileOpener> fileOpeners() {
		return Extension.instance().extensions(EXTENSION_ID, new FileOpenExtensionParser()).collect(Collectors.toList());
	}
	
	public static IFileOpener[] newFileCreators() {
		List<IFileOpener> creators = new ArrayList<IFileOpener>();
		for(IFileOpener o : fileOpeners()) {
			if(!o.supportsNewEditor()) {
				continue;
			}
			if(isDisabled(o)) {
				continue;
			}
			creators.add(o);
		}
		return creators.toArray(new IFileOpener[0]);
	}
	
	/**
	 * See if one of the file openers will be able to open this particular file.
	 * @param f
	 * @param shell
	 * @return the runnable of the first enabled opener that accepts the file, or null
	 */
	public static IRunnableWithCancel getOpenParameters(File f, Shell shell) {
		IRunnableWithCancel returnValue = null;

		// Registry order decides the winner: the first enabled opener that returns non-null.
		for(IFileOpener o : fileOpeners()) {
			if(isDisabled(o)) {
				continue;
			}
			returnValue = o.getFileOpenRunnable(f, shell);
			if(returnValue != null) {
				break;
			}
		}
		
		return returnValue;
	}
	
	private static boolean isDisabled(IFileOpener o) {
		return disabledOpeners.contains(o.getClass().getName());
	}

	/**
	 * Expects the fully qualified name as given by Class.getName(). Unknown names are stored
	 * without any check.
	 */
	public static void enableOpener(String className, boolean enable) {
		if(enable) {
			disabledOpeners.remove(className);
		} else {
			disabledOpeners.add(className);
		}
	}
}
