/*
 * One decoded value: a name, its kind, and either a scalar value or, for dictionaries and arrays,
 * the child nodes in stream order.
 */
package com.dorronex.v3.serial;

import java.util.List;

public class ValueNode {
	public String name;
	public ValueType type;
	public Object value;
	public List<ValueNode> children;

	public ValueNode() {}

	/**
	 * Leaves children null; the reader uses it for scalar nodes.
	 */
	public ValueNode(String name, ValueType type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public ValueNode(String name, ValueType type, Object value, List<ValueNode> children) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.children = children;
	}
}
