/*
 * Drives CommandLine through its StyledText control. open() creates the line with a "Hello"
 * banner, adds the listener and opens the shell, so it must run before enter() or typed(), which
 * use the fields it sets. enter() types a command and then sends a carriage return, after which
 * each test checks the transcript, the history or the paging.
 */
package com.pelnelio.core.ui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.Test;

import com.pelnelio.core.ui.SwtTest;

class CommandLineTest extends SwtTest {
    private final List<String> commands = new ArrayList<String>();
    private CommandLine line;
    private StyledText text;

    private void open(ICommandLineListener listener) {
        line = new CommandLine(shell, "Hello");
        line.addCommandListener(listener);
        text = (StyledText) line.getControl();
        shell.open();
        // Keeps dispatching until readAndDispatch reports nothing left, so the shell is shown and
        // idle before any keys arrive.
        until(() -> !display.readAndDispatch());
    }

    private void enter(String command) {
        type(text, command);
        key(text, SWT.CR, '\r', 0);
    }

    /** @return the text typed after the last prompt. */
    private String typed() {
        String all = text.getText();
        // The prompt is "$ ", so skipping two characters past its last occurrence leaves the
        // current entry; a text ending in "$ thr" gives "thr".
        return all.substring(all.lastIndexOf("$ ") + 2);
    }

    @Test
    void enteredCommandRunsAndShowsItsOutput() {
        open(cmd -> {
            commands.add(cmd);
            return "did " + cmd;
        });
        // The expected transcript shows both listeners run in the order added, and the thrown
        // exception is printed as one line instead of stopping the command.
        line.addCommandListener(cmd -> {
            throw new IllegalStateException("broken");
        });
        enter("list all");

        assertEquals(List.of("list all"), commands);
        assertEquals("Hello\n$ list all\n\ndid list all\nException: java.lang.IllegalStateException => broken\n$ ",
                text.getText());
        assertEquals(text.getCharCount(), text.getCaretOffset());
        // A blank entry is kept out of the history.
        enter("   ");
        assertEquals(List.of("list all"), line.history());
    }

    @Test
    void arrowsWalkTheHistory() {
        open(cmd -> "");
        enter("one");
        enter("two");
        type(text, "thr");
        // History is newest first: up steps to older entries and stops at the oldest, down steps
        // back and then restores the unsent "thr", which never joins the history.
        key(text, SWT.ARROW_UP, '\0', 0);
        assertEquals("two", typed());
        key(text, SWT.ARROW_UP, '\0', 0);
        assertEquals("one", typed());
        key(text, SWT.ARROW_UP, '\0', 0);
        assertEquals("one", typed());
        key(text, SWT.ARROW_DOWN, '\0', 0);
        assertEquals("two", typed());
        key(text, SWT.ARROW_DOWN, '\0', 0);
        assertEquals("thr", typed());
        key(text, SWT.ARROW_DOWN, '\0', 0);
        assertEquals("thr", typed());
        assertEquals(List.of("two", "one"), line.history());
    }

    @Test
    void longOutputWaitsForSpaceToShowTheNextPage() {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            out.append("line").append(i).append('\n');
        }
        open(cmd -> out.toString());
        enter("print");
        String page = text.getText();
        assertTrue(page.contains("$ print\n\nline1\nline2\n"), page);
        assertTrue(page.endsWith(" -- more --\n$ "), page);
        assertTrue(!page.contains("line40"), page);

        // Each typed space shows the next page until no "more" marker is left, and the count stops
        // a loop that would never end.
        for (int pages = 0; text.getText().contains("more"); pages++) {
            assertTrue(pages < 40);
            type(text, " ");
        }
        // the pages join into the whole output, each line once and in order
        assertTrue(text.getText().endsWith("$ print\n\n" + out + "$ "), text.getText());
    }
}
