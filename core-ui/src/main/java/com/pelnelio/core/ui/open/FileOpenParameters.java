/*
 * Carries an editor input and an editor id and, when run, opens that editor in the active
 * workbench page. With a preparation job, a background job schedules it, waits for it to finish,
 * then opens the editor asynchronously on the UI thread. Without one, a UIJob opens the editor
 * directly. The shared CANCEL instance has no input and does nothing when run.
 */
package com.pelnelio.core.ui.open;

import com.pelnelio.core.ui.CoreUiActivator;
import com.pelnelio.java.utils.log.Log;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * A class implementing the IRunnableWithCancel interface to be able to open
 * files with editors.
 */
public class FileOpenParameters implements IRunnableWithCancel {
	/**
	 * Shared marker for a cancelled open: its cancel() returns true and its run() returns at once.
	 */
	public static final FileOpenParameters CANCEL = new FileOpenParameters(true);
	private IEditorInput input;
	private String editorId;
	/**
	 * Optional job that must finish before the editor opens; null means open right away.
	 */
	private Job job;
	private final boolean cancel;
	
	private FileOpenParameters(boolean isCancelled) {
		cancel = isCancelled;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelnelio.core.ui.open.IRunnableWithCancel#cancel()
	 */
	@Override
	public boolean cancel() {
		return cancel;
	}
	
	public FileOpenParameters(IEditorInput input, String editorId, Job job) {
		this.input = input;
		this.editorId = editorId;
		this.job = job;
		cancel = false;
	}
	
	public FileOpenParameters(IEditorInput input, String editorId) {
		this(input, editorId, null);
	}
	
	@Override
	public void run() {
		if(cancel) {
			return;
		}
		if(job != null) {
			// The wrapping job runs off the UI thread, so join() can block without freezing the
			// display.
			Job finalJob = new Job("Open file") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
					
					job.schedule();
					try {
						// Waits for the preparation job to complete; if interrupted, the wrapper
						// ends with an error status and no editor is opened.
						job.join();
					} catch (InterruptedException e) {
						return CoreUiActivator.reporter.newErrorStatus("Couldn't finish job");
					}

					// Now open an editor with the results of the file parsing on it.
					Display d = Display.getDefault();
					// Opening is skipped when the display, the input or the editor id is null.
					// openEditor must run on the UI thread, hence asyncExec.
					if(d != null && input != null && editorId != null) {
						d.asyncExec(() -> {
							IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							try {
								page.openEditor(input, editorId);
							} catch (Exception e) {
								Log.error("Could not open editor " + editorId, e);
							}
						});
					}
					monitor.done();
					return Status.OK_STATUS;
				}
			};
			finalJob.schedule();
		} else {
			// Nothing to prepare, so the editor opens directly in a UIJob; any failure becomes the
			// job's error status instead of propagating.
			UIJob openFileJob = new UIJob("Open file") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						page.openEditor(input, editorId);
						monitor.done();
						return Status.OK_STATUS;
					} catch (Exception e) {
						return CoreUiActivator.reporter.newErrorStatus("Error opening file", e);
					}
				}
			};
			
			openFileJob.schedule();
		}
	}
}
