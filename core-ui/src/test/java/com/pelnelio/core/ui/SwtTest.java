package com.pelnelio.core.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;

/**
 * Gives each test a shell on the display, and helpers to send it events. The display is shared by
 * all tests, as JFace's font registry is; each test's shell is disposed after it.
 */
@Timeout(60)
public abstract class SwtTest {
    protected static final Display display = Display.getDefault();
    protected Shell shell;
    /** Ends a test whose dialog was left open: native dialogs get Escape, shells are disposed. */
    private final Runnable rescue = () -> {
        post(SWT.ESC, (char) SWT.ESC);
        for (Shell s : display.getShells()) {
            s.dispose();
        }
    };

    @BeforeEach
    void openShell() {
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(400, 300);
        display.timerExec(20000, rescue);
    }

    @AfterEach
    void disposeShell() {
        display.timerExec(-1, rescue);
        for (Shell s : display.getShells()) {
            s.dispose();
        }
    }

    /** Runs the event loop until the condition holds, for at most 10 s. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Sends a key press and release to the control's listeners. */
    protected static void key(Control control, int keyCode, char character, int stateMask) {
        for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
            Event e = new Event();
            e.keyCode = keyCode;
            e.character = character;
            e.stateMask = stateMask;
            control.notifyListeners(type, e);
        }
    }

    protected static void type(Control control, String text) {
        for (char c : text.toCharArray()) {
            key(control, c, c, 0);
        }
    }

    /** Posts a key press and release to the system, for native dialogs. */
    protected static void post(int keyCode, char character) {
        for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
            Event e = new Event();
            e.type = type;
            e.keyCode = keyCode;
            e.character = character;
            display.post(e);
        }
    }

    /** Sends an event of this type to the control's listeners. */
    protected static void send(Control control, int type) {
        control.notifyListeners(type, new Event());
    }

    /** @return the controls of this class inside the composite, in tree order. */
    protected static <T> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Composite) {
                found.addAll(find((Composite) c, type));
            }
        }
        return found;
    }

    /** @return the open shell with this title, or null. */
    protected static Shell shell(String title) {
        for (Shell s : display.getShells()) {
            if (title.equals(s.getText())) {
                return s;
            }
        }
        return null;
    }
}
