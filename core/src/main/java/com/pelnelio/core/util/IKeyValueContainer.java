package com.pelnelio.core.util;

/**
 * Key/value store that notifies listeners about changes.
 *
 */
public interface IKeyValueContainer
{
	/**
	 * @param property Name of the property
	 * @param object Description: Object to place into the map
	 */
	public void put( String property, Object object );
	
	/**
	 * @param property
	 * @return The object with the name of property
	 */
	public Object get( String property );
	
	/**
	 * Remove a key/value combination
	 * @param property
	 */
	public void remove( String property );
	
	/**
	 * Bulk form of remove, for every key that begins with prefix.
	 */
	public int removeKeysWithPrefix( String prefix );
	
	/**
	 * @return a list of the keys in the key/value store
	 */
	public String[] keys();
	
	/**
	 * Adds listener to get notified about any property changes.
	 * @param listener
	 */
	public void addKeyValueListener( IKeyValueContainerListener listener );
	
	/**
	 * Removes listener that gets notified about property changes.
	 * @param listener
	 */
	public void removeKeyValueListener( IKeyValueContainerListener listener );
	
	/**
	 * Lets callers test for a key without relying on get returning null.
	 */
	boolean hasKey( String key );
}
