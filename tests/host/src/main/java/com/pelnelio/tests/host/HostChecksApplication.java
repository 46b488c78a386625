package com.pelnelio.tests.host;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Runs the host checks in the workbench: once the workbench window is open, each public method of
 * the classes in {@link #CHECKS} runs on the UI thread, in name order, and passes when it returns.
 * The file named by the first application argument gets one line per check, "PASS name" or
 * "FAIL name: cause". The exit code is 0 when every check ran and passed, else 1.
 */
public class HostChecksApplication implements IApplication {

	/** The classes whose public methods are the checks; a class added here adds its checks. */
	private static final List<Class<?>> CHECKS = List.of(CoreUiChecks.class, FileOpenChecks.class, UiJobChecks.class);

	@Override
	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		boolean[] passed = {false};
		Display display = PlatformUI.createDisplay();
		try (PrintWriter results = new PrintWriter(Files.newBufferedWriter(Path.of(args[0])), true)) {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return Perspective.ID;
				}

				@Override
				public void postStartup() {
					display.asyncExec(() -> {
						passed[0] = runChecks(results);
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		return passed[0] ? EXIT_OK : Integer.valueOf(1);
	}

	private static boolean runChecks(PrintWriter results) {
		boolean passed = true;
		for(Class<?> type : CHECKS) {
			Method[] methods = type.getDeclaredMethods();
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for(Method check : methods) {
				if(!Modifier.isPublic(check.getModifiers())) {
					continue;
				}
				String name = type.getSimpleName() + "." + check.getName();
				try {
					check.invoke(type.getConstructor().newInstance());
					results.println("PASS " + name);
				} catch (Exception e) {
					Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
					cause.printStackTrace();
					results.println("FAIL " + name + ": " + String.valueOf(cause).replace('\n', ' '));
					passed = false;
				}
			}
		}
		return passed;
	}

	/**
	 * Keeps the event loop running until the condition holds, for 20 seconds at most, so that the
	 * UI jobs a check waits for can run.
	 */
	static void until(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long deadline = System.currentTimeMillis() + 20_000;
		while(!condition.getAsBoolean()) {
			if(System.currentTimeMillis() > deadline) {
				throw new AssertionError("still waiting after 20 seconds");
			}
			if(!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	@Override
	public void stop() {
		// The workbench closes itself once the checks have run.
	}

	/**
	 * An empty page with the editor area, where the checks open their dialogs, views and editors.
	 */
	public static class Perspective implements IPerspectiveFactory {

		/** The perspective's id in plugin.xml */
		public static final String ID = "com.pelnelio.tests.host.perspective";

		@Override
		public void createInitialLayout(IPageLayout layout) {
			// The page as it is
		}
	}
}
