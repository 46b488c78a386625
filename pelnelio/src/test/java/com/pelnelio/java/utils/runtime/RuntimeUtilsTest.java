/*
 * Checks RuntimeUtils with and without a runtime provider. A test mechanism added to the shared
 * Extension serves one runtimeProvider element whose provider attribute names HostProvider, and
 * RuntimeUtils takes the install path and the headless default from it. Further checks cover flags
 * kept in system properties, and the install path seen from a separate class loader with no
 * provider.
 */
package com.pelnelio.java.utils.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelnelio.java.utils.extension.Extension;
import com.pelnelio.java.utils.extension.IExtensionElementHandler;
import com.pelnelio.java.utils.extension.IExtensionHandler;
import com.pelnelio.java.utils.extension.IExtensionInformation;
import com.pelnelio.java.utils.extension.IExtensionMechanism;

class RuntimeUtilsTest {
    /** The provider a host program registers; instantiated by its class name. */
    public static class HostProvider implements IRuntimeProvider {
        @Override
        public boolean getDefaultIsHeadless() {
            return true;
        }

        @Override
        public Path getInstallPath() {
            return Path.of("/opt/host");
        }
    }

    /** The host's registry: one runtime provider element naming {@link HostProvider}. */
    static class HostMechanism implements IExtensionMechanism {
        @Override
        public <T> Stream<T> extensions(String extensionPointId, IExtensionHandler<T> handler) {
            // Only the runtime provider point is served, and any other point gets an empty stream.
            if (!extensionPointId.equals("com.pelnelio.java.utils.runtimeProvider")) {
                return Stream.empty();
            }
            // The proxy answers getAttribute and loadClass; other calls go to the interface's
            // default methods.
            IExtensionInformation element = (IExtensionInformation) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { IExtensionInformation.class }, (proxy, method, args) -> {
                        switch (method.getName()) {
                        case "getAttribute":
                            return "provider".equals(args[0]) ? HostProvider.class.getName() : null;
                        case "loadClass":
                            return Class.forName((String) args[0]);
                        default:
                            return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
                        }
                    });
            // The handler turns the element into its extension object at once.
            return Stream.of(handler.load(element));
        }

        /**
         * The elements never change, so listeners are ignored.
         */
        @Override
        public void registerExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
        }

        @Override
        public void removeExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
        }
    }

    @Test
    void takesRuntimeFactsFromTheRegisteredProvider() {
        HostMechanism mechanism = new HostMechanism();
        Extension.instance().addMechanism(mechanism);
        try {
            // With a provider found, the studio counts as running.
            assertTrue(RuntimeUtils.isStudioRunning());
            assertEquals(Path.of("/opt/host"), RuntimeUtils.getInstallPath());
            assertTrue(RuntimeUtils.isHeadless());
            // setHeadless overrides the provider's default.
            RuntimeUtils.setHeadless(false);
            assertFalse(RuntimeUtils.isHeadless());
        } finally {
            Extension.instance().removeMechanism(mechanism);
        }
        // Under JUnit this reports true even with the mechanism removed.
        assertTrue(RuntimeUtils.isJUnitRunning());
        RuntimeUtils.setAlwaysLoadMetadata(true);
        assertTrue(RuntimeUtils.isAlwaysLoadMetadata());
        // The flag lives in this system property as "true", and the property is cleared
        // afterwards.
        assertEquals("true", System.getProperty(RuntimeUtils.ALWAYS_LOAD_METADATA));
        RuntimeUtils.setAlwaysLoadMetadata(false);
        assertFalse(RuntimeUtils.isAlwaysLoadMetadata());
        System.clearProperty(RuntimeUtils.ALWAYS_LOAD_METADATA);
        // A configurator URL under the workspace's .metadata/.plugins area for
        // org.eclipse.pde.core marks a PDE launch.
        System.setProperty("org.eclipse.equinox.simpleconfigurator.configUrl",
                "file:/ws/.metadata/.plugins/org.eclipse.pde.core/app/bundles.info");
        try {
            assertTrue(RuntimeUtils.isPlatformPDELaunch());
        } finally {
            System.clearProperty("org.eclipse.equinox.simpleconfigurator.configUrl");
        }
    }

    /** Without a provider the install path is where the classes were loaded from, spaces and all. */
    @Test
    void installPathDefaultsToTheCodeLocation(@TempDir Path tmp) throws Exception {
        Path classes = Path.of(RuntimeUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The symbolic link puts a space in the path without copying the classes.
        Path spaced = Files.createSymbolicLink(tmp.resolve("with space"), classes);
        // With the platform loader as parent, RuntimeUtils is loaded again from the spaced path as
        // a separate copy with no mechanism added.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {spaced.toUri().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            // The expected path keeps the space, so the code location must be decoded from its URL
            // form rather than left as %20.
            assertEquals(spaced, loader.loadClass(RuntimeUtils.class.getName()).getMethod("getInstallPath").invoke(null));
        }
    }
}
