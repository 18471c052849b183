package com.dorronex.v3.frontend.editor2.actions;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;

/**
 * One action row of the control config screen: the view ids of its set button, row, value row,
 * value text and reset button, the slot of the Control action it edits (OnTap 0, OnDown 1, OnUp 2,
 * OnHold 3, OnDoubleTap 4) and that action. toDescription packs the ids and the slot so the URI
 * wizard can hand them back with its result.
 */
public class ActionRow {
	public int buttonId;
	public int rowId;
	public int clearId;
	public int textId;
	public int removeId;
	public byte slot;
	public Action action;

	public ActionRow(int buttonId, int rowId, int actionRowId, int textId, byte slot, Action action, int removeId) {
		this.buttonId = buttonId;
		this.rowId = rowId;
		this.clearId = actionRowId;
		this.textId = textId;
		this.slot = slot;
		this.action = action;
		this.removeId = removeId;
	}

	public ActionRow(int[] desc, Action action) {
		this(desc[0], desc[1], desc[2], desc[3], (byte) desc[4], action, desc[5]);
	}

	public int[] toDescription() {
		return new int[] {buttonId, rowId, clearId, textId, slot, removeId};
	}

	public static void setAction(Control control, byte slot, Action action) {
		switch (slot) {
			case 0: control.OnTap = action; break;
			case 1: control.OnDown = action; break;
			case 2: control.OnUp = action; break;
			case 3: control.OnHold = action; break;
			case 4: control.OnDoubleTap = action; break;
		}
	}

	/**
	 * The action in the slot, or an empty Action when the slot has none.
	 */
	public static Action getAction(Control control, byte slot) {
		Action action = null;
		switch (slot) {
			case 0: action = control.OnTap; break;
			case 1: action = control.OnDown; break;
			case 2: action = control.OnUp; break;
			case 3: action = control.OnHold; break;
			case 4: action = control.OnDoubleTap; break;
		}
		return action != null ? action : new Action();
	}

	public static void resetAction(Control control, byte slot) {
		setAction(control, slot, null);
	}
}
