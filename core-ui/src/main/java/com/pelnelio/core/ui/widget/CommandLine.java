/*
 * Turns a StyledText into a shell-like console: text before commandStartIndex holds earlier output
 * and prompts, and the rest is the command being typed. Enter trims that tail, puts it at the
 * front of history, runs it through every registered listener and prints the combined output and a
 * new prompt, pausing when the output exceeds the visible lines. Space then prints the next page.
 * Mouse, Home and Left move the caret back to the command start when it lands before it, and
 * Up/Down swap the tail for history entries. runCommand does the same from code, with the printing
 * posted to a UIJob.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.ss.platform.api.rcp.ui.FontPool;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.progress.UIJob;

/**
 * A panel with a shell-like interface that allows the user to perform the
 * following tasks:
 * <ul>
 * <li>Enter text at a prompt and have it executed</li>
 * <li>See the last command executed</li>
 * <li>Scroll through a list of commands (up/down)</li>
 * <li>Supports pausing of long output so the user can page through it
 * (space shows the next page).
 * </ul>
 */
public class CommandLine implements MouseListener, KeyListener {
	private final StyledText shell;

	private String prompt = "$";
	/**
	 * Offset where the current command begins, just after the prompt and its space; it is reset
	 * each time a prompt is printed.
	 */
	private int commandStartIndex = -1;
	private final List<ICommandLineListener> commandListeners =
			new ArrayList<ICommandLineListener>();
	/**
	 * Newest command at index 0, because enter() inserts at the front.
	 */
	private List<String> history = new ArrayList<String>();
	/**
	 * -1 means the typed line is shown rather than a history entry; up() moves toward older
	 * entries by increasing it.
	 */
	private int historyIndex = -1;
	/**
	 * Line being typed when Up was first pressed; down() restores it when leaving history.
	 */
	private String tempLine = "";
	/**
	 * Output lines still to show after a "-- more --" pause; null when nothing is pending.
	 */
	private String moreText = null;

	public CommandLine(Composite parent, String greeting) {
		this(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP,
				greeting);
	}

	public CommandLine(Composite parent, int style, String greeting) {
		// Strip a read only modifier off if present
		style &= ~SWT.READ_ONLY;
		style |= SWT.MULTI;

		shell = new StyledText(parent, style);
		shell.addKeyListener(this);
		shell.addMouseListener(this);

		shell.append(greeting);
		shell.append("\n");
		shell.append(prompt);
		shell.append(" ");
		shell.setCaretOffset(shell.getCharCount());

		Font f = shell.getFont();
		shell.setFont(FontPool.fixedFont(f));

		// The first command starts after the greeting, a newline, the prompt and a space; for
		// example, greeting "Hi" with prompt "$" gives offset 5.
		commandStartIndex = shell.getCharCount();
		historyIndex = -1;
	}

	public Control getControl() {
		return shell;
	}

	public void addCommandListener(ICommandLineListener listener) {
		if(!commandListeners.contains(listener)) {
			commandListeners.add(listener);
		}
	}

	public void removeCommandListener(ICommandLineListener listener) {
		commandListeners.remove(listener);
	}

	private int getVisibleLines() {
		int height = shell.getClientArea().height;
		int lheight = shell.getLineHeight();
		// Integer division gives the number of whole lines that fit; for example, a height of 200
		// px with 15 px lines gives 13.
		return height / lheight;
	}

	private void makeMoreLinesAvailable(String[] lines, int index) {
		// Make more available
		shell.append(" -- more --\n");
		StringBuffer sb = new StringBuffer();
		for(int i = index; i < lines.length; i++) {
			// Lines from index onward are saved, each ending in a newline, for the next Space
			// press.
			sb.append(lines[i] + "\n");
		}
		moreText = sb.toString();
	}

	private void more() {
		if(moreText != null) {
			// Replace "-- more --\n"
			shell.setText(shell.getText(0, shell.getText().length() - 17));
			// moreText is cleared before paging again so that makeMoreLinesAvailable can store a
			// fresh remainder.
			String m = moreText;
			moreText = null;
			more(shell, m, false);
		}
	}

	/**
	 * Prints the output after a newline, stops once more lines than fit have been added and saves
	 * the rest, then prints a new prompt and moves commandStartIndex and the caret to the end;
	 * initCache drops any earlier pending page.
	 */
	private void more(StyledText styledText, String ret, boolean initCache) {
		if(initCache) {
			moreText = null;
		}

		String[] lines = ret.split("\n");
		int visibleLines = getVisibleLines();

		styledText.append("\n");
		int startLineCount = styledText.getLineCount();
		for(int i = 0; i < lines.length; i++) {
			int currentLineCount = styledText.getLineCount();
			if(currentLineCount - startLineCount > visibleLines) {
				makeMoreLinesAvailable(lines, i);
				break;
			} else {
				styledText.append(lines[i] + "\n");
			}
		}

		styledText.append(prompt);
		styledText.append(" ");
		commandStartIndex = styledText.getCharCount();

		styledText.setCaretOffset(styledText.getCharCount());
		styledText.showSelection();
	}

