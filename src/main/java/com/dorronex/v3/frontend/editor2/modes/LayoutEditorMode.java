package com.dorronex.v3.frontend.editor2.modes;

/**
 * Editing a home-screen widget: one bar of buttons and texts that only react to taps, with no
 * touch areas, nested groups or themes.
 */
public class LayoutEditorMode extends EditorMode {
	@Override
	public int getType() {
		return WIDGET;
	}

	@Override
	protected boolean hasTouch() {return false;}

	@Override
	public boolean hasSlots() {return false;}
	@Override
	public boolean hasGroups() {return false;}
	@Override
	public boolean hasEditGroups() {return false;}
	@Override
	public boolean hasThemeSection() {return false;}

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
