/*
 * Source that yields the next value node, with its children, from input.
 */
package com.dorronex.v3.serial;

import java.io.IOException;

public interface NodeReader {

	ValueNode readNode() throws IOException;
}
