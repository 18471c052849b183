package com.dorronex.v3.frontend.editor2.modes;

/**
 * Editing a plain list of controls (quick actions, widget controls): the widget bar's limits, and
 * each control keeps only a text, an icon and a tap action.
 */
public class ListEditorMode extends LayoutEditorMode {
	@Override
	public int getType() {
		return CONTROL;
	}

	@Override
	public boolean hasAddSlots() {return false;}

	@Override
	public boolean hasColor() {return false;}
	@Override
	public boolean hasTextAlign() {return false;}
	@Override
	public boolean hasWeight() {return false;}
	@Override
	public boolean hasVisible() {return false;}
}
