package com.pelnelio.tests.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnelio.core.ui.open.FileOpen;
import com.pelnelio.core.ui.open.FileOpenParameters;
import com.pelnelio.core.ui.open.IFileOpener;
import com.pelnelio.core.ui.open.IRunnableWithCancel;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * FileOpen over the openers this plug-in contributes to core_ui's fileOpener extension point
 * (TextOpener, then LogOpener), and FileOpenParameters opening CheckEditor on the active page. Each
 * public method is one check (see {@link HostChecksApplication}).
 */
public class FileOpenChecks {

	/** The id of CheckEditor in plugin.xml */
	static final String EDITOR_ID = "com.pelnelio.tests.host.editor";

	/** The runnable of the opener that accepts a file opens the file in its editor. */
	public void fileOpensInTheEditorOfItsOpener() {
		File file = new File("a.txt");
		FileOpen.getOpenParameters(file, shell()).run();
		closeEditor(new FileInput(file));
	}

	/**
	 * The first enabled opener that accepts a file gives its runnable, and none gives null; only
	 * enabled openers that create files are creators.
	 */
	public void openersAreAskedInRegistryOrder() {
		IFileOpener[] creators = FileOpen.newFileCreators();
		assertEquals(1, creators.length);
		assertInstanceOf(TextOpener.class, creators[0]);
		assertNotSame(FileOpenParameters.CANCEL, FileOpen.getOpenParameters(new File("a.txt"), shell()));
		assertSame(FileOpenParameters.CANCEL, FileOpen.getOpenParameters(new File("a.log"), shell()));
		assertNull(FileOpen.getOpenParameters(new File("a.bin"), shell()));

		FileOpen.enableOpener(TextOpener.class.getName(), false);
		try {
			assertEquals(0, FileOpen.newFileCreators().length);
			assertSame(FileOpenParameters.CANCEL, FileOpen.getOpenParameters(new File("a.txt"), shell()));
		} finally {
			FileOpen.enableOpener(TextOpener.class.getName(), true);
		}
		assertEquals(1, FileOpen.newFileCreators().length);
	}

	/** CANCEL runs no job to open an editor. */
	public void cancelOpensNothing() {
		FileOpenParameters.CANCEL.run();
		assertTrue(Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> "Open file".equals(j.getName())));
	}

	/** With a job, the editor opens once the job has run. */
	public void parametersWithAJobOpenTheEditorAfterIt() {
		Job parse = Job.create("Parse", monitor -> {
			LockSupport.parkNanos(300_000_000L);
			return Status.OK_STATUS;
		});
		FileInput input = new FileInput(new File("parsed.txt"));
		new FileOpenParameters(input, EDITOR_ID, parse).run();
		IStatus[] parsed = new IStatus[1];
		HostChecksApplication.until(() -> {
			parsed[0] = parse.getResult();
			return page().findEditor(input) != null;
		});
		assertSame(Status.OK_STATUS, parsed[0]);
		closeEditor(input);
	}

	/** Waits for the check editor on the input, then closes it. */
	private static void closeEditor(FileInput input) {
		HostChecksApplication.until(() -> page().findEditor(input) != null);
		IEditorPart editor = page().findEditor(input);
		assertEquals(EDITOR_ID, editor.getSite().getId());
		page().closeEditor(editor, false);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Opens .txt files in the check editor, and creates files. */
	public static class TextOpener implements IFileOpener {
		@Override
		public IRunnableWithCancel getFileOpenRunnable(File f, Shell shell) {
			return f.getName().endsWith(".txt") ? new FileOpenParameters(new FileInput(f), EDITOR_ID) : null;
		}

		@Override
		public void createNewEditor(Shell shell) {
			// Not asked for by FileOpen
		}

		@Override
		public boolean supportsNewEditor() {
			return true;
		}

		@Override
		public String description() {
			return "Text files";
		}

		@Override
		public ImageDescriptor imageDescriptor() {
			return null;
		}
	}

	/** Accepts .txt and .log files and cancels their opening; creates no files. */
	public static class LogOpener extends TextOpener {
		@Override
		public IRunnableWithCancel getFileOpenRunnable(File f, Shell shell) {
			return f.getName().matches(".*\\.(txt|log)") ? FileOpenParameters.CANCEL : null;
		}

		@Override
		public boolean supportsNewEditor() {
			return false;
		}
	}

	/** A file as editor input, equal to another for the same file */
	public record FileInput(File file) implements IEditorInput {
		@Override
		public boolean exists() {
			return false;
		}

		@Override
		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.getMissingImageDescriptor();
		}

		@Override
		public String getName() {
			return file.getName();
		}

		@Override
		public IPersistableElement getPersistable() {
			return null;
		}

		@Override
		public String getToolTipText() {
			return file.getPath();
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	}

	/** The editor the openers open: an empty part showing its input. */
	public static class CheckEditor extends EditorPart {
		@Override
		public void init(IEditorSite site, IEditorInput input) {
			setSite(site);
			setInput(input);
		}

		@Override
		public void createPartControl(Composite parent) {
			// Nothing to show
		}

		@Override
		public void setFocus() {
			// Nothing to focus
		}

		@Override
		public void doSave(IProgressMonitor monitor) {
			// Never dirty
		}

		@Override
		public void doSaveAs() {
			// Not allowed
		}

		@Override
		public boolean isDirty() {
			return false;
		}

		@Override
		public boolean isSaveAsAllowed() {
			return false;
		}
	}
}
