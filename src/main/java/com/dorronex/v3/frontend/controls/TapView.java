/*
 * A text view whose only behaviour is tapping: the factory supplies a TouchHandler that is
 * installed as the touch listener and reports taps back through onTap. bindControl ignores updates
 * and getStyle returns null, so this view takes no data or style from the control.
 */
package com.dorronex.v3.frontend.controls;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.frontend.gesture.TouchHandler.TapListener;
import com.dorronex.v3.util.AppHelper;

public class TapView extends AppCompatTextView implements ControlView,
		TapListener {

	UiBuilder factory;
	Control control;
	ControlView parent;
	TouchHandler gestureHandler;

	public TapView(UiBuilder factory, Control ctrl, ControlView parent) {
		super(factory.getHost().getContext());
		this.factory = factory;
		control = ctrl;
		this.parent = parent;

		gestureHandler = factory.getViewState(this);
		gestureHandler.setTapListener(this);
		this.setOnTouchListener(gestureHandler);
	}

	@Override
	public void bindControl(Control update) {
	}

	@Override
	public Style getStyle() {
		return null;
	}

	@Override
	public void onTap(int x, int y) {
		// Only the vibration depends on OnTap being set; the send and the re-render below run on
		// every tap.
		if (control.OnTap != null)
			AppHelper.vibrateIfEnabled(factory.getHost().getContext());
		factory.sendAction(control.OnTap);
		factory.renderControl(control, null);
	}
}
