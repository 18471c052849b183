package com.dorronex.v3.frontend.builder;

/**
 * Represents the overall style for View
 */
public class Style {
	/**
	 * Colours are packed ARGB ints, as taken by Android colour setters.
	 */
	public int lightColor;
	public int darkColor;
	public int pressedColor;
	public int textColor;
}
