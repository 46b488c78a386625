/*
 * Names the plug-in's bundled icons, each by a relative path, and resolves that path to an image,
 * descriptor or URL through the image pool of the running activator. Callers pass the constant
 * rather than handling image resources themselves.
 */
package com.pelnelio.core.ui;

import com.pelnelio.ss.platform.api.rcp.ui.IImageContainer;
import com.pelnelio.ss.platform.api.rcp.ui.ImagePool;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum CoreUiImage implements IImageContainer
{
        UPGRADE_BIG("icons/upgrade_big.png"),
        UPGRADE_SMALL("icons/upgrade_small.png")
        ;
        private final String path;

        private CoreUiImage(String path) 
        {
                this.path = path;
        }

        private static ImagePool imagePool() 
        {
                return CoreUiActivator.instance().imagePool();
        }

        public Image image()
        {
                return imagePool().image(path);
        }

        public String path()
        {
                return path;
        }

        /**
         * Unlike image(), this and url() return null instead of calling into a pool that is
         * absent.
         */
        public ImageDescriptor imageDescriptor()
        {
                ImagePool pool = imagePool();
                return (pool == null) ? null : pool.imageDescriptor(path);
        }

        public URL url()
        {
                ImagePool pool = imagePool();
                return (pool == null) ? null : pool.imageURL(path);
        }
}
