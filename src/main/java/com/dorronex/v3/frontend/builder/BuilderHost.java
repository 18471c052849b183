/*
 * Owner-side hooks UiBuilder calls: supplies the Context, receives page actions with a sync flag,
 * renders controls.
 */
package com.dorronex.v3.frontend.builder;

import android.content.Context;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;

public interface BuilderHost
{
	void dispatchAction(String pageId, Action action, boolean sync);
	Context getContext();
	void renderControl(Control ctl, Style style);
}