	/**
	 * Executes the command and shows it with its output at the prompt.
	 * 
	 * @param command
	 * @return the output of the command
	 */
	public String runCommand(final String command) {
		// The command runs on the calling thread, and only the display update goes to the UI
		// thread; the output is returned without waiting for it, and unlike enter() the command is
		// not added to history.
		final String ret = executeCommand(command);
		UIJob uiJob = new UIJob("Cmd line") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				shell.append(command);
				more(shell, ret, true);
				return Status.OK_STATUS;
			}
		};
		uiJob.schedule();
		return ret;
	}

	String executeCommand(String command) {
		StringBuffer result = new StringBuffer();
		// Each listener's result is appended with a newline; a listener that throws contributes an
		// exception line and the remaining listeners still run. With no listeners, the result is
		// empty.
		for(ICommandLineListener l : commandListeners) {
			try {
				result.append(l.execute(command)).append("\n");
			} catch (Exception e) {
				result.append("Exception: ").append(e.getClass().getName())
						.append(" => ").append(e.getMessage()).append("\n");
			}
		}
		return result.toString();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Empty
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.keyCode) {
			case SWT.ARROW_UP:
				up();
				break;

			case SWT.ARROW_DOWN:
				down();
				break;

			case SWT.ARROW_LEFT:
				left();
				break;

			case SWT.HOME:
				home();
				break;

			case SWT.BS:
				bs();
				break;

			case SWT.CR:
				enter();
				break;

			case SWT.SPACE:
				more();
				break;
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// A click into earlier output puts the caret back at the command start with an empty
		// selection.
		if(shell.getCaretOffset() <= commandStartIndex) {
			shell.setCaretOffset(commandStartIndex);
			shell.setSelection(commandStartIndex, commandStartIndex);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if(shell.getCaretOffset() <= commandStartIndex) {
			shell.setCaretOffset(commandStartIndex);
			shell.setSelection(commandStartIndex, commandStartIndex);
		}
	}

	private void home() {
		if(shell.getCaretOffset() < commandStartIndex) {
			shell.setCaretOffset(commandStartIndex);
		}
	}

	private void up() {
		String line;

		// The typed line is saved only on the first step into history, so repeated Up presses keep
		// the original.
		if(historyIndex == -1) {
			tempLine = shell.getText().substring(commandStartIndex);
		}

		// At the oldest entry, further Up presses only move the caret to the end.
		if(historyIndex < history.size() - 1) {
			historyIndex++;
			line = String.valueOf(history.get(historyIndex));

			StringBuffer sb = new StringBuffer(shell.getText());
			sb.replace(commandStartIndex, sb.length(), line);

			shell.setText(sb.toString());
			shell.redrawRange(commandStartIndex, line.length(), false);
		}
		shell.setCaretOffset(shell.getCharCount());
		shell.showSelection();
	}

	private void down() {
		String line;
		if(historyIndex > 0) {
			historyIndex--;
			line = String.valueOf(history.get(historyIndex));
		} else if(historyIndex == 0) {
			historyIndex = -1;
			line = tempLine;
		} else {
			return;
		}
		StringBuffer sb = new StringBuffer(shell.getText());
		sb.replace(commandStartIndex, sb.length(), line);

		shell.setText(sb.toString());
		shell.redrawRange(commandStartIndex, line.length(), false);

		shell.setCaretOffset(shell.getCharCount());
		shell.showSelection();
	}

	private void left() {
		if(shell.getCaretOffset() < commandStartIndex) {
			shell.setCaretOffset(commandStartIndex);
			shell.showSelection();
		}
	}

	private void enter() {
		shell.setCaretOffset(shell.getCharCount());
		String command =
				shell.getText(commandStartIndex, shell.getCharCount() - 1);
		// Leading and trailing whitespace is dropped, and a blank command is neither stored nor
		// run.
		command = command.trim();
		if(command.length() > 0) {
			history.add(0, command);
			more(shell, executeCommand(command), true);
		}
		// Reset so that the next Up starts from the newest entry.
		historyIndex = -1;

		// Recomputed here as well, so an empty command also moves the command start to the end of
		// the text.
		commandStartIndex = shell.getCharCount();
		// Execute above might add more text so be safe and re-get
		shell.setCaretOffset(shell.getCharCount());
		shell.showSelection();
	}

	private void bs() {
		if(shell.getCaretOffset() < commandStartIndex) {
			shell.append(" ");
			shell.setCaretOffset(shell.getCharCount());
			shell.showSelection();
		}
	}

	/**
	 * Returns the live list, so changes made through it affect Up/Down navigation.
	 */
	public List<String> history() {
		return history;
	}

	/**
	 * The list is used as given, and enter() inserts into it, so it must be mutable.
	 */
	public void setHistory(List<String> history) {
		this.history = history;
	}

	/**
	 * Appends without a prompt and without moving commandStartIndex, so the printed text becomes
	 * part of the current command line.
	 */
	public void print(String text) {
		shell.append(text);
	}

	/**
	 * Takes effect at the next prompt printed; the prompt already on screen stays.
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}
}
