package com.pelnelio.core.ui;

import com.pelnelio.core_rcp.PlatformExtensionMechanism;
import com.pelnelio.java.utils.extension.Extension;
import com.pelnelio.ss.platform.api.rcp.core.StatusReporter;
import com.pelnelio.ss.platform.api.rcp.ui.ImagePool;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 *
 */
public class CoreUiActivator extends AbstractUIPlugin 
{

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.pelnelio.foundation.core_ui";

    // The shared instance
    private static CoreUiActivator plugin;
    
    /**
     * Assigned only in start; null until the plug-in has started.
     */
    public static StatusReporter reporter; 

    
    
    private ImagePool imagePool;

    public ImagePool imagePool()
    {
            return imagePool;
    }
    
    /**
     * The constructor
     */
    public CoreUiActivator() 
    {
        }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception 
    {
        super.start(context);
        // Published before the image pool is built, so instance() is non-null while ImagePool.make
        // runs, though imagePool() still returns null until the next line completes.
        plugin = this;
        imagePool = ImagePool.make(this);
        reporter = new StatusReporter(context.getBundle()); 
        // Extension points, such as this plug-in's fileOpener, are read from the platform's registry.
        Extension.instance().addMechanism(new PlatformExtensionMechanism());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception 
    {
        // From here on instance() returns null until the next start.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static CoreUiActivator instance() 
    {
        return plugin;
    }
}
