package com.pelnelio.core.util;

import java.text.ParseException;

/** Implementations can parse text and provide its value */
public interface IStringConverter<T>
{
	/** Converts input text into a value
	 * @param text incoming text
	 * @throws ParseException if the text does not have correct format
	 */
	T convert( String text ) throws ParseException;
}
