package com.pelnelio.ss.platform.api.rcp.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Holder of an image, such as an icon of a plug-in.
 */
public interface IImageContainer {
    /**
     * @return the image; owned by the container, so callers do not dispose it.
     */
    Image image();
}
