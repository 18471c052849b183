/*
 * Turns an object into bytes in the node format by reflection: writeObject wraps it in a root
 * container, writeFields emits each public @Exported field, and writeValue picks the NodeWriter
 * call from the value's runtime class, recursing for lists and nested objects. Output collects in
 * an in-memory DataNodeWriter; a null input or any exception gives null.
 */
package com.dorronex.v3.serial;

import com.dorronex.v3.serial.io.DataNodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

public class ObjectSerializer<T> {

	/**
	 * Matched by exact runtime class in writeValue; all five types are final, so no subclass needs
	 * handling.
	 */
	private static final Class[] scalarTypes = new Class[] { Integer.class, Boolean.class, String.class, Byte.class, Double.class };

	public static byte[] serialize(Object o) {
		if(o==null) {
			return null;
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataNodeWriter writer = new DataNodeWriter(new DataOutputStream(stream));

		try {
			writeObject(writer, o);
		} catch (Exception e) {
			return null;
		}

		return stream.toByteArray();
	}

	private static void writeFields(NodeWriter writer, Object o) throws IOException, IllegalAccessException {

		Field[] fields = o.getClass().getFields();

		for(Field field : fields) {

			if(!field.isAnnotationPresent(Exported.class)) {
				continue;
			}

			writeValue(writer, field.getName(), field.get(o));
		}
	}

	public static void writeObject(NodeWriter writer, Object o) throws IOException, IllegalAccessException {

		writer.beginRoot();
		writeFields(writer, o);
		writer.endContainer();
	}

	private static void writeValue(NodeWriter writer, String name, Object o) throws IOException, IllegalAccessException {

		// Null fields and list items are omitted entirely, so on reading the field keeps its
		// constructor default.
		if (o == null) {
			return;
		}

		Class<?> cls = o.getClass();

		// An Integer field named count holding 5 becomes tag 3, the bytes of count, a zero byte,
		// then 00 00 00 05.
		if (cls == scalarTypes[0]) {
			writer.writeInt(name, (Integer)o);
		} else if (cls == scalarTypes[1]) {
			writer.writeBoolean(name, (Boolean)o);
		} else if (cls == scalarTypes[2]) {
			writer.writeString(name, (String)o);
		} else if (cls == scalarTypes[3]) {
			writer.writeByte(name, (Byte)o);
		} else if (cls == scalarTypes[4]) {
			writer.writeDouble(name, (Double)o);
		} else if (o instanceof byte[]) {
			writer.writeBytes(name, (byte[])o);
		} else if (o instanceof List) {

			List list = (List)o;

			writer.beginArray(name);

			// Array items are written without names
			for (Object item : list) {
				writeValue(writer, null, item);
			}

			writer.endContainer();
		} else {
			writer.beginDictionary(name);
			writeFields(writer, o);
			writer.endContainer();
		}
	}
}
