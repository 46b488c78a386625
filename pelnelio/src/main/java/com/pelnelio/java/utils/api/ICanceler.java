/*
 * Work can poll this to see if it should stop; NEVER_CANCEL always answers false.
 */
package com.pelnelio.java.utils.api;

@FunctionalInterface
public interface ICanceler {
	static final ICanceler NEVER_CANCEL = () -> false ;
	boolean isCanceled() ;
}
