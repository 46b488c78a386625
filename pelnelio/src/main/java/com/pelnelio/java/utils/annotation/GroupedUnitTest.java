package com.pelnelio.java.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/** This annotation indicates an unit test and a set of groups or categories 
 * the unit test belongs to.
 */
public @interface GroupedUnitTest {
	/**
	 * An empty array, the default, puts the test in no group; group names are plain strings.
	 */
	String[] groups() default {};
	
	final class WellKnownGroups {
		/**
		 * A private constructor, so this class only holds group name constants.
		 */
		private WellKnownGroups() {}
		
		/** Unit tests that take longer to run, usually because they involve
		 * some amount of waiting.
		 */
		public static final String LONG_UNIT_TEST = "long-unit-test";
		
	}

}
