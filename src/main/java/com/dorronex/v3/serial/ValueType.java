/*
 * Kinds of value a node can hold; Number carries a double.
 */
package com.dorronex.v3.serial;

public enum ValueType {
	Int,
	String,
	Bool,
	Array,
	Dictionary,
	Binary,
	Byte,
	Number
}
