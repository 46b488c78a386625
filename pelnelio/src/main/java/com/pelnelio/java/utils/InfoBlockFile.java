package com.pelnelio.java.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsed form of a file holding global key=value lines, "id {" ... "}" blocks and loose lines.
 * Each group keeps insertion order.
 */
public class InfoBlockFile {

	/**
	 * One value per global key. A repeated key keeps its first position but takes the last value.
	 */
	private final Map<String, String> globalKeyValues = new LinkedHashMap<String, String>();
	private final Map<String, InfoBlock> blocks = new LinkedHashMap<String, InfoBlock>();
	private final List<String> looselines = new ArrayList<String>();

	private InfoBlockFile() {
		// Use createEmpty() or one of the read methods
	}

	/**
	 * Returns all the globalKeys in the InfoBlockFile Object
	 *
	 * @return The globalKey array
	 */
	public String[] globalKeys() {
		return globalKeyValues.keySet().toArray(new String[0]);
	}

	/**
	 * Returns all the blockKeys in the InfoBlockFile Object
	 *
	 * @return The blockKeys array
	 */
	public String[] blockKeys() {
		return blocks.keySet().toArray(new String[0]);
	}

	/**
	 * Returns all looselines in the InfoBlockFile Object
	 *
	 * @return The loose lines String array
	 */
	public String[] looseLines() {
		return looselines.toArray(new String[0]);
	}

	/**
	 * Returns the global key value if it exists, otherwise returns null
	 *
	 * @param key The key
	 * @return The key value
	 */
	public String globalValue(String key) {
		return globalKeyValues.get(key);
	}

	/**
	 * Returns the InfoBlock with the associated key
	 *
	 * @param key The key
	 * @return The InfoBlock object
	 */
	public InfoBlock block(String key) {
		return blocks.get(key);
	}

	/**
	 * Creates an InfoBlock object and puts it into the InfoBlockFile object
	 *
	 * @param key The key for the new InfoBlock
	 * @return The newly created InfoBlock object
	 */
	public InfoBlock createBlock(String key) {
		InfoBlock ib = new InfoBlock();
		// An existing block with the same key is replaced and keeps its position.
		blocks.put(key, ib);
		return ib;
	}

	/**
	 * Adds the key/value pair to the globalKeyValues in the InfoBlockFile Object
	 *
	 * @param key The key
	 * @param value The value
	 */
	public void putKeyValue(String key, String value) {
		globalKeyValues.put(key, value);
	}

	/**
	 * Clears the key/value pair from the globalKeyValues in the InfoBlockFile Object
	 * @param key The key of the key/value pair
	 */
	public void clearKeyValue(String key) {
		globalKeyValues.remove(key);
	}

	/**
	 * Adds a loose line to the InfoBlockFile Object.  The line is stored
	 * as given.
	 *
	 * @param line The loose line
	 */
	public void addLooseLine(String line) {
		looselines.add(line);
	}

	/**
	 * Creates a new InfoBlockFile Object and initialize it with the information
	 * from the passed in URL.
	 *
	 * @param url The URL of the file
	 * @return The new InfoBlockFile Object
	 * @throws IOException Thrown if an error occurs while reading the InfoBlockFile
	 */
	public static InfoBlockFile read(URL url) throws IOException {
		// Try-with-resources closes the stream even when parsing throws. InputStreamReader and
		// FileReader decode with the platform default charset.
		try (LineNumberReader lnr = new LineNumberReader(new InputStreamReader(url.openStream()))) {
			return read(lnr);
		}
	}

	/**
	 * Creates a new InfoBlockFile object.
	 *
	 * @return The new InfoBlockFile object
	 */
	public static InfoBlockFile createEmpty() {
		return new InfoBlockFile();
	}

