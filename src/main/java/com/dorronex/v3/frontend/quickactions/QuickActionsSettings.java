package com.dorronex.v3.frontend.quickactions;

import com.dorronex.v3.backend.data.Layout;

/**
 * The quick-actions notification: its layout id, the three switches and the layout.
 */
public class QuickActionsSettings {
	public String id;
	public boolean enabled;
	public boolean editable;
	public boolean lockscreen;
	public Layout layout;
}
