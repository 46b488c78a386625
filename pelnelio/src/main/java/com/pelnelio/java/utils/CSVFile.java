package com.pelnelio.java.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Comma-separated-values reader. */
public class CSVFile
{
	/**
	 * Creates a reader for comma-separated values.
	 *
	 * @param file Input stream to read from.
	 * @param hasHeader Define if CSV file contains header
	 * @param delimiters Regular expression used to split a line into values.
	 * @throws IOException
	 *             In case of any IO errors.
	 */
	public CSVFile(InputStream file, boolean hasHeader, String delimiters) throws IOException
	{
		// InputStreamReader without a charset decodes with the platform default.
		reader = new BufferedReader(new InputStreamReader(file));
		this.delimiters = delimiters;
		// The header is consumed first, so readLine then returns only data rows. Header stays null
		// without a header or on empty input.
		if (hasHeader)
			header = readLine();
	}

	/**
	 * Reads an individual csv line of data.
	 *
	 * @return CSV row, or {@code null} at the end of the input
	 * @throws IOException In case of any IO errors.
	 */
	public List<String> readLine() throws IOException
	{
		String line = reader.readLine();
		if(line == null)
			return null;
		// delimiters is a regex, and split drops trailing empty values: "a,b,," gives [a,b]. Each
		// value is then trimmed.
		String[] tokens = line.split(delimiters);
		List<String> ret = new ArrayList<>(tokens.length);
		for (String t : tokens)
			ret.add(t.trim());
		return ret;
	}

	/**
	 * Get Header data-row
	 * @return List of Strings representing header
	 */
	public List<String> getHeader()
	{
		return header;
	}

	/** Closes reading from file. */
	public void close()
	{
		// Close failures are ignored, so close never throws.
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
		}
	}

	private List<String> header;
	private final BufferedReader reader;
	private final String delimiters;
}
