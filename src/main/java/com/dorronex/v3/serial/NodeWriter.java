/*
 * Streaming sink for a tree of named values: callers open a root, dictionary or array, write named
 * scalars or byte arrays inside it, and close each container with endContainer in nesting order.
 */
package com.dorronex.v3.serial;

import java.io.IOException;

public interface NodeWriter {

	void beginRoot() throws IOException;

	void beginArray(String name) throws IOException;

	void writeByte(String name, byte value) throws IOException;

	void writeDouble(String name, double value) throws IOException;

	void writeInt(String name, int value) throws IOException;

	void writeString(String name, String value) throws IOException;

	void writeBoolean(String name, boolean value) throws IOException;

	void writeBytes(String name, byte[] value) throws IOException;

	void endContainer() throws IOException;

	void beginDictionary(String name) throws IOException;
}
