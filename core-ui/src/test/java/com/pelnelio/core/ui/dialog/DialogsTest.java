/*
 * Tests ShowTextFileDialog and MessageBoxDialog. Each open call blocks the test thread until its
 * dialog closes, so every check and button press is scheduled just before it with whenOpen, on
 * display timers that run inside the dialog's event loop. The results go into shown and are
 * asserted once the dialog has closed. Native file dialogs do not take widget events, so
 * chooseFile posts keystrokes to the system instead.
 */
package com.pelnelio.core.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelnelio.core.ui.SwtTest;
import com.pelnelio.core.ui.dialog.message_box.MessageBoxButtons;
import com.pelnelio.core.ui.dialog.message_box.MessageBoxDialog;
import com.pelnelio.core.ui.dialog.message_box.MessageBoxIcon;

class DialogsTest extends SwtTest {
    /**
     * A fresh directory for each test, so files from one test never reach another.
     */
    @TempDir
    Path dir;

    private final List<String> shown = new ArrayList<String>();

    /** Runs the action on the dialog with this title once it is open. */
    private static void whenOpen(String title, Consumer<Shell> action) {
        // Polls every 50 ms by scheduling itself again until a shell with the title exists. It has
        // no limit of its own; the SwtTest rescue timer and the class timeout end a test whose
        // dialog never opens.
        display.timerExec(50, () -> {
            Shell dialog = shell(title);
            if (dialog == null) {
                whenOpen(title, action);
            } else {
                action.accept(dialog);
            }
        });
    }

    private static void press(Shell dialog, String label) {
        // Selects the first button, in tree order, whose text matches the label. The
        // AssertionError below makes a missing button fail the test rather than pass silently.
        for (Button b : find(dialog, Button.class)) {
            if (label.equals(b.getText())) {
                b.notifyListeners(SWT.Selection, null);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Types the path into the native file dialog and confirms it. */
    private static void chooseFile(String path) {
        // The one-second delay lets the native dialog open from the press that follows this call.
        // The keys go to whichever window has focus.
        display.timerExec(1000, () -> {
            for (char c : path.toCharArray()) {
                post(c, c);
            }
            post(SWT.CR, '\r');
        });
    }

    /** Notes the text the viewer shows, then closes it. */
    private void readAndClose(Shell dialog) {
        // The first Text in tree order is taken as the viewer's main text.
        shown.add(find(dialog, Text.class).get(0).getText());
        press(dialog, "OK");
    }

    @Test
    void viewerSearchesItsText() {
        whenOpen("Notes", dialog -> {
            // find keeps tree order, so the main text comes before the search field.
            Text main = find(dialog, Text.class).get(0);
            Text search = find(dialog, Text.class).get(1);
            assertEquals("alpha beta\ngamma beta\n", main.getText());
            assertFalse(search.getVisible());
            // Ctrl+S in the main text shows the search field.
            key(main, 's', 's', SWT.CTRL);
            assertTrue(search.getVisible());
            search.setText("beta");
            // Typing the search selects the first match: in "alpha beta\n" the word spans 6 to 10.
            assertEquals(new Point(6, 10), main.getSelection());
            key(search, 's', 's', SWT.CTRL);
            // The next Ctrl+S moves to the second match: "alpha beta\n" is 11 characters and
            // "gamma " adds 6 more, so 17 to 21.
            assertEquals(new Point(17, 21), main.getSelection());
            // no further match: the field is marked and the match stays
            Color normal = search.getBackground();
            key(search, 's', 's', SWT.CTRL);
            assertNotEquals(normal, search.getBackground());
            assertEquals(new Point(17, 21), main.getSelection());
            // Ctrl+G hides the search field again.
            key(search, 'g', 'g', SWT.CTRL);
            assertFalse(search.getVisible());
            shown.add("done");
            press(dialog, "OK");
        });
        // Returns only after the scheduled callback has pressed OK, so the list already holds
        // "done".
        ShowTextFileDialog.open(shell, "alpha beta\ngamma beta\n", "Notes", false);
        assertEquals(List.of("done"), shown);
    }

    @Test
    void viewerShowsFilesAndUrls() throws Exception {
        File file = dir.resolve("notes.txt").toFile();
        Files.writeString(file.toPath(), "first\nsecond\n");
        // Each check is scheduled right before its own open call, since the previous open has to
        // return first.
        whenOpen("File", this::readAndClose);
        ShowTextFileDialog.open(shell, file, "File", true);
        whenOpen("Url", this::readAndClose);
        ShowTextFileDialog.open(shell, file.toURI().toURL(), "Url", false);
        whenOpen("Missing", this::readAndClose);
        // A missing file shows an error text in the viewer rather than an exception.
        ShowTextFileDialog.open(shell, new File(dir.toFile(), "none.txt"), "Missing", false);
        assertEquals(List.of("first\nsecond\n", "first\nsecond\n", "Error: could not open file."), shown);
    }

    @Test
    void viewerReadsFilesAsUtf8() throws Exception {
        File file = dir.resolve("utf8.txt").toFile();
        // Files.writeString writes UTF-8, where the u-umlaut and the degree sign take two bytes
        // each, so decoding with another charset would give different text.
        Files.writeString(file.toPath(), "K\u00fcche\n\u00b0C\n");
        whenOpen("Utf8", this::readAndClose);
        ShowTextFileDialog.open(shell, file, "Utf8", false);
        assertEquals(List.of("K\u00fcche\n\u00b0C\n"), shown);
    }

    @Test
    void viewerSavesItsTextAndReportsAFailedWrite() throws Exception {
        File saved = dir.resolve("saved.txt").toFile();
        whenOpen("Log", dialog -> {
            chooseFile(saved.getPath());
            // The press opens the native save dialog, and the keystrokes from chooseFile type the
            // path and Enter into it.
            press(dialog, "Save to file...");
            shown.add("saved");
            // a file that cannot be written: an error dialog, and the viewer stays open
            chooseFile("/proc/saved.txt");
            whenOpen("Error", error -> {
                // The message is the error dialog's second label.
                shown.add(find(error, Label.class).get(1).getText());
                press(error, "OK");
            });
            press(dialog, "Save to file...");
            assertFalse(dialog.isDisposed());
            shown.add("open");
            press(dialog, "OK");
        });
        ShowTextFileDialog.open(shell, "to keep\n", "Log", false);
        assertEquals("to keep\n", Files.readString(saved.toPath()));
        assertEquals("saved", shown.get(0));
        // Passes the message as the assertion text, so a failure shows what was reported.
        assertTrue(shown.get(1).startsWith("Could not write to file"), shown.get(1));
        assertEquals("open", shown.get(2));
    }

    @Test
    void messageBoxGivesThePressedButton() {
        shell.open();
        MessageBoxButtons[] pressed = {null};
        // from another thread, as callers may; Enter presses the default button
        new Thread(() -> pressed[0] = MessageBoxDialog.show(shell, "Ask", "Go on?", MessageBoxIcon.QUESTION,
                MessageBoxButtons.OK)).start();
        // Posts Enter every 300 ms until there is an answer, since the time the box takes to open
        // from the other thread is not known.
        Runnable enter = new Runnable() {
            public void run() {
                post(SWT.CR, '\r');
                display.timerExec(300, this);
            }
        };
        display.timerExec(300, enter);
        // until runs the event loop on this thread while the other thread waits inside show for
        // the answer.
        until(() -> pressed[0] != null);
        // Stops the repeating timer so no Enter reaches later tests.
        display.timerExec(-1, enter);
        assertEquals(MessageBoxButtons.OK, pressed[0]);
    }
}
