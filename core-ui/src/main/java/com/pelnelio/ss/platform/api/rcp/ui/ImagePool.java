package com.pelnelio.ss.platform.api.rcp.ui;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Images of one plug-in, read from files of its bundle by their bundle-relative paths, such as
 * "icons/upgrade_small.png". Images are made once and kept in the plug-in's image registry, which
 * disposes them when the plug-in stops or the display is disposed.
 */
public class ImagePool {
    private final AbstractUIPlugin plugin;

    private ImagePool(AbstractUIPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Makes the pool of a started plug-in. No image is read before it is first asked for, so this
     * may run on any thread.
     */
    public static ImagePool make(AbstractUIPlugin plugin) {
        return new ImagePool(plugin);
    }

    /**
     * @return the URL of the bundle file, or null if the bundle holds no such file.
     */
    public URL imageURL(String path) {
        return FileLocator.find(plugin.getBundle(), new Path(path), null);
    }

    /**
     * @return the descriptor of the image file; the missing image descriptor if there is no such
     *         file.
     */
    public ImageDescriptor imageDescriptor(String path) {
        URL url = imageURL(path);
        return (url == null) ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
    }

    /**
     * Must be called on the UI thread. The image belongs to the pool: callers do not dispose it.
     * @return the image of the file, made on the first call and the same on later ones.
     */
    public Image image(String path) {
        ImageRegistry registry = plugin.getImageRegistry();
        Image image = registry.get(path);
        if (image == null) {
            registry.put(path, imageDescriptor(path));
            image = registry.get(path);
        }
        return image;
    }
}
