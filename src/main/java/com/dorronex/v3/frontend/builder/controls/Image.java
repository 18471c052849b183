/*
 * An ImageView control that shows a Control's image, fitted and centred, over the resolved
 * background colour. Unlike the button controls, it also registers as a DoubleTapTarget, so double
 * taps reach onDoubleTap. It has no pressed colour and no delayed press runnable. Each gesture
 * callback forwards the matching Control action to BuilderHost.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.view.Gravity;
import android.widget.ImageView;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.ControlTarget;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapListener;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapTarget;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;
import com.dorronex.v3.frontend.builder.gestures.HoldTarget;

public class Image extends ImageView implements DoubleTapTarget, DoubleTapListener, HoldTarget,
    HoldListener, ControlTarget, ControlHost
{

    BuilderHost builder;
    ControlHost parent;
    Control control;
    ControlStyle baseLayout;
    ControlStyle layout;

    GestureRegistry touchDispatcher;

    public Image(BuilderHost builder, Control c, ControlHost parent)
    {
        super(builder.getListContext().getContext());
        this.builder = builder;
        this.control = c;
        this.parent = parent;

        touchDispatcher = builder.createGestures(this);
        touchDispatcher.register((ControlTarget) this);
        touchDispatcher.register((DoubleTapListener) this);
        touchDispatcher.register((HoldListener) this);
        touchDispatcher.register((HoldTarget) this);
        touchDispatcher.register((DoubleTapTarget) this);

        setPadding(0, 0, 0, 0);
        setOnTouchListener(touchDispatcher);
    }

    @Override
    public void update(Control c)
    {
        builder.updateControl(control, c);
        resolveLayout();

        setBackgroundColor(layout.backgroundColor);

        // Without a new Image, the drawable and scale type from earlier updates stay in place.
        if (c.Image != null)
        {
            setImageDrawable(DisplayUtils.loadImage(c.Image, Gravity.CENTER));
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public ControlStyle resolveLayout()
    {
        // The parent is resolved first so that this control's style is layered on the inherited
        // one.
        baseLayout = parent.resolveLayout();
        layout = builder.resolveStyle(baseLayout, control);
        return layout;
    }

    @Override
    public void onUp(int sourceId, int pointerId)
    {
        builder.sendAction(control.OnUp);
    }

    @Override
    public void onDown(int sourceId, int pointerId)
    {
        builder.sendAction(control.OnDown);
    }

    @Override
    public void onTap(int sourceId, int pointerId)
    {
        // Feedback plays only when there is a tap action to send.
        if (control.OnTap != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnTap);
        // Unlike Button and ImageButton, this restyles with the control's own resolved layout
        // rather than the parent's.
        builder.applyStyle(control, layout);
    }

    @Override
    public void onHold(int sourceId, int pointerId)
    {
        if (control.OnHold != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnHold);
    }

    @Override
    public void onDoubleTap(int sourceId, int pointerId)
    {
        builder.sendAction(control.OnDoubleTap);
    }
}
