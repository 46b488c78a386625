/*
 * Lets an object expose its Severity value through severity().
 */
package com.pelnelio.java.utils.enums;

public interface ISeverityHolder {
	
	Severity severity() ;
}
