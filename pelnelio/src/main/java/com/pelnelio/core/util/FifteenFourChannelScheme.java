/*
 * Holds IEEE 802.15.4-style channel plans as a map from page number to an ordered list of channel
 * numbers. A scheme comes from the "zigbee" preset (page 0, channels 11–26) or is parsed from a
 * string such as "0[11-13,20]|2[1]", which gives page 0 → 11, 12, 13, 20 and page 2 → 1. Queries
 * return page numbers and per-page channel arrays copied out of the map.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.LangUtilities;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FifteenFourChannelScheme {

    public static FifteenFourChannelScheme ZIGBEE_24GHZ = new FifteenFourChannelScheme(11, 26);

    public static FifteenFourChannelScheme preset(final String name) {
        // The name is matched case-insensitively; any name other than "zigbee" returns null.
        switch (name.toUpperCase()) {
        case "ZIGBEE":
            return ZIGBEE_24GHZ;
        default:
            return null;
        }
    }

    private final Map<Integer, List<Integer>> pages = new HashMap<Integer, List<Integer>>();

    private FifteenFourChannelScheme(final int min, final int max) {
        // An inverted range leaves the map empty, so the scheme has no pages.
        if (min > max) {
            return;
        }
        final List<Integer> l = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            l.add(i);
        }
        pages.put(0, l);
    }

    public FifteenFourChannelScheme(final String modifier) throws ParseException {
        // Pattern.quote is needed because "|" is regex alternation. Input made only of "|" splits
        // into zero pieces, and that case is rejected just below.
        String[] pages = modifier.split(Pattern.quote("|"));

        if (pages.length == 0) {
            throw new ParseException("No page found: " + modifier, -1);
        }

        for (String page : pages) {
            page = page.trim();
            int i = page.indexOf("[");
            // Each piece must have the form N[...], with a page number before the bracket and the
            // ranges inside it.
            if (i == -1 || !page.endsWith("]")) {
                throw new ParseException("Invalid page: " + page, -1);
            }
            String pageS = page.substring(0, i);
            String ranges = page.substring(i + 1, page.length() - 1);
            int pageNumber = LangUtilities.parseInt(pageS);

            List<Integer> channelList = new ArrayList<>();

            for (String range : ranges.split(Pattern.quote(","))) {
                range = range.trim();
                int dash = range.indexOf("-");
                if (dash == -1) {
                    channelList.add(LangUtilities.parseInt(range));
                } else {
                    int min = LangUtilities.parseInt(range.substring(0, dash));
                    int max = LangUtilities.parseInt(range.substring(dash + 1));
                    // A range whose start is above its end adds no channels.
                    for (int ch = min; ch <= max; ch++) {
                        channelList.add(ch);
                    }
                }
            }
            // A repeated page number replaces the channels given earlier for it.
            this.pages.put(pageNumber, channelList);
        }
    }

    public boolean hasSinglePage() {
        return pages.size() == 1;
    }

    public int[] pages() {
        // Pages come out in HashMap iteration order; they are not sorted.
        Set<Integer> ps = pages.keySet();
        int[] ret = new int[ps.size()];
        int index = 0;
        for (Integer p : ps) {
            ret[index++] = p;
        }
        return ret;
    }

    public int[] page(final int pageNo) {
        List<Integer> list = pages.get(pageNo);
        if (list == null) {
            // An unknown page gives null. A known page gives a fresh array, so callers cannot
            // alter the stored list.
            return null;
        }
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get(i);
        }

        return ret;
    }

}
