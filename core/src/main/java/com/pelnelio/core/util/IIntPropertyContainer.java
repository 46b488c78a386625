/*
 * Checks whether an integer property is present and reads its value.
 */
package com.pelnelio.core.util;

public interface IIntPropertyContainer
{
	boolean hasProperty( IIntProperty key );
	int getProperty( IIntProperty key );
}
