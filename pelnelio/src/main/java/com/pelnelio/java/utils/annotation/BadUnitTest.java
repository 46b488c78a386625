package com.pelnelio.java.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** This annotation indicates methods with known bad unit test behavior,
 * such as randomly succeeding or failing
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BadUnitTest {
	/** Reason why this test is bad.
	 * @return Default is "Randomly failing for no good reason."
	 */
	String reason() default "Randomly failing for no good reason." ;
	/** Date until when the test is bad.
	 * @return Empty string or date when it will/should no longer be a bad test.
	 * Best, a descriptive date string such as 2018-06-01.
	 */
	String until() ;
}
