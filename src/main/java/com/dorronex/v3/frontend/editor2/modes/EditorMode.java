package com.dorronex.v3.frontend.editor2.modes;

import android.content.Context;

import com.Calsanex.RemoteIR.R;

import java.util.LinkedHashMap;

/**
 * What the layout editor offers for one kind of layout: the control types it can add, the slot
 * and group buttons it shows, and the property rows of the control config screen. The id travels
 * as the "type" extra of Editor2Activity and Editor2ConfigActivity.
 */
public abstract class EditorMode {
	/** A full remote layout (DefaultEditorMode). */
	public static final int DEFAULT = 0;
	/** A home-screen widget bar (LayoutEditorMode). */
	public static final int WIDGET = 1;
	/** A single list of controls, as quick actions and widget controls use (ListEditorMode). */
	public static final int CONTROL = 2;

	public abstract int getType();

	/**
	 * Control labels offered by the add dialog, in order, each mapped to its control Type.
	 */
	public LinkedHashMap<String, Integer> getControlTypes(Context context) {
		LinkedHashMap<String, Integer> types = new LinkedHashMap<>();
		types.put(context.getString(R.string.editor2_control_button), 3);
		types.put(context.getString(R.string.editor2_control_text), 4);
		if (hasTouch()) {
			types.put(context.getString(R.string.editor2_control_touch), 23);
		}
		if (hasGroups()) {
			types.put(context.getString(R.string.editor2_control_group), 20);
		}
		return types;
	}

	/**
	 * The same labels mapped to the option index the add dialog handles: 0 button, 1 text, 2 touch
	 * area, 3 group.
	 */
	public LinkedHashMap<String, Integer> getOptions(Context context) {
		LinkedHashMap<String, Integer> options = new LinkedHashMap<>();
		for (String label : getControlTypes(context).keySet()) {
			switch (getControlTypes(context).get(label)) {
				case 3: options.put(label, 0); break;
				case 4: options.put(label, 1); break;
				case 23: options.put(label, 2); break;
				case 20: options.put(label, 3); break;
			}
		}
		return options;
	}

	protected boolean hasTouch() {return true;}

	public boolean hasSlots() {return true;}
	public boolean hasGroups() {return true;}
	public boolean hasAddSlots() {return true;}
	public boolean hasEditGroups() {return true;}
	public boolean hasThemeSection() {return true;}

	public boolean hasId() {return true;}
	public boolean hasText() {return true;}
	public boolean hasIcon() {return true;}
	public boolean hasColor() {return true;}
	public boolean hasTextAlign() {return true;}
	public boolean hasWeight() {return true;}
	public boolean hasVisible() {return true;}
	public boolean hasThemeColors() {return true;}
	public boolean hasOnUp() {return true;}
	public boolean hasOnDown() {return true;}
	public boolean hasOnTap() {return true;}
	public boolean hasOnHold() {return true;}
	public boolean hasOnDoubleTap() {return true;}
}
