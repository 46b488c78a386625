/*
 * Lets an object report whether it is deprecated, through isDeprecated.
 */
package com.pelnelio.java.utils.api;

public interface IDeprecatable {
	boolean isDeprecated() ;
}
