/*
 * A text button control built from a Control description. update merges new properties, resolves
 * its style through the parent chain, and paints text, alignment and an icon or image background.
 * Touch input goes through a GestureRegistry from BuilderHost, which calls onDown, onUp, onTap and
 * onHold, and each forwards the matching Control action to the builder. onDown switches to the
 * pressed colour and schedules pressRunnable one second later; onUp cancels it and restores the
 * normal colour.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.util.DrawableUtils;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.ControlTarget;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapListener;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;
import com.dorronex.v3.frontend.builder.gestures.HoldTarget;

public class Button extends android.widget.Button implements DoubleTapListener, HoldTarget,
    HoldListener, ControlTarget, ControlHost
{
    BuilderHost builder;
    ControlHost parent;
    Control control;
    ControlStyle baseLayout;
    ControlStyle layout;
    /**
     * Posted with a 1000 ms delay on each down and removed on up, so it runs only if the press
     * lasts a full second.
     */
    protected Runnable pressRunnable = new ButtonPressRunnable(this);
    Handler handler;
    GestureRegistry touchDispatcher;
    BitmapDrawable backgroundDrawable;
    int backgroundColor;

    public Button(BuilderHost builder, Control c, ControlHost parent)
    {
        super(builder.getListContext().getContext());
        this.builder = builder;
        this.parent = parent;
        this.control = c;

        // Bound to the Looper of the thread that constructs the button, which is where
        // pressRunnable will run.
        handler = new Handler();

        touchDispatcher = builder.createGestures(this);
        touchDispatcher.register((ControlTarget) this);
        touchDispatcher.register((DoubleTapListener) this);
        touchDispatcher.register((HoldListener) this);
        touchDispatcher.register((HoldTarget) this);

        setTextSize(16);
        setPadding(0, 0, 0, 0);
        setOnTouchListener(touchDispatcher);
    }

    @Override
    public void update(Control c)
    {
        // The stored control is merged first so that resolveLayout and the touch handlers see the
        // updated properties.
        builder.updateControl(control, c);
        resolveLayout();

        setTextColor(layout.textColor);
        backgroundColor = layout.backgroundColor;

        if (c.Text != null)
        {
            setText(c.Text);
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (c.TextAlign != null)
            setGravity(DisplayUtils.textAlignToGravity(c.TextAlign));

        // When both Icon and Image are set, the Image drawable wins this step, but the Icon block
        // below then clears it, so an icon always takes precedence. When neither is set, the
        // drawable from an earlier update is kept.
        if (c.Icon != null)
            backgroundDrawable = DisplayUtils.loadIcon(builder.getListContext().getContext(),
                    c.Icon, Gravity.CENTER);

        if (c.Image != null)
            backgroundDrawable = DisplayUtils.loadImage(c.Image, Gravity.CENTER);

        if (c.Icon != null)
        {
            backgroundDrawable = null;
            DisplayUtils.applyIcon(getContext(), this, c.Icon);
        }

        updateBackground();
    }

    /**
     * Resolves the parent first so that this control's style is layered on the inherited one;
     * baseLayout keeps the parent's result for onTap.
     */
    @Override
    public ControlStyle resolveLayout()
    {
        baseLayout = parent.resolveLayout();
        layout = builder.resolveStyle(baseLayout, control);
        return layout;
    }

    /**
     * Uses a plain colour when there is no drawable; otherwise it combines the drawable with the
     * current colour, so pressed-colour changes also show behind the image.
     */
    private void updateBackground()
    {
        if (backgroundDrawable == null)
            setBackgroundColor(backgroundColor);
        else
            DrawableUtils.setBackground(Button.this,
                    DisplayUtils.createBackground(backgroundColor, backgroundDrawable));
    }

    @Override
    public void onUp(int sourceId, int pointerId)
    {
        handler.removeCallbacks(pressRunnable);
        backgroundColor = layout.backgroundColor;
        updateBackground();
        builder.sendAction(control.OnUp);
    }

    @Override
    public void onDown(int sourceId, int pointerId)
    {
        backgroundColor = layout.pressedColor;
        updateBackground();
        builder.sendAction(control.OnDown);
        handler.postDelayed(pressRunnable, 1000);
    }

    @Override
    public void onTap(int sourceId, int pointerId)
    {
        // Feedback plays only when a tap action exists, but sendAction is called either way.
        if (control.OnTap != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnTap);
        // Restyles with the parent's style rather than this button's own resolved layout.
        builder.applyStyle(control, baseLayout);
    }

    @Override
    public void onHold(int sourceId, int pointerId)
    {
        if (control.OnHold != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnHold);
    }
}
