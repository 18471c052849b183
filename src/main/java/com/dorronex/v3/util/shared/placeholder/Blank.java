/*
 * Declares an empty public class with no members of its own.
 */
package com.dorronex.v3.util.shared.placeholder;

public class Blank {}
