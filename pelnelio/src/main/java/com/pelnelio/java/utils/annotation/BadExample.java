package com.pelnelio.java.utils.annotation;

/** This annotation indicates a class that should /not/ be followed for whatever reason.
 * Such classes are not good examples for beginners new to these projects.
 */
public @interface BadExample {
	/** Reason why this class is a bad example.
	 */
	String reason() ;
	/** Date until when the class will be a bad example.
	 * @return Date when it will/should no longer be a bad example.
	 * Best, a descriptive date string such as 2018-06-01. Default is "Unknown".
	 */
	String date() default "Unknown" ;
	/** Who is responsible for the example being bad.
	 * @return Default is "Entire team".
	 */
	String culprit() default "Entire team" ;
	/** Any excuses anybody has for this class to exist.
	 * @return Default is "No excuse, sir!"
	 */
	String excuse() default "No excuse, sir!" ;

	/** Additional remarks
	 */
	String followUp() default "" ;
}
