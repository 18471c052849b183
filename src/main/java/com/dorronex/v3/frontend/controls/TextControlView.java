/*
 * Shows a control's text, centered by default, in the resolved style's colors. It forwards touch
 * down, touch up, tap, double tap and long press to the builder as the control's actions. The
 * builder's touch handler calls the listener methods. bindControl resolves the style used for the
 * colors, and onTap passes that style back for re-rendering.
 */
package com.dorronex.v3.frontend.controls;

import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.util.AppHelper;

public class TextControlView extends AppCompatTextView implements
        ControlView,
        TouchHandler.TouchUpListener,
        TouchHandler.TouchDownListener,
        TouchHandler.TapListener,
        TouchHandler.LongPressListener,
        TouchHandler.DoubleTapListener {

    /**
     * state holds the parent's style, and parentState holds the style resolved for this control.
     */
    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;
    TouchHandler touchHandler;

    public TextControlView(UiBuilder builder, Control control, ControlView parent) {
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
        // Centered text is the default; bindControl replaces it only when TextAlign is given.
        setGravity(Gravity.CENTER);
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        setBackgroundColor(parentState.darkColor);
        setTextColor(parentState.textColor);
        // Text size is fixed at 16 sp on every bind, whatever the style.
        setTextSize(16);

        // A bind without Text keeps the current text.
        if (more.Text != null)
            setText(more.Text);

        if (more.TextAlign != null) {
            // AppHelper.modeFlags turns the alignment value into gravity flags; without TextAlign,
            // the previous gravity stays.
            setGravity(AppHelper.modeFlags(more.TextAlign));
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
        // Vibrates only if a hold action exists; sendAction runs in both cases.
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
        // Resolves the parent first, then applies this control's properties over it and returns
        // the result.
        state = parent.getStyle();
        parentState = builder.applyControlStyle(state, control);
        return parentState;
    }

    @Override
    public void onTap(int x, int y) {
        if (control.OnTap != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnTap);
        // After the tap action, re-renders this control with its resolved style.
        builder.renderControl(control, parentState);
    }
}
