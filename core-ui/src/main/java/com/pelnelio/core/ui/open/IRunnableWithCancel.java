package com.pelnelio.core.ui.open;

/**
 * FileOpenParameters.CANCEL is a shared instance whose cancel() returns true.
 */
public interface IRunnableWithCancel extends Runnable {
	/**
	 * Returns true if the runnable has been cancelled and
	 * should not run
	 * 
	 * @return
	 */
	boolean cancel();
}
