/*
 * A toggle button whose background is a flat colour from the style, optionally under an icon or
 * image: light when checked, dark when not, and the pressed colour while touched. The factory's
 * TouchHandler is installed as the touch listener and reports down, up, tap and long press; these
 * send OnDown, OnUp, OnTap and OnHold, and a checked-state change sends OnChange. The touch and
 * check callbacks read the style cached by bindControl, so a bind must come first.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.frontend.gesture.TouchHandler.LongPressListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TapListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchDownListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchUpListener;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

public class ToggleView extends ToggleButton implements ControlView,
		OnCheckedChangeListener, TouchUpListener, TouchDownListener, TapListener, LongPressListener {

	Control control;
	ControlView parent;
	Style style, parentStyle;
	UiBuilder factory;
	TouchHandler gestureHandler;
	/**
	 * Null means a plain colour background; otherwise the image is drawn over backgroundColor.
	 */
	BitmapDrawable backgroundImage;
	/**
	 * The current colour, recomputed on each bind, touch and check change before updateBackground
	 * runs.
	 */
	int backgroundColor;
	
	public ToggleView(UiBuilder factory,
			Control ctrl, ControlView parent) {
		super(factory.getHost().getContext());
		this.factory = factory;
		this.control = ctrl;
		this.parent = parent;
		// set up gesture detector
		gestureHandler = factory.getViewState(this);
		gestureHandler.setUpListener(this);
		gestureHandler.setTouchDownListener(this);
		gestureHandler.setTapListener(this);
		gestureHandler.setLongPressListener(this);
		// A single space for text, on and off keeps the button from showing ToggleButton's default
		// on and off labels.
		this.setText(" ");
		this.setTextOn(" ");
		this.setTextOff(" ");
		this.setTextSize(16);
		// set up button
		setPadding(0, 0, 0, 0);
		setOnCheckedChangeListener(this);
		setOnTouchListener(gestureHandler);
	}
	
	private void updateBackground()
	{
		if (backgroundImage == null)
			setBackgroundColor(backgroundColor);
		else
			setBackgroundDrawable(RemoteIcons.withColorBackground(backgroundColor, backgroundImage));
	}

	@Override
	public void bindControl(Control update) {
		// apply new data to control
		factory.mergeControl(control, update);

		// apply style
		getStyle();
		this.setTextColor(style.textColor);

		// process control
		if (update.Icon != null)
		    backgroundImage = RemoteIcons.loadIconDrawable(factory.getHost().getContext(), update.Icon, Gravity.CENTER);
		// If an update has both Icon and Image, the Image wins because it is applied second.
		if (update.Image != null)
		    backgroundImage = RemoteIcons.decodeGravityDrawable(getContext(), update.Image, Gravity.CENTER);
		// setChecked fires onCheckedChanged when the state changes, which also sends OnChange.
		if (update.Checked != null)
			this.setChecked((boolean) update.Checked);

		if (update.Text != null) {
			this.setText(update.Text);
			// Using the same text for on and off keeps the label fixed in both states.
			this.setTextOn(update.Text);
			this.setTextOff(update.Text);
		}

		if (update.TextAlign != null)
			this.setGravity(AppHelper.withHighBit(update.TextAlign));
		
		// Recomputed after the Checked update so the colour matches the final state.
		backgroundColor = isChecked() ? style.lightColor : style.darkColor;
		updateBackground();
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		// The pressed colour overrides the checked colour until onTouchUp restores it.
		backgroundColor = style.pressedColor;
		updateBackground();
		factory.sendAction(control.OnDown);
	}
	
	@Override
	public void onLongPressAt(int x, int y) {
		// Only the vibration depends on OnHold being set; the send below runs on every long press.
		if (control.OnHold != null)
			AppHelper.vibrateIfEnabled(factory.getHost().getContext());
		factory.sendAction(control.OnHold);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		backgroundColor = isChecked() ? style.lightColor : style.darkColor;
		updateBackground();
		if (control.OnChange != null) {
			factory.sendAction(control.OnChange.put("Checked", isChecked));
		}
	}

	@Override
	public void onTouchUp(int x, int y) {
		// Release restores the colour for the current checked state.
		backgroundColor = isChecked() ? style.lightColor : style.darkColor;
		updateBackground();
		factory.sendAction(control.OnUp);
	}

	@Override
	public Style getStyle() {
		parentStyle = parent.getStyle();
		style = factory.applyControlStyle(parentStyle, control);
		return style;
	}

	@Override
	public void onTap(int x, int y) {
		// As with long press, only the vibration depends on OnTap being set.
		if (control.OnTap != null)
			AppHelper.vibrateIfEnabled(factory.getHost().getContext());
		factory.sendAction(control.OnTap);
	}
}
