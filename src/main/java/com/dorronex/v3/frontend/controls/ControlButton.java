/*
 * Makes a button out of a Control. It takes touch input from a TouchHandler supplied by the
 * factory and sends the control's actions through the factory. Touch down switches to the pressed
 * colour, sends OnDown and schedules a HoldRepeater. Touch up cancels the repeater, restores the
 * idle colour and sends OnUp. A tap sends OnTap and asks the factory to re-render the control, and
 * a long press sends OnHold. The background is either a plain colour or an image drawn over that
 * colour, and it is redrawn whenever the colour changes.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatButton;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchDownListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.LongPressListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TapListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchUpListener;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

public class ControlButton extends AppCompatButton implements ControlView,
        TouchUpListener, TouchDownListener, TapListener, LongPressListener {
    Style style;
    Style parentStyle;
    Control control;
    UiBuilder factory;
    ControlView parent;
    Handler handler;
    /**
     * One shared instance is used so that onTouchUp's removeCallbacks cancels the same runnable
     * that onTouchDown posted.
     */
    protected Runnable holdRunnable = new HoldRepeater(this);
    TouchHandler touchHandler;
    BitmapDrawable backgroundImage;
    int backgroundColor;

    public ControlButton(UiBuilder factory, Control control, ControlView parent) {
        super(factory.getHost().getContext());
        this.factory = factory;
        this.parent = parent;
        this.control = control;

        handler = new Handler();
        touchHandler = factory.getViewState(this);

        touchHandler.setUpListener(this);
        touchHandler.setTouchDownListener(this);
        touchHandler.setTapListener(this);
        // All four listeners are set on the handler before the handler is installed as this view's
        // touch listener.
        touchHandler.setLongPressListener(this);

        setTextSize(16);
        setPadding(0, 0, 0, 0);

        setOnTouchListener(touchHandler);
    }

    /**
     * With no image the view gets a flat colour. Otherwise the image is composed over
     * backgroundColor, so a press recolours behind the image too.
     */
    private void applyBackground() {
        if (backgroundImage == null)
            setBackgroundColor(backgroundColor);
        else
            RemoteIcons
                    .setViewBackground(this,
                            RemoteIcons.withColorBackground(backgroundColor, backgroundImage));
    }

    @Override
    public void bindControl(Control newControl) {
        factory.mergeControl(control, newControl);

        getStyle();

        setTextColor(style.textColor);

        // darkColor is the idle background; onTouchDown swaps in pressedColor and onTouchUp swaps
        // darkColor back.
        backgroundColor = style.darkColor;

        if (newControl.Text != null) {
            setText(newControl.Text);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (newControl.TextAlign != null) {
            setGravity(AppHelper.withHighBit(newControl.TextAlign));
        }

        if (newControl.Icon != null) {
            backgroundImage = RemoteIcons.loadIconDrawable(factory.getHost().getContext(), newControl.Icon, 17);
        }

        // An Image replaces any drawable loaded from Icon on the line above.
        if (newControl.Image != null) {
            backgroundImage = RemoteIcons.decodeGravityDrawable(getContext(), newControl.Image, 17);
        }

        // When Icon is set, the background image ends up cleared and the icon is applied as text,
        // so Icon wins over Image. An Image alone keeps its drawable.
        if (newControl.Icon != null) {
            backgroundImage = null;
            RemoteIcons.applyIconText(getContext(), this, newControl.Icon);
        }

        applyBackground();
    }

    @Override
    public void onTouchDown(int x, int y) {
        backgroundColor = style.pressedColor;
        applyBackground();
        factory.sendAction(control.OnDown);

        // After 1000 ms HoldRepeater runs and reposts itself every 100 ms until touch up. Held for
        // 1.35 s, it runs at 1.0, 1.1, 1.2 and 1.3 s, and each run sends OnTap if OnHold is unset.
        handler.postDelayed(holdRunnable, 1000);
    }

    @Override
    public void onLongPressAt(int x, int y) {
        // Vibration happens only when OnHold is defined, but sendAction is called either way.
        if (control.OnHold != null)
            AppHelper.vibrateIfEnabled(factory.getHost().getContext());

        factory.sendAction(control.OnHold);
    }

    @Override
    public void onTouchUp(int x, int y) {
        // The pending hold repeat is cancelled before anything else, so no OnTap repeat fires
        // after release.
        handler.removeCallbacks(holdRunnable);

        backgroundColor = style.darkColor;
        applyBackground();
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
        if (control.OnTap != null)
            AppHelper.vibrateIfEnabled(factory.getHost().getContext());

        // The control is re-rendered afterwards with parentStyle, which the last getStyle call
        // cached.
        factory.sendAction(control.OnTap);

        // refresh the view
        factory.renderControl(control, parentStyle);
    }
}
