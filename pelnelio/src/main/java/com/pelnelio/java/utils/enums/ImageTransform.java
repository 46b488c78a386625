package com.pelnelio.java.utils.enums;

/** Image transformations
 */
public enum ImageTransform {
	/** No transform */
	NONE,
	/** Bias color to red */
	RED,
	/** Bias color to green */
	GREEN, 
	/** Bias color to blue */
	BLUE,
	/** Bias color to yellow */
	YELLOW,
	/** Bias color to cyan */
	CYAN, 
	/** Bias color to magenta */
	MAGENTA,
	/** Low contrast gray scale (50%) */
	DIM,
	/** Gray scale */
	GRAY ;
}
