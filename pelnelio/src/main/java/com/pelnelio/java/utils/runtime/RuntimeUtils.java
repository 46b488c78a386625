package com.pelnelio.java.utils.runtime;

import com.pelnelio.java.utils.FileUtils;
import com.pelnelio.java.utils.extension.Extension;
import com.pelnelio.java.utils.function.Caster;

import java.nio.file.Path;
import java.util.Map;

/**
 * This utility provides a number of useful pieces of information about the
 * runtime environment that are coordinated between extension points.
 * Processes such as metadata loading, class loading and resource loading require
 * special utility and coordination of resource behavior; whether they are loading
 * from source file paths (versus the binary Jar paths), or merely using a URLClassloader
 * to find a specific resource (similar to getClass().getClassLoader().getResource())
 */
public final class RuntimeUtils
{

    /**
     * Name of the variable marking a PDE launch.
     */
    public static final String VARIABLE_IS_PDE_LAUNCH = "isPdeLaunch";

    /**
     * Build variable to signify platform-wide metadata loading. This variable is
     * not intended for general utility use.
     */
    public static final String ALWAYS_LOAD_METADATA = "ALWAYS_LOAD_METADATA";

    /**
     * The property within the system properties which identifies the config URL
     * of the PDE jars.
     */
    private static final String BUNDLE_INFO_PROPERTY = "org.eclipse.equinox.simpleconfigurator.configUrl"; //$NON-NLS-1$

    /**
     * Extension point id under which runtime providers are registered.
     */
    private static final String RUNTIME_EXTENSION = "com.pelnelio.java.utils.runtimeProvider";

    /**
     * Attribute of the extension element that names the provider class to instantiate.
     */
    private static final String EXTENSION_ATTR_PROVIDER = "provider";


    // Not instantiable
    private RuntimeUtils()
    {
    }

    /*
     * State
     */
    /** The runtime provider cache. */
    private static IRuntimeProvider provider = null;

    /** Cache indicator Running in PDE launch. */
    private static Boolean isPDELaunch = null;

    /** Cache indicator always load metadata. */
    private static Boolean isAlwaysLoadMetadataValue = null;

    /** Cache for indicator of JUnit running. */
    private static Boolean jUnitState = null;

    /**
     * Null means not yet decided. Once set, by lookup or by setHeadless, it is never cleared.
     */
    private static Boolean isHeadless = null;

    /** Cache for installed path. */
    private static Path installPath = null;

    /**
     * Determine if this is a platform launch, and not a production launch.
     *
     * @return boolean
     */
    public static boolean isPlatformPDELaunch()
    {
        // Read once and cached, so later changes to the system property are ignored.
        if (isPDELaunch == null) {
            String configUrl = System.getProperty(BUNDLE_INFO_PROPERTY);
            isPDELaunch = ( (configUrl != null) && configUrl
                    .contains("org.eclipse.pde.core") );
        }

        return isPDELaunch;
    }

    /**
     * Determine if this is an 'always load metadata' launch; or if DEEngine
     * should load metadata only from built resource bundles.
     *
     * @return boolean
     */
    public static boolean isAlwaysLoadMetadata()
    {
        if (isAlwaysLoadMetadataValue == null) {
            // Default false.
            String loadMetadata = System.getProperty(ALWAYS_LOAD_METADATA,
                    Boolean.FALSE.toString());
            // The comparison is case sensitive: only the exact string "true" enables it, and
            // "TRUE" gives false.
            isAlwaysLoadMetadataValue = ( Boolean.TRUE.toString().equals(
                    loadMetadata) );
        }

        return isAlwaysLoadMetadataValue;
    }

    /**
     * Method to set the always load metadata system property.
     *
     * @param alwaysLoad
     *            boolean
     */
    public static void setAlwaysLoadMetadata(boolean alwaysLoad)
    {
        System.setProperty(ALWAYS_LOAD_METADATA, String.valueOf(alwaysLoad) );
        // The cache is updated too, because isAlwaysLoadMetadata would otherwise keep returning
        // its earlier cached value.
        isAlwaysLoadMetadataValue = alwaysLoad;
    }

