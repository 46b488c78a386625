/*
 * Throwable that pairs two throwables and reports both. Its message joins their messages with a
 * newline, and each stack trace print writes the summaries from ExceptionUtils.exceptionToString,
 * first then second.
 */
package com.pelnelio.java.utils;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedException extends Throwable
{
	private static final long serialVersionUID = 1L;
	
	private Throwable first;
	private Throwable second;
	
	public ChainedException(Throwable first, Throwable second)
	{
		this.first = first;
		this.second = second;
	}
	
	@Override
	public String getMessage()
	{
		return first.getMessage() + "\n" + second.getMessage();
	}

	@Override
	public void printStackTrace(PrintWriter s)
	{
		s.println(ExceptionUtils.exceptionToString(first));
		s.println(ExceptionUtils.exceptionToString(second));
	}

	@Override
	public void printStackTrace(PrintStream s)
	{
		s.println(ExceptionUtils.exceptionToString(first));
		s.println(ExceptionUtils.exceptionToString(second));
	}
}
