/*
 * Holds one selectable key: a name that serves as its identity, a label shown to the user, and an
 * optional value, mode and byte payload. The constructors differ only in which of these they fill.
 * Equality and hashing go by name alone, and toString returns the label.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.model;

public class KeyEntry
{
	public int mode = 0;
	public String name;
	public String label;
	public String value;
	public boolean selected;
	public byte[] data;
	public KeyEntry(String name, String label, byte[] data, String value) {
		this.name = name;
		this.label = label;
		this.value = value;
		this.data = data;
	}
	public KeyEntry setSelected(boolean value) {
		selected = value;
		return this;
	}

	/**
	 * Compares by name only, so a KeyEntry also equals a plain String with the same text.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof  KeyEntry) {
			return this.name.equals(((KeyEntry) o).name);
		}
		else if (o instanceof  String) {
			return this.name.equals(o);
		}
		return false;

	}
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	public KeyEntry(String name, String label)
	{
		this.name = name;
		this.label = label;
	}

	public KeyEntry(String name, String label, String value)
	{
		this.name = name;
		this.label = label;
		this.value = value;
	}

	public KeyEntry(String name)
	{
		this.name = name;
		this.label = name;
	}
	public KeyEntry(String name, String label, int mode, String value)
	{
		this.name = name;
		this.label = label;
		this.value = value;
		this.mode = mode;
	}

	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * Builds one entry per name, each labelled with its own name.
	 */
	public static KeyEntry[] fromNames(final String[] array)
	{
		KeyEntry[] result = new KeyEntry[array.length];
		
		for (int loop = 0 ; loop < array.length ; loop++)
		{
			result[loop] = new KeyEntry(array[loop]);
		}
		
		return result;
	}
}
