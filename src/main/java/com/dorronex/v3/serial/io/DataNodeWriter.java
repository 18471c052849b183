/*
 * Encodes NodeWriter calls into the byte layout DataNodeReader parses: a one-byte tag, a
 * zero-terminated UTF-8 name, then the payload, with DataOutputStream writing ints and doubles
 * big-endian. Containers carry no length; their children follow directly and a single zero byte
 * closes them, the same value the reader takes as the end of children.
 */
package com.dorronex.v3.serial.io;

import com.dorronex.v3.serial.NodeWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public class DataNodeWriter implements NodeWriter {

	DataOutputStream output;

	public DataNodeWriter(DataOutputStream stream) {
		this.output = stream;
	}

	// Writes a zero-terminated UTF-8 string; null becomes an empty string
	private void writeCString(String s) throws IOException {
		// The serializer passes a null name for array items, so they get just the terminator.
		if (s != null) {
			byte[] b = s.getBytes("UTF-8");
			output.write(b);
		}

		output.writeByte(0);
	}

	@Override
	public void beginRoot() throws IOException {
		// The root tag is written without a name, unlike every other node.
		output.writeByte(1);
	}

	@Override
	public void beginDictionary(String name) throws IOException {
		output.writeByte(2);
		writeCString(name);
	}

	@Override
	public void beginArray(String name) throws IOException {
		output.writeByte(6);
		writeCString(name);
	}

	@Override
	public void endContainer() throws IOException {
		output.writeByte(0);
	}

	@Override
	public void writeInt(String name, int value) throws IOException {

		output.writeByte(3);
		writeCString(name);
		output.writeInt(value);
	}

	@Override
	public void writeBoolean(String name, boolean value) throws IOException {

		output.writeByte(4);
		writeCString(name);
		output.writeBoolean(value);
	}

	@Override
	public void writeString(String name, String value) throws IOException {

		output.writeByte(5);
		writeCString(name);
		writeCString(value);
	}

	@Override
	public void writeBytes(String name, byte[] value) throws IOException {
		output.writeByte(7);
		writeCString(name);
		// The length tells the reader how many raw bytes follow, since binary data may itself
		// contain zeros.
		output.writeInt(value.length);
		output.write(value);
	}

	@Override
	public void writeByte(String name, byte value) throws IOException {

		output.writeByte(8);
		writeCString(name);
		output.writeByte(value);
	}

	@Override
	public void writeDouble(String name, double value) throws IOException {

		// Tag 9 is followed by an eight-byte IEEE 754 double.
		output.writeByte(9);
		writeCString(name);
		output.writeDouble(value);
	}
}
