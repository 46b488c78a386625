/*
 * Stack trace helpers. They shorten captured traces, render a throwable as text without the frames
 * below a fillInStackTrace line, and name the current or calling code location by picking a frame
 * from a fresh exception's trace.
 */
package com.pelnelio.java.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExceptionUtils
{
	private ExceptionUtils()
	{
	}

	/**
	 * Creates an exception with a minimal allowed stack trace.
	 */
	public static Exception newMinimalStackException()
	{
		Exception e = new Exception();
		return minimizeException(e);
	}

	/**
	 * Creates an exception with a minimal allowed stack trace.
	 */
	public static Exception newMinimalStackException(String message)
	{
		Exception e = new Exception(message);
		return minimizeException(e);
	}

	/** Minimize stack trace of an exception. */
	protected static Exception minimizeException(Exception e)
	{
		StackTraceElement[] ste = e.getStackTrace();
		int COUNT = 10;
		if (ste.length < COUNT)
			return e;
		// At ten or more frames only ten are kept and the last is replaced by a marker, so 25
		// frames become nine real frames plus the marker.
		ste = Arrays.copyOf(ste, Math.min(ste.length, COUNT));
		ste[ste.length - 1] = new StackTraceElement("... extra clipped...", "",
				null, 0);
		e.setStackTrace(ste);
		return e;
	}

	/** Summarizes some exception as multiline string. May be different from
	 * printStackTrace as it sets aside "fillInStackTrace" elements */
	public static String exceptionToString(Throwable t)
	{
		if (t == null)
			return "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(bos);
		t.printStackTrace(pw);
		pw.close();
		String[] lines = new String(bos.toByteArray()).split("\r?\n", -1);
		List<String> considered = new ArrayList<>(lines.length);
		boolean include = true;
		for (String line : lines)
		{
			// Lines are skipped from a fillInStackTrace frame until the next Caused by: line, so
			// each cause section is still shown.
			if (line.contains("fillInStackTrace"))
				include = false;
			else
			{
				if (line.contains("Caused by:"))
					include = true;
				if (include)
					considered.add(line);
			}
		}
		return TextUtils.catenateStrings(considered, "\n");
	}

	private static String printStackTraceElement(int n)
	{
		// Frame 0 is this method and frame 1 is its caller, so whereAmINow's index 2 names whoever
		// called whereAmINow.
		StackTraceElement[] ste = new Exception().getStackTrace();
		if (ste.length < n + 1)
			return "<unknown code location>";
		return ste[n].toString();
	}

	public static String whereAmINow()
	{
		return printStackTraceElement(2);
	}

	public static String whereAmICalledFrom()
	{
		return whereAmICalledFrom(1);
	}

	public static String whereAmICalledFrom(int upLevel)
	{
		// Frame 1 is this method. Through either overload, upLevel 0 or the no-argument form lands
		// on the caller of the method that asked.
		return printStackTraceElement(3 + upLevel);
	}
}
