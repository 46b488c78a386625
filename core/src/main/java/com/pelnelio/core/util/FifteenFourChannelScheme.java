package com.pelnelio.core.util;

import com.pelnelio.java.utils.LangUtilities;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Presents pages and contained channels in an IEEE 15.4 channel scheme.
 * Uses Strings formatted in script-like syntax, which defines used pages and their channels,
 * e.g "1[20-24]|2[30, 40, 50]|3[60-63, 69]|4[25]"
 *
 * <h2>Predefined schemes</h2>
 * {@link #preset(String)} returns one of predefined schemes by its name (not case sensitive)
 * <table>
 *     <tr><td><b>zigbee</b></td><td>Page 0, Channel 11 through 26</td></tr>
 * </table>
 */
public class FifteenFourChannelScheme {

	/**
	 * Page 0, channels 11 through 26, sixteen channels in all.
	 */
	public static FifteenFourChannelScheme ZIGBEE_24GHZ = new FifteenFourChannelScheme(11, 26);

	/**
	 * Any other name returns null; a null name throws NullPointerException.
	 */
	public static FifteenFourChannelScheme preset(String name) {
		switch (name.toUpperCase()) {
			case "ZIGBEE": return ZIGBEE_24GHZ;
		}
		return null;
	}


	private final Map<Integer, List<Integer>> pages = new HashMap<>();

	/** Create channelScheme for continuous channel range on page 0 */
	private FifteenFourChannelScheme(int min, int max) {
		// With min greater than max the scheme has no pages at all.
		if (min>max) return;
		List<Integer> l = new ArrayList<>();
		for (int i=min;i<=max;i++) {
			l.add(i);
		}
		pages.put(0, l);
	}

	/** Creates a channel scheme defined by a String description in a format
	 * of pages and their channels, e.g.
	 * <pre>
	 * "1[20-23,27,28] | 2[10, 11] | 0[5]"
	 * </pre>
	 * */
	public FifteenFourChannelScheme(String definition) throws ParseException {
		// Only input made solely of '|' separators gives no parts; an empty string gives one empty
		// part, which then fails the bracket check.
		String[] pages = definition.split(Pattern.quote("|"));
		if (pages.length==0) throw new ParseException("No page found: " + definition, -1);

		for (String page : pages) {
			page = page.trim();
			int bracket = page.indexOf("[");
			if (bracket==-1 || !page.endsWith("]")) throw new ParseException("Invalid page: " + page, -1);
			String pageS = page.substring(0, bracket);
			String ranges = page.substring(bracket+1, page.length()-1);

			int pageNumber = LangUtilities.parseInt(pageS);
			List<Integer> channelList = new ArrayList<>();

			// Channels keep their written order and duplicates are kept. "20-23" adds 20, 21, 22
			// and 23; a range whose low end exceeds its high end adds nothing.
			for (String range : ranges.split(Pattern.quote(","))) {
				range = range.trim();
				int ix = range.indexOf("-");
				if (ix !=-1) {
					int min = LangUtilities.parseInt(range.substring(0,ix));
					int max = LangUtilities.parseInt(range.substring(ix+1));
					for (int ch=min;ch<=max;ch++) {
						channelList.add(ch);
					}
				} else {
					channelList.add(LangUtilities.parseInt(range));
				}
			}
			// A repeated page number replaces the earlier channel list.
			this.pages.put(pageNumber, channelList);
		}
	}

	/** Return true if there is only one supported page in the scheme. */
	public boolean hasSinglePage() {
		if (pages.size() == 1) return true;
		return false;
	}

	/** Return all defined pages of the scheme */
	public int[] pages() {
		// Order follows the HashMap, neither sorted nor as written.
		Set<Integer> ps = pages.keySet();
		int[] ret = new int[ps.size()];
		int index = 0;
		for (Integer p : ps) {
			ret[index++] = p;
		}
		return ret;
	}

	/** Return all defined channels in the page of the scheme */
	public int[] page(int pageNo) {
		List<Integer> list = pages.get(pageNo);
		// An unknown page gives null, not an empty array.
		if (list == null) return null;
		int[] ret = new int[list.size()];
		for (int i=0;i<list.size();i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}

}
