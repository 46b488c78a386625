package com.pelnelio.ss.platform.api.rcp.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Measures of text drawn in a font.
 */
public final class FontUtils {
    private FontUtils() {
    }

    /**
     * Wraps the text at spaces so that each line fits the width, and breaks it at its own line
     * breaks. A word wider than the width gets a line of its own.
     * @return the lines, at least one.
     */
    public static String[] splitTextIntoLines(Device device, Font font, String text, int width) {
        List<String> lines = new ArrayList<String>();
        Image image = new Image(device, 1, 1);
        GC gc = new GC(image);
        try {
            gc.setFont(font);
            for (String paragraph : (text == null ? "" : text).split("\r?\n", -1)) {
                String line = "";
                for (String word : paragraph.split(" ")) {
                    String longer = line.isEmpty() ? word : line + " " + word;
                    if (!line.isEmpty() && gc.textExtent(longer).x > width) {
                        lines.add(line);
                        line = word;
                    } else {
                        line = longer;
                    }
                }
                lines.add(line);
            }
        } finally {
            gc.dispose();
            image.dispose();
        }
        return lines.toArray(new String[0]);
    }

    /**
     * @return the height of a line of text in the font, in pixels.
     */
    public static int getRowHeight(Device device, Font font) {
        Image image = new Image(device, 1, 1);
        GC gc = new GC(image);
        try {
            gc.setFont(font);
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
            image.dispose();
        }
    }
}
