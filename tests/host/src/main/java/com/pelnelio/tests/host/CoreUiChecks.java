package com.pelnelio.tests.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnelio.core.ui.CoreUiActivator;
import com.pelnelio.core.ui.CoreUiImage;
import com.pelnelio.core.ui.dialog.PluginUpgradeDialog;
import com.pelnelio.core.ui.dialog.UpgradeDialog;
import com.pelnelio.core.util.upgrade.UpgradeResult;
import com.pelnelio.core.util.upgrade.UpgradeStatus;
import com.pelnelio.java.utils.Rgb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * core_ui in the running workbench: its activator, its icons and the upgrade dialogs that show
 * them. Each public method is one check (see {@link HostChecksApplication}).
 */
public class CoreUiChecks {

	private static final UpgradeResult[] RESULTS = {
			new UpgradeResult(UpgradeStatus.AUTOMATIC, "Renamed a setting."),
			new UpgradeResult(UpgradeStatus.IMPOSSIBLE, "Found no rule for a plugin.") };

	/**
	 * The platform starts the plug-in with its image pool and status reporter; stopping it clears
	 * instance(), and starting it again gives a new activator with its own pool.
	 */
	public void activatorStartsAndStops() throws BundleException {
		CoreUiActivator started = CoreUiActivator.instance();
		Bundle bundle = Platform.getBundle(CoreUiActivator.PLUGIN_ID);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(started.imagePool());
		assertEquals(CoreUiActivator.PLUGIN_ID, CoreUiActivator.reporter.newErrorStatus("failed").getPlugin());

		bundle.stop();
		assertNull(CoreUiActivator.instance());
		bundle.start();
		assertNotSame(started, CoreUiActivator.instance());
		assertNotNull(CoreUiActivator.instance().imagePool());
	}

	/**
	 * Each icon is its file in the plug-in's bundle, and its image is made once.
	 */
	public void iconsComeFromTheBundle() throws IOException {
		for(CoreUiImage icon : CoreUiImage.values()) {
			ImageData file;
			try (InputStream in = icon.url().openStream()) {
				file = new ImageData(in);
			}
			Image image = icon.image();
			assertEquals(new Rectangle(0, 0, file.width, file.height), image.getBounds(), icon.path());
			assertSame(image, icon.image());
		}
	}

	/** UpgradeDialog.inform shows the icons and each result in the colour of its status. */
	public void upgradeDialogShowsIconsAndStatusColours() {
		checkDialog(UpgradeDialog.class, shell -> UpgradeDialog.inform(shell, RESULTS, false));
	}

	/** PluginUpgradeDialog.inform shows the icons and each result in the colour of its status. */
	public void pluginUpgradeDialogShowsIconsAndStatusColours() {
		checkDialog(PluginUpgradeDialog.class, shell -> PluginUpgradeDialog.inform(shell, RESULTS, false));
	}

	/**
	 * Opens a dialog over the workbench window through inform, which returns when the dialog
	 * closes; the dialog is checked and closed from its own event loop.
	 */
	private static void checkDialog(Class<?> type, Consumer<Shell> inform) {
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		window.getDisplay().asyncExec(() -> {
			Shell dialog = Arrays.stream(window.getShells()).filter(s -> type.isInstance(s.getData()))
					.findFirst().orElseThrow();
			try {
				assertEquals("Auto upgrade notice", dialog.getText());
				assertSame(CoreUiImage.UPGRADE_SMALL.image(), dialog.getImage());
				assertTrue(controls(dialog).anyMatch(
						c -> (c instanceof Label) && ((Label) c).getImage() == CoreUiImage.UPGRADE_BIG.image()));
				StyledText text = (StyledText) controls(dialog).filter(StyledText.class::isInstance).findFirst()
						.orElseThrow();
				for(int i = 0; i < RESULTS.length; i++) {
					UpgradeStatus status = RESULTS[i].status();
					int at = text.getText().indexOf((i + 1) + ".) Status: " + status.description());
					Rgb rgb = status.rgb();
					assertEquals(new RGB(rgb.red(), rgb.green(), rgb.blue()),
							text.getStyleRangeAtOffset(at).foreground.getRGB(), status.name());
				}
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				dialog.close();
			}
		});
		inform.accept(window);
		if(failure.get() != null) {
			throw new AssertionError(failure.get().getMessage(), failure.get());
		}
	}

	private static Stream<Control> controls(Control control) {
		Stream<Control> children = (control instanceof Composite)
				? Arrays.stream(((Composite) control).getChildren()).flatMap(CoreUiChecks::controls)
				: Stream.empty();
		return Stream.concat(Stream.of(control), children);
	}
}
