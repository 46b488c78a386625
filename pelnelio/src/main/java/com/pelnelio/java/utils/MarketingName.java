/*
 * Holds a single public constant string naming the product.
 */
package com.pelnelio.java.utils;

public class MarketingName {
	public static final String PRODUCT = "Simplicity Studio";
}
