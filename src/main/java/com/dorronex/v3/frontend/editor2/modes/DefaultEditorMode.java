package com.dorronex.v3.frontend.editor2.modes;

/**
 * Editing a whole remote layout: every control type, rows and groups, every property and action.
 */
public class DefaultEditorMode extends EditorMode {
	@Override
	public int getType() {
		return DEFAULT;
	}
}
