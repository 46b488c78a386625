/*
 * Holds the settings for one message box and, when run on the UI thread, opens the SWT box and
 * stores the pressed button for the caller to read afterwards.
 */
package com.pelnelio.core.ui.dialog.message_box;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class MessageBoxRunner implements Runnable {
	private final Shell shell;
	private final String title;
	private final String message;
	private final MessageBoxIcon icon;
	private final MessageBoxButtons buttons;
	
	/**
	 * Stays null until run() has finished, so reading it earlier returns null.
	 */
	private MessageBoxButtons pressedButton = null;

	public MessageBoxRunner(Shell shell, String title, String message, MessageBoxIcon icon, MessageBoxButtons buttons) {
		this.shell = shell;
		this.title = title;
		this.message = message;
		this.icon = icon;
		this.buttons = buttons;
	}
	
	@Override
	public void run() {
		// The icon and button styles are ORed into one style word for the box, and open() blocks
		// until the user closes it.
		MessageBox messageBox = new MessageBox(shell, icon.style() | buttons.style());
		messageBox.setText(title);
		messageBox.setMessage(message);
	
		pressedButton = MessageBoxButtons.fromStyle(messageBox.open());
	}
	
	public MessageBoxButtons pressedButton() {
		return pressedButton;
	}
}
