package com.dorronex.v3.frontend.editor2.modes;

/**
 * Editing a plain list of controls (quick actions, widget controls): buttons and texts in one
 * row, each with a text, an icon and a tap action.
 */
public class ListEditorMode extends EditorMode {
	@Override
	public int getType() {
		return CONTROL;
	}

	@Override
	protected boolean hasTouch() {return false;}

	@Override
	public boolean hasSlots() {return false;}
	@Override
	public boolean hasGroups() {return false;}
	@Override
	public boolean hasAddSlots() {return false;}
	@Override
	public boolean hasEditGroups() {return false;}
	@Override
	public boolean hasThemeSection() {return false;}

	@Override
	public boolean hasColor() {return false;}
	@Override
	public boolean hasTextAlign() {return false;}
	@Override
	public boolean hasWeight() {return false;}
	@Override
	public boolean hasVisible() {return false;}
	@Override
	public boolean hasThemeColors() {return false;}
	@Override
	public boolean hasOnUp() {return false;}
	@Override
	public boolean hasOnDown() {return false;}
	@Override
	public boolean hasOnHold() {return false;}
	@Override
	public boolean hasOnDoubleTap() {return false;}
}
