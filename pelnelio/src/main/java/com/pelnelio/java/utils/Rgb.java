/*
 * Holds an immutable red, green and blue triple and converts it to and from the text form "r/g/b".
 * For example, new Rgb("220/130/0") gives DARK_ORANGE's components, and toString() on it gives
 * back "220/130/0".
 */
package com.pelnelio.java.utils;

/**
 * some standard colors defined in RGB
 */
public class Rgb {

	public static Rgb RED = new Rgb(255, 0, 0);
	public static Rgb GREEN = new Rgb(0, 255, 0);
	public static Rgb BLUE = new Rgb(0, 0, 255);
	public static Rgb BLACK = new Rgb(0, 0, 0);
	public static Rgb YELLOW = new Rgb(255, 255, 0);
	public static Rgb MAGENTA = new Rgb(255, 0, 255);
	public static Rgb CYAN = new Rgb(0, 255, 255);
	public static Rgb WHITE = new Rgb(255, 255, 255);
	public static Rgb GRAY = new Rgb(192, 192, 192);
	
	public static Rgb DARK_RED = new Rgb(128, 0, 0);
	public static Rgb DARK_GREEN = new Rgb(0, 128, 0);
	public static Rgb DARK_YELLOW = new Rgb(128, 128, 0);
	public static Rgb DARK_BLUE = new Rgb(0, 0, 128);
	public static Rgb DARK_MAGENTA = new Rgb(128, 0, 128);
	public static Rgb DARK_CYAN = new Rgb(0, 128, 128);
	public static Rgb DARK_ORANGE = new Rgb(220, 130, 0);
	public static Rgb DARK_GRAY = new Rgb(128, 128, 128);
	
	
	private final int red;
	private final int green;
	private final int blue;

	/**
	 * Components are stored as given, with no clamping to 0..255.
	 */
	public Rgb(final int red, final int green, final int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int red() {return red;}
	public int green() {return green;}
	public int blue() {return blue;}
	
	/**
	 * Expects at least three slash-separated decimal integers, and extra parts are ignored. Fewer
	 * than three parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public Rgb(final String persisted) {
		String[] parts = persisted.split("/");
		red = Integer.parseInt(parts[0]);
		green = Integer.parseInt(parts[1]);
		blue = Integer.parseInt(parts[2]);
	}
	
	@Override
	public String toString() {
		return red + "/" + green + "/" + blue;
	}
}
