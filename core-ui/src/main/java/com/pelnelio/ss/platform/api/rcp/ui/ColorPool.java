package com.pelnelio.ss.platform.api.rcp.ui;

import com.pelnelio.java.utils.Rgb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Color;

/**
 * Colors by name, and any color by its components. Each color is made once and shared; the colors
 * belong to no display, so they need no disposing and may be asked for on any thread.
 */
public enum ColorPool {
    BLUE(Rgb.BLUE),
    RED(Rgb.RED),
    PALE_ORANGE(new Rgb(255, 225, 180)),
    PALE_BLUE(new Rgb(200, 220, 255)),
    WHITE(Rgb.WHITE);

    /**
     * Keyed by 0xRRGGBB, since Rgb has no equals.
     */
    private static final Map<Integer, Color> colors = new ConcurrentHashMap<Integer, Color>();

    private final Rgb rgb;

    private ColorPool(Rgb rgb) {
        this.rgb = rgb;
    }

    /**
     * @return the shared color of this name.
     */
    public Color color() {
        return color(rgb);
    }

    /**
     * @return the shared color of these components.
     */
    public static Color color(Rgb rgb) {
        int key = (rgb.red() << 16) | (rgb.green() << 8) | rgb.blue();
        return colors.computeIfAbsent(key, k -> new Color(rgb.red(), rgb.green(), rgb.blue()));
    }
}
