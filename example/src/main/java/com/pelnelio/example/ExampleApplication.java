/*
 * Creates a display and runs the workbench, whose first window uses the example perspective. When
 * the platform stops the application, the workbench is closed on its UI thread.
 */
package com.pelnelio.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The application the platform runs: the workbench with one window showing the example
 * perspective.
 */
public class ExampleApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			// This call returns only once the workbench has closed, and the finally block disposes
			// the display even if it throws.
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return ExamplePerspective.ID;
				}
			});
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		// stop can come when no workbench is running, and then there is nothing to close.
		if(!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		// syncExec runs close on the display's UI thread and waits for it to finish.
		workbench.getDisplay().syncExec(workbench::close);
	}
}
