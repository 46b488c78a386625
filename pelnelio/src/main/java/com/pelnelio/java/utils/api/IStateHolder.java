package com.pelnelio.java.utils.api;

public interface IStateHolder {
	/** Get a state object by its class type.
	 * The holder may or may not hold a state object of the desired class.
	 * If multiple state objects of the same class exist, which one is returned is undefined.
	 */
	public default <T> T getState(Class<T> stateClass) { 
		// The default holds no state, so callers must handle a null result.
		return null ;
	}
}
