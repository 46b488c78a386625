/*
 * Maps named button sets to SWT style bits that can be ORed with an icon style, and maps the code
 * of a pressed button back to its constant.
 */
package com.pelnelio.core.ui.dialog.message_box;

import org.eclipse.swt.SWT;

public enum MessageBoxButtons {
	OK (SWT.OK), CANCEL (SWT.CANCEL), YES (SWT.YES), NO (SWT.NO), RETRY (SWT.RETRY), ABORT (SWT.ABORT), IGNORE (SWT.IGNORE),
	OK_CANCEL (SWT.OK | SWT.CANCEL), YES_NO (SWT.YES | SWT.NO), YES_NO_CANCEL (SWT.YES | SWT.NO | SWT.CANCEL), RETRY_CANCEL (SWT.RETRY | SWT.CANCEL),
	ABORT_RETRY_IGNORE (SWT.ABORT | SWT.RETRY | SWT.IGNORE);
	
	private final int style;

	MessageBoxButtons(int style) {
		this.style = style;
	}
	
	public int style() {
		return style;
	}
	
	/**
	 * Scans every constant for an exact style match, so a single pressed-button code finds its
	 * one-button constant; a code with no match yields CANCEL.
	 */
	public static MessageBoxButtons fromStyle(int style) {
		for(MessageBoxButtons button : values()) {
			if(button.style() == style) {
				return button;
			}
		}
		
		return CANCEL;
	}
}
