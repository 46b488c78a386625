/*
 * Shows a message box through the display's syncExec, which blocks the caller until the runner has
 * recorded the pressed button, and then returns that button.
 */
package com.pelnelio.core.ui.dialog.message_box;

import org.eclipse.swt.widgets.Shell;

public class MessageBoxDialog {
    public static MessageBoxButtons show(Shell shell, String title, String message, MessageBoxIcon icon, MessageBoxButtons buttons) {
        MessageBoxRunner runner = new MessageBoxRunner(shell, title, message, icon, buttons);
        shell.getDisplay().syncExec(runner);
        return runner.pressedButton();
    }
}
