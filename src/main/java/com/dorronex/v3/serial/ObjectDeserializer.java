/*
 * Rebuilds an object graph from bytes in the node format: DataNodeReader parses the stream into
 * one ValueNode tree, then buildObject walks it, creating each object with its no-argument
 * constructor and assigning public @Exported fields by child name through reflection. Dictionaries
 * recurse into the field's declared type, and arrays create the field's list class and build each
 * item from the class named by @ArrayElement. Problems with a single field are logged and skipped,
 * while any exception that escapes the walk makes the whole call return null.
 */
package com.dorronex.v3.serial;

import android.util.Log;

import com.dorronex.v3.serial.io.DataNodeReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class ObjectDeserializer {

	public static Object deserialize(byte[] data, Class<?> type) {

		if (data == null) {
			return null;
		}

		DataNodeReader reader = new DataNodeReader(new DataInputStream(new ByteArrayInputStream(data)));

		// Escaping exceptions include EOFException on truncated input, IllegalAccessException, and
		// IllegalArgumentException when a node's value does not fit the field type; each is logged
		// with its stack trace.
		try {
			return deserialize(reader, type);
		} catch (Exception e) {
			Log.e("UnifiedRemoteError", e.toString());
			for (StackTraceElement i : e.getStackTrace()) {
				Log.e("UnifiedRemoteError", i.toString());
			}
			return null;
		}
	}

	private static Object deserialize(NodeReader reader, Class<?> type) throws IOException, IllegalAccessException {

		// Only the first node is read; the root tag yields a dictionary node whose children are
		// the top-level fields.
		ValueNode node = reader.readNode();

		return buildObject(node, type);
	}

	private static Object buildObject(ValueNode node, Class<?> type) throws IllegalAccessException {

		Object object;

		// Needs an accessible no-argument constructor; if creation fails, this level returns null,
		// so a parent field is set to null.
		try {
			object = type.newInstance();
		} catch (InstantiationException e) {
			Log.e("UnifiedRemoteError", "BinaryObjects: Unable to create instance of " + type.getName() + " for " + node.name);
			return null;
		}

		for (ValueNode child : node.children) {

			Field field = null;

			try {
				// getField sees public fields only, including inherited ones, which matches what
				// the serializer emits.
				field = type.getField(child.name);
			} catch (NoSuchFieldException e1) {
				Log.e("UnifiedRemoteError", "BinaryObjects: Ignoring missing field " + child.name);
			}

			if (field == null) {
				continue;
			}

			if (!field.isAnnotationPresent(Exported.class)) {
				Log.e("UnifiedRemoteError", "BinaryObjects: Ignoring non-exported field " + child.name);
				continue;
			}

			switch (child.type) {
				case Int:
				case Bool:
				case String:
				case Binary:
				case Byte:
				case Number:
					// The reader has already boxed the value as Integer, Boolean, String, byte[],
					// Byte or Double; reflection unboxes it for primitive fields. A later child
					// with the same name overwrites an earlier one.
					field.set(object, child.value);
					break;
				case Dictionary:
					field.set(object, buildObject(child, field.getType()));
					break;
				case Array:
				{
					List objects;

					try {
						// The declared field type must be a concrete List class with a no-argument
						// constructor; an interface type fails here and the field keeps its
						// default.
						objects = (List) field.getType().newInstance();
					} catch (InstantiationException e) {
						Log.e("UnifiedRemoteError", "BinaryObjects: Unable to create instance of " + field.getType().getName() + " for " + child.name);
						break;
					}

					// The element class of the list is named by the field's annotation
					ArrayElement arrayElement = null;

					for (Annotation ann : field.getAnnotations()) {
						if (ann instanceof ArrayElement) {
							arrayElement = (ArrayElement) ann;
							break;
						}
					}

					if (arrayElement == null) {
						Log.e("UnifiedRemoteError", "BinaryObjects: missing Array annotation for ArrayList for " + child.name);
						break;
					}

					Class itemType;

					try {
						itemType = Class.forName(arrayElement.value());
					} catch (ClassNotFoundException e) {
						Log.e("UnifiedRemoteError", "BinaryObjects: Unable to find class " + arrayElement.value() + " for " + child.name);
						break;
					}

					for (ValueNode item : child.children) {
						// Each item is built as an object of itemType, so item nodes are expected
						// to be dictionaries; their names are ignored.
						objects.add(buildObject(item, itemType));
					}

					field.set(object, objects);
				}
			}
		}

		return object;
	}
}
