/*
 * Shows a control's image scaled to fit and centered, with no pressed-state color. It forwards
 * touch down, touch up, tap, double tap and long press to the builder as the control's actions.
 * The touch handler from the builder calls the listener methods. bindControl resolves the style
 * that sets the background, and onTap passes that style back for re-rendering.
 */
package com.dorronex.v3.frontend.controls;

import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

public class ImageControlView extends AppCompatImageView
        implements ControlView,
        TouchHandler.TouchUpListener,
        TouchHandler.TouchDownListener,
        TouchHandler.TapListener,
        TouchHandler.LongPressListener,
        TouchHandler.DoubleTapListener {

    /**
     * state holds the parent's style, and parentState holds the style resolved for this control,
     * which bindControl and onTap use.
     */
    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;
    TouchHandler touchHandler;

    public ImageControlView(UiBuilder builder, Control control, ControlView parent) {
        super(builder.getHost().getContext());
        this.builder = builder;
        this.control = control;
        this.parent = parent;

        touchHandler = builder.getViewState(this);
        touchHandler.setUpListener(this);
        touchHandler.setTouchDownListener(this);
        touchHandler.setTapListener(this);
        touchHandler.setLongPressListener(this);
        touchHandler.setDoubleTapListener(this);

        setPadding(0, 0, 0, 0);
        setOnTouchListener(touchHandler);
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        // Uses the style that getStyle, just above, resolved for this control.
        setBackgroundColor(parentState.darkColor);

        // Without new image bytes, the current drawable and scale type stay as they are.
        if (more.Image != null) {
            setImageDrawable(RemoteIcons.decodeGravityDrawable(getContext(), more.Image, Gravity.CENTER));
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        builder.sendAction(control.OnUp);
    }

    @Override
    public void onTouchDown(int x, int y) {
        builder.sendAction(control.OnDown);
    }

    @Override
    public void onLongPressAt(int x, int y) {
        // Vibration depends on a hold action being set; sendAction is called in both cases.
        if (control.OnHold != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnHold);
    }

    @Override
    public void onDoubleTapAt(int x, int y) {
        builder.sendAction(control.OnDoubleTap);
    }

    /**
     * Resolve style for this control from its parent's style.
     *
     * @return the resolved style
     */
    @Override
    public Style getStyle() {
        // Resolves the parent's style first, then applies this control's properties over it; the
        // result is both cached and returned.
        state = parent.getStyle();
        parentState = builder.applyControlStyle(state, control);
        return parentState;
    }

    @Override
    public void onTap(int x, int y) {
        if (control.OnTap != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnTap);
        // After the tap action is sent, re-renders this control with its resolved style.
        builder.renderControl(control, parentState);
    }

}
