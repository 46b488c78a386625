package com.pelnelio.java.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered multimap of keys to values plus loose lines. Keys keep the order in which they were
 * first added, and each key's values keep their add order.
 */
public class InfoBlock {
	private final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
	private final List<String> looseLines = new ArrayList<String>();

	InfoBlock() {
	}

	/**
	 * Add a key value pair.  All values under the key can be retrieved.
	 *
	 * @param key The key
	 * @param value The value
	 */
	public void addKeyValue(String key, String value) {
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Add a line which is not a key value pair.  The line is trimmed
	 * before it is stored.  The line can be retrieved by using {@link #looseLines()}.
	 *
	 * @param line The loose line
	 */
	public void addLooseLine(String line) {
		line = line.trim();
		looseLines.add(line);
	}

	/**
	 * Returns a string array of all loose lines.  For example:
	 *
	 * <pre>
	 * key1=value1
	 * description for key1
	 * key2=value2
	 * more description
	 * key3=value3
	 *
	 * In the example above there are 2 loose lines which are the description for the key values.
	 * </pre>
	 *
	 * @return The array of loose lines (not key value pairs) of this block
	 */
	public String[] looseLines() {
		// A new array on each call, so changing it does not change the block.
		return looseLines.toArray(new String[0]);
	}

	/**
	 * If the key value already exists all current values are removed from the key and only
	 * the new value is set.
	 *
	 * @param key The key
	 * @param value The new value
	 */
	public void replaceKeyValue(String key, String value) {
		// The key is removed and then put again, so it moves to the end of keys(). For example,
		// with keys a, b, c, replacing a gives b, c, a.
		if (map.containsKey(key))
			map.remove(key);
		addKeyValue(key, value);
	}

	/**
	 * Returns all loose lines of this block joined by a single space.  Given:
	 *
	 * <pre>
	 * key1=value1
	 * description for key1
	 * key2=value2
	 * more description
	 * key3=value3
	 *
	 * In the example above the description will return: 'description for key1 more description'.
	 * </pre>
	 *
	 * @return The description
	 */
	public String description() {
		StringBuilder sb = new StringBuilder();
		// The separator is set only after the first line, so there is no leading space. A block
		// without loose lines gives "".
		String sep = "";
		for (String s : looseLines) {
			sb.append(sep).append(s);
			sep = " ";
		}
		return sb.toString();
	}

	/**
	 * Returns the number of key values for a specified key.
	 *
	 * @param key The key
	 * @return The number key values
	 */
	public int keyCount(String key) {
		List<String> list = map.get(key);
		if (list == null)
			return 0;
		return list.size();
	}

	/**
	 * Return the string value for a specified key and index.
	 *
	 * @param key The key
	 * @param index The index.  Must be greater than or equal to zero and less than the {@link #keyCount(String)} for the specified key
	 * @return The associated value, or null if the key or index does not exist
	 */
	public String value(String key, int index) {
		List<String> list = map.get(key);
		if (list == null)
			return null;
		// Only the upper bound is checked here, so callers must keep index >= 0 as documented.
		if (index >= list.size())
			return null;
		return list.get(index);
	}

	/**
	 * Return the string value for a specified key.  This method
	 * should only be used when you know a key only has a single value.
	 *
	 * @param key The key
	 * @return The associated value.  If the key value is legitimately set to null then null is returned
	 * @throws IOException Thrown if the key maps to multiple values
	 */
	public String value(String key) throws IOException {
		List<String> list = map.get(key);
		if (list == null)
			return null;
		// A key's list is created only when a value is added, so it is never empty. Reaching the
		// throw therefore means two or more values.
		if (list.size() == 1)
			return list.get(0);
		throw new IOException("Key '" + key + "' maps to more than one value.");
	}

	/**
	 * Returns all the keys in this block.
	 *
	 * @return The key array
	 */
	public String[] keys() {
		return map.keySet().toArray(new String[0]);
	}

	/**
	 * Creates a new InfoBlock and initializes it with the passed in
	 * Collection of Strings.  Lines starting with '#' are skipped.
	 *
	 * @param lines The Collection of strings which is read into the new InfoBlock
	 * @return The new InfoBlock
	 */
	public static InfoBlock readInfoBlock(Collection<String> lines) {
		InfoBlock block = new InfoBlock();

		for (String l : lines) {
			// The comment test uses trimmed text, so indented '#' lines are skipped too.
			if (l.trim().startsWith("#"))
				continue;

			// A null result is stored as a loose line. Otherwise element 0 is the key and element
			// 1 the value.
			String[] keyValue = TextUtils.readKeyValue(l.trim());
			if (keyValue == null)
				block.addLooseLine(l);
			else
				block.addKeyValue(keyValue[0], keyValue[1]);
		}

		return block;
	}

	/**
	 * Returns a formatted String of the key values and loose lines of this block,
	 * one per line, each indented by the given number of spaces.
	 *
	 * @param indent The number of spaces to indent each line
	 * @param ignoredKeys Keys which are left out of the output
	 * @return  The formatted block String
	 */
	public String toString(int indent, String... ignoredKeys) {
		StringBuilder indentation = new StringBuilder();
		// An indent of zero or less gives no indentation.
		for (int i = 0; i < indent; i++)
			indentation.append(' ');
		StringBuilder sb = new StringBuilder();
		List<String> ignoredKeysList = Arrays.asList(ignoredKeys);
		// All key values come first, then all loose lines. For example, "k1=v1", "desc", "k2=v2"
		// prints k1, k2 and then "desc".
		for (String bk : keys()) {
			if (ignoredKeysList.contains(bk))
				continue;
			int cnt = keyCount(bk);
			for (int i = 0; i < cnt; i++)
				sb.append(indentation.toString()).append(bk).append("=").append(value(bk, i)).append("\n");
		}
		for (String ll : looseLines())
			sb.append(indentation.toString()).append(ll).append("\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(0);
	}

}
