/*
 * Views built from a Control: rebind to new data and expose their Style.
 */
package com.dorronex.v3.frontend.builder;

import com.dorronex.v3.backend.data.Control;

public interface ControlView
{
	void bindControl(Control ctl);
	Style getStyle();
}
