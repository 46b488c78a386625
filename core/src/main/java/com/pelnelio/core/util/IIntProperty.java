/*
 * Identifies an integer property by its string key.
 */
package com.pelnelio.core.util;

public interface IIntProperty
{
	String key();
}
