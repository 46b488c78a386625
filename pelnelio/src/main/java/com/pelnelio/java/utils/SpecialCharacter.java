/*
 * Gathers Unicode symbols as char constants, such as arrows, tree bullets and unit signs, so text
 * output can use them by name. Each value is a single char literal from the Basic Multilingual
 * Plane.
 */
package com.pelnelio.java.utils;

/**
 * All special characters used in various places within the project
 */
public class SpecialCharacter {

	/* Arrow */
	public static final char ARROW_LEFT   = '\u2190';
	public static final char ARROW_UP 	  = '\u2191';
	public static final char ARROW_RIGHT  = '\u2192';
	public static final char ARROW_DOWN   = '\u2193';
	public static final char INFINITY     = '\u221E';
	/**
	 * Same code point as ARROW_RIGHT, U+2192, so the two render identically.
	 */
	public static final char OUTGOING_ARROW = '\u2192';
	public static final char INCOMING_ARROW = '\u21E4';
	public static final char SKULL = '\u2620';
	public static final char RADIOACTIVE = '\u2622';
	
	/* Tree */
	public static final char TREE_ARROW = '\u2023';
	public static final char CENTER_DOT_LARGE = '\u2022'; 
	public static final char CENTER_DOT_SMALL = '\u2027';
	
	/* measurement unit char */
	public static final char DEGREE_CELSIUS = '\u2103';
	public static final char OHM = '\u2126';
	public static final char NOT_EQUAL = '\u2260';
	public static final char ARROW_DOWN_RIGHT = '\u2937';
	public static final char ARROW_RIGHT_DOWN = '\u2935';
	public static final char ARROW_RIGHT_OVER_LEFT = '\u21C4';
	public static final char CHECK_IN_BOX = '\u2611';
	public static final char ARROW_RIGHT_DOUBLE = '\u21d2';
	public static final char ARROW_LEFT_DOUBLE = '\u21d0';

	/**
	 * U+00B5 is the micro sign, which is distinct from Greek small mu, U+03BC.
	 */
	public static final char MICRO = '\u00B5';
	
}
