/*
 * A toggle button that shows a control's text and optional icon, with a background color that
 * tracks both the checked state and touches. updateBackground builds the background from
 * backgroundColor and icon. bind and check changes set that color to the active or normal style
 * color, a press sets the pressed color, and a release restores the color for the checked state.
 * Check changes send OnChange with the new state. Gesture callbacks from the registry run OnUp,
 * OnDown, OnTap and OnHold, and tap and hold vibrate when their action is set. Tabs uses this
 * control for its header.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.ControlTarget;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapListener;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;
import com.dorronex.v3.frontend.builder.gestures.HoldTarget;

public class Toggle extends ToggleButton implements CompoundButton.OnCheckedChangeListener, DoubleTapListener, HoldTarget, HoldListener, ControlTarget, ControlHost
{
    BuilderHost viewFactory;
    ControlHost parent;
    GestureRegistry touchHandler;
    Control control;
    ControlStyle style;
    ControlStyle parentStyle;
    /**
     * The color most recently chosen for the background, kept separately so updateBackground can
     * combine it with the icon.
     */
    int backgroundColor;
    /**
     * Stays set across binds, so a later bind without Icon or Image keeps the previous icon.
     */
    BitmapDrawable icon;
    
    public Toggle(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        touchHandler = host.registerGestures(this);
        touchHandler.addControlTarget(this);
        touchHandler.addDoubleTapListener(this);
        touchHandler.addHoldListener(this);
        touchHandler.addHoldTarget(this);
        
        // A single space for all three labels, so the button does not show ToggleButton's default
        // on and off labels.
        setText(" ");
        setTextOn(" ");
        setTextOff(" ");
        setTextSize(16);
        setPadding(0, 0, 0, 0);
        setOnCheckedChangeListener(this);
        
        setOnTouchListener(touchHandler);
    }
    
    @Override
    public void bind(Control c)
    {
        viewFactory.syncControl(control, c);
        
        loadStyle();
        
        setTextColor(style.textColor);
        
        if(c.Icon != null)
            icon = DisplayUtils.loadIconBitmap(viewFactory.listContext().getContext(), c.Icon, Gravity.CENTER);
        
        // Image is applied after Icon, so when both are set the image wins.
        if(c.Image != null)
            icon = DisplayUtils.loadImage(c.Image, Gravity.CENTER);
        
        // setChecked calls onCheckedChanged only when the state actually changes, which then sends
        // OnChange; the lines below recompute the background for the unchanged case too.
        if(c.Checked != null)
            setChecked(c.Checked);
        
        if(c.Text != null)
        {
            setText(c.Text);
            // The on and off labels get the text as well, because ToggleButton replaces the
            // displayed text with one of them on each check change.
            setTextOn(c.Text);
            setTextOff(c.Text);
        }
        
        if(c.TextAlign != null)
        {
            setGravity(DisplayUtils.parseToggleGravity(c.TextAlign));
        }
        
        backgroundColor = isChecked() ? style.activeColor : style.backgroundColor;
        updateBackground();
    }

    @Override
    public ControlStyle loadStyle()
    {
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }
    
    private void updateBackground()
    {
        if(icon == null)
        {
            setBackgroundColor(backgroundColor);
        }
        else
        {
            // With an icon, the background is a drawable built from the current color and the
            // icon.
            setBackgroundDrawable(DisplayUtils.colorDrawable(backgroundColor, icon));
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Reads isChecked() rather than the parameter; both hold the new state at this point.
        backgroundColor = isChecked() ? style.activeColor : style.backgroundColor;
        updateBackground();
        
        // setChecked calls from bind or from a Tabs header also arrive here, so they send OnChange
        // as well as user taps do.
        if(control.OnChange != null)
            viewFactory.runAction(control.OnChange.put("Checked", isChecked));
    }
    
    @Override
    public void onUp(int x, int y) 
    {
        // Release restores the color that matches the current checked state. The next check change
        // or bind recomputes it.
        backgroundColor = isChecked() ? style.activeColor : style.backgroundColor;
        updateBackground();
        viewFactory.runAction(this.control.OnUp);
    }

    @Override
    public void onDown(int x, int y) 
    {
        // The pressed color replaces the checked-state color until onUp or a check change.
        backgroundColor = style.pressedColor;
        updateBackground();
        viewFactory.runAction(this.control.OnDown);
    }

    @Override
    public void onTap(int x, int y) 
    {
        if(this.control.OnTap != null)
            DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        viewFactory.runAction(this.control.OnTap);
    }

    @Override
    public void onHold(int x, int y)
    {
        if(this.control.OnHold != null)
            DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        viewFactory.runAction(this.control.OnHold);
    }
}
