/*
 * Wraps SWT icon style bits so callers can combine an icon with a MessageBoxButtons style when
 * building a message box.
 */
package com.pelnelio.core.ui.dialog.message_box;

import org.eclipse.swt.SWT;

public enum MessageBoxIcon {
	ERROR (SWT.ICON_ERROR), INFORMATION (SWT.ICON_INFORMATION), QUESTION (SWT.ICON_QUESTION), WARNING (SWT.ICON_WARNING), WORKING (SWT.ICON_WORKING);
	
	private final int style;
	
	MessageBoxIcon(int style) {
		this.style = style;
	}
	
	public int style() {
		return style;
	}
}
