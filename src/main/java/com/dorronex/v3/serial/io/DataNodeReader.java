/*
 * Parses the tagged binary format written by DataNodeWriter into ValueNode trees. Each node starts
 * with a one-byte tag, then, for all but the root, a zero-terminated UTF-8 name, then a payload
 * read big-endian through DataInputStream. Dictionaries, arrays and the root recurse through
 * readChildren until a zero tag. Everything is driven by readNode consuming the shared stream in
 * order.
 */
package com.dorronex.v3.serial.io;

import com.dorronex.v3.serial.NodeReader;
import com.dorronex.v3.serial.ValueNode;
import com.dorronex.v3.serial.ValueType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataNodeReader implements NodeReader {

	DataInputStream input;

	public DataNodeReader(DataInputStream stream) {
		this.input = stream;
	}

	// Reads nodes until the end marker (tag 0)
	private List<ValueNode> readChildren() throws IOException {

		List<ValueNode> list = new ArrayList<ValueNode>();

		while(true) {
			ValueNode node = readNode();

			// Null also comes back for any unrecognized tag, which likewise ends this container; a
			// stream that ends mid-container throws EOFException from readNode instead.
			if(node == null) {
				break;
			}

			list.add(node);
		}

		return list;
	}

	// Reads a zero-terminated UTF-8 string
	private String readString() throws IOException {

		List<Byte> buffer = new ArrayList<Byte>();

		while(true) {
			// readByte throws EOFException if the stream ends before the terminator.
			byte b = input.readByte();

			if(b==0) {
				break;
			}

			buffer.add(b);
		}

		byte[] bytes = new byte[buffer.size()];

		for(int i=0;i<bytes.length;i++) {
			bytes[i] = buffer.get(i);
		}

		return new String(bytes, "UTF8");
	}

	@Override
	public ValueNode readNode() throws IOException {

		byte nodeType = input.readByte();

		switch(nodeType) {

			case 0:
				return null;

			case 1:
				// The root tag has no name in the stream, so a fixed one is supplied.
				return new ValueNode("Root", ValueType.Dictionary, null, this.readChildren());

			case 2:
				return new ValueNode(this.readString(), ValueType.Dictionary, null, this.readChildren());

			case 3:
				// Java evaluates arguments left to right, so the name is read before the payload,
				// matching the write order.
				return new ValueNode(this.readString(), ValueType.Int, input.readInt());

			case 4:
				return new ValueNode(this.readString(), ValueType.Bool, input.readBoolean());

			case 5:
				return new ValueNode(this.readString(), ValueType.String, this.readString());

			case 6:
				return new ValueNode(this.readString(), ValueType.Array, null, this.readChildren());

			case 7:
				// The payload is a four-byte length followed by that many raw bytes.
				return new ValueNode(this.readString(), ValueType.Binary, this.readBytes(input.readInt()));

			case 8:
				return new ValueNode(this.readString(), ValueType.Byte, input.readByte());

			case 9:
				return new ValueNode(this.readString(), ValueType.Number, input.readDouble());

			default:
				break;
		}

		return null;
	}

	private byte[] readBytes(int numBytes) throws IOException {

		// A negative length is rejected as corrupt input before any buffer is sized.
		if (numBytes < 0) {
			throw new IOException("Invalid binary length: " + numBytes);
		}

		// Read in chunks so the buffer only grows with the data actually present
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(numBytes, chunk.length));
		int remaining = numBytes;

		while (remaining > 0) {
			// read may return fewer bytes than asked for, so the loop counts what arrived; for
			// 20000 bytes, full reads take 8192, 8192 and 3616.
			int count = input.read(chunk, 0, Math.min(chunk.length, remaining));

			// -1 means the stream ended before the declared length.
			if (count < 0) {
				throw new EOFException();
			}

			buffer.write(chunk, 0, count);
			remaining -= count;
		}

		return buffer.toByteArray();
	}
}