	/**
	 * Creates a new InfoBlockFile object and initializes it with the information
	 * from the passed in infoFile String object.
	 *
	 * @param data The string holding the info file data
	 * @return The newly created InfoBlockFile Object
	 * @throws IOException Thrown if an error occurs while reading the file
	 */
	public static InfoBlockFile read(String data) throws IOException {
		try (LineNumberReader lnr = new LineNumberReader(new StringReader(data))) {
			return read(lnr);
		}
	}

	/**
	 * Creates a new InfoBlockFile Object and initialize it with the information
	 * from the passed in file.
	 *
	 * @param f The file
	 * @return The newly created InfoBlockFile Object
	 * @throws IOException Thrown if an error occurs while reading the new InfoBlockFile Object
	 */
	public static InfoBlockFile read(File f) throws IOException {
		try (LineNumberReader lnr = new LineNumberReader(new FileReader(f))) {
			return read(lnr);
		}
	}

	/**
	 * Creates a new InfoBlockFile Object and initialize it with the information
	 * from the passed in LineNumberReader.
	 *
	 * @param lnr The LineNumberReader to be read
	 * @return The newly create InfoBlockFile Object
	 * @throws IOException Thrown if an error occurs while reading the new InfoBlockFile Object
	 */
	private static InfoBlockFile read(LineNumberReader lnr) throws IOException {
		InfoBlockFile bf = new InfoBlockFile();

		String blockId = null;
		List<String> currentLines = new ArrayList<String>();
		String line;
		while ((line = lnr.readLine()) != null) {
			// Only a '#' in the first column is a comment at this level. An indented '#' line is
			// trimmed and parsed like any other line.
			if (line.startsWith("#") || (line.trim().length() == 0))
				continue;

			line = line.trim();
			if (blockId == null) {
				// The '{' check comes before '=', so "k=v {" opens a block with id "k=v". Any text
				// after '{' on that line is dropped.
				int i = line.indexOf('{');
				if (i == -1) {
					int index = line.indexOf("=");
					if (index == -1) {
						bf.looselines.add(line);
					} else {
						// At file level, a line holding '=' that readKeyValue rejects is an error.
						// Inside a block it would become a loose line instead.
						String[] keyValue = TextUtils.readKeyValue(line);
						if (keyValue == null)
							throw new IOException("Invalid line: " + line);
						bf.globalKeyValues.put(keyValue[0], keyValue[1]);
					}
				} else {
					// A '{' in the first column would give an empty block id.
					if (i == 0)
						throw new IOException("Wrong format. Expecting: 'blockId {'");
					blockId = line.substring(0, i).trim();
				}
			} else {
				// The closing brace must stand alone on its trimmed line. "x }" or a nested "{" is
				// kept as block content.
				if ("}".equals(line)) {
					InfoBlock b = InfoBlock.readInfoBlock(currentLines);
					// A repeated block id replaces the earlier block.
					bf.blocks.put(blockId, b);
					currentLines.clear();
					blockId = null;
				} else {
					currentLines.add(line);
				}
			}
		}
		// If input ends inside an unclosed block, its collected lines are dropped and no block is
		// added.
		return bf;
	}

	@Override
	public String toString() {
		// Output order is globals, then blocks, then loose lines, whatever the input order was.
		// Block content is indented two spaces.
		StringBuilder sb = new StringBuilder();

		// The global key values
		for (String s : globalKeys()) {
			sb.append(s + "=" + globalValue(s) + "\n");
		}

		// The block keys
		for (String b : blockKeys()) {
			sb.append(b).append(" {\n");
			InfoBlock ib = block(b);
			for (String bk : ib.keys()) {
				int cnt = ib.keyCount(bk);
				for (int i = 0; i < cnt; i++)
					sb.append("  ").append(bk).append("=").append(ib.value(bk, i)).append("\n");
			}
			for (String ll : ib.looseLines())
				sb.append("  ").append(ll).append("\n");
			sb.append("}\n");
		}

        // The loose lines
		for (String ll : looseLines())
			sb.append(ll).append("\n");

		return sb.toString();
	}
}
