package com.pelnelio.tests.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelnelio.core.ui.ProgramExecutor;
import com.pelnelio.core.ui.widget.CommandLine;
import com.pelnelio.java.utils.api.IActionParserListener;
import com.pelnelio.java.utils.api.ILineHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * core_ui's jobs that run through a UI job, which runs only in a running workbench. Each public
 * method is one check (see {@link HostChecksApplication}).
 */
public class UiJobChecks {

	/** runCommand returns the listeners' output and shows the command and its output at the prompt. */
	public void commandLineShowsARunCommand() {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			CommandLine line = new CommandLine(shell, "Hello");
			line.addCommandListener(cmd -> "did " + cmd);
			StyledText text = (StyledText) line.getControl();
			assertEquals("did list\n", line.runCommand("list"));
			HostChecksApplication.until(() -> text.getText().contains("did"));
			assertEquals("Hello\n$ list\ndid list\n$ ", text.getText());
		} finally {
			shell.dispose();
		}
	}

	/** executeAsUIJob hands each output line to the handler and keeps the exit code. */
	public void programRunsAsUIJob() {
		List<String> lines = new ArrayList<>();
		ProgramExecutor<String> executor = new ProgramExecutor<>(
				new ProcessBuilder("sh", "-c", "echo one; echo two; exit 3"), "ctx", new ILineHandler<String>() {
					@Override
					public void handle(String context, String line, IActionParserListener<String> listener) {
						lines.add(line);
					}

					@Override
					public void endOfInput(String context, IActionParserListener<String> listener) {
						// Each line is kept as it comes
					}
				}, null);
		executor.executeAsUIJob();
		HostChecksApplication.until(() -> executor.errorCode() == 3);
		assertEquals(List.of("one", "two"), lines);
	}
}
