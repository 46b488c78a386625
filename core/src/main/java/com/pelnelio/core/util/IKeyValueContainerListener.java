package com.pelnelio.core.util;

/**
 * IKeyValueContainer class can use this listener to notify about property change.
 * 
 *
 */
public interface IKeyValueContainerListener
{
	/**
	 * 	Generic event handler for any property change
	 * @param property Property name
	 * @param value The new value of the property
	 */
	public void keyValueChanged( String property, Object value );
}