    /**
     * Method to determine if JUnit is running of some sort.
     *
     * @return boolean
     */
    public static boolean isJUnitRunning()
    {
        // The property check is case insensitive and avoids the stack scan below.
        if (jUnitState == null && "true".equalsIgnoreCase(System.getProperty("studio.unittest"))) {
            jUnitState = true;
        }

        if (jUnitState == null) {
            // Scans the stacks of all live threads only on the first call. A test runner that
            // starts later is not detected, because the result is cached.
            Map<Thread, StackTraceElement[]> traceMap = Thread
                    .getAllStackTraces();
            for(Map.Entry<Thread, StackTraceElement[]> ent : traceMap.entrySet()) {
                for(StackTraceElement el : ent.getValue()) {
                    String className = el.getClassName();
                    if ( className.startsWith("org.junit.") ||
                            className.startsWith("junit.framework") ||
                            className.startsWith("org.eclipse.pde.internal.junit") ||
                            className.startsWith("org.eclipse.test.CoreTestApplication") ||
                            className.startsWith("org.eclipse.test.UITestApplication")  ||
                            className.startsWith("com.ember.workbench.test.harness") )
                    {
                        jUnitState = true;
                    }
                }
            }

            // A negative result is cached as well, so the scan never repeats.
            if (jUnitState == null) {
                jUnitState = false;
            }
        }
        return jUnitState;
    }

    /**
     * Method to determine if EmberWorkbench/Studio gateway is running.
     *
     * @return boolean true if a runtime provider other than the default one is registered.
     */
    public static boolean isStudioRunning(){
        // Triggers provider lookup on first use. This is true only when a registered extension
        // supplied the provider.
        return (false == provider() instanceof DefaultProvider);
    }

    /**
     * Get the global headless indicator which can be used to define special
     * scenarios.
     *
     * @return boolean
     */
    public static boolean isHeadless()
    {
        if (isHeadless != null) {
            return isHeadless.booleanValue();
        }

        // Consulted only when setHeadless has not already set the value.
        if (provider().getDefaultIsHeadless()) {
            isHeadless = true;
        } else {
            isHeadless = false;
        }

        return isHeadless.booleanValue();
    }

    /**
     * Set the global headless property. This in turn changes the global headless
     * value for the application.
     *
     * @param isHeadless
     *            boolean
     */
    public static void setHeadless(boolean isHeadless)
    {
        // Overrides the provider default for the rest of the process. A primitive cannot clear the
        // cache back to null.
        RuntimeUtils.isHeadless = isHeadless;
    }

    /**
     * Obtain the path to this installed instance of Studio, as given by the runtime
     * provider; if the provider gives none, the location of this class's code source is used.
     *
     * @return Path, Never null.
     */
    public static Path getInstallPath()
    {
        if (installPath == null) {
            installPath = provider().getInstallPath();
            if (installPath == null) {
                // Fallback is the location this class was loaded from, with the URL's escapes
                // decoded.
                installPath = FileUtils.fileFromUrl(RuntimeUtils.class.getProtectionDomain().getCodeSource().getLocation()).toPath();
            }
        }
        return installPath;
    }


    /*
     * Private methods
     */
    private static IRuntimeProvider provider()
    {
        if (provider == null) {
            // The first registered extension is used, and others are ignored. Lookup runs only
            // while the cache is null.
            provider = Extension.instance()
                    .extensions(RUNTIME_EXTENSION, (e) -> e.createExecutableExtension(EXTENSION_ATTR_PROVIDER))
                    .map(Caster.with(IRuntimeProvider.class)::cast)
                    .findFirst()
                    .orElse(null);

            if (provider == null) {
                // Cached like a real provider, so the extension registry is not queried again.
                provider = new DefaultProvider();
            }
        }
        return provider;
    }

    /**
     * Reports not headless and no install path, which makes getInstallPath use the code-source
     * location.
     */
    private static final class DefaultProvider implements IRuntimeProvider {
        @Override
        public boolean getDefaultIsHeadless() {
            return false;
        }
        @Override
        public Path getInstallPath() {
            return null;
        }
    }
}
