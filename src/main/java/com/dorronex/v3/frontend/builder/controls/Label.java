/*
 * Displays one Control as centered text and turns gestures reported by the shared gesture registry
 * into that control's actions. The constructor registers the view with the registry in every
 * gesture role it implements and installs the registry as its touch listener. bind updates the
 * held Control and resolves style through the parent chain. The tap, hold, up, down and double-tap
 * callbacks each pass the matching action to the host, and tap and hold also vibrate when their
 * action is set.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.view.Gravity;
import android.widget.TextView;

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

public class Label extends TextView implements DoubleTapTarget, DoubleTapListener, HoldTarget, HoldListener, ControlTarget, ControlHost
{
    BuilderHost viewFactory;
    ControlHost parent;
    GestureRegistry touchHandler;
    Control control;
    /**
     * Style from the most recent loadStyle call; it is null until bind or loadStyle has run.
     */
    ControlStyle style;
    ControlStyle parentStyle;
    
    public Label(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        // The returned registry becomes the touch listener below, so the roles registered on it
        // decide which callbacks this view gets.
        touchHandler = host.registerGestures(this);
        touchHandler.addControlTarget(this);
        touchHandler.addDoubleTapListener(this);
        touchHandler.addHoldListener(this);
        touchHandler.addHoldTarget(this);
        touchHandler.addDoubleTapTarget(this);
        setPadding(0,0,0,0);
        setOnTouchListener(touchHandler);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void bind(Control c)
    {
        // syncControl runs before loadStyle, so any change it makes to the held control is seen by
        // the style lookup.
        viewFactory.syncControl(control, c);
        
        loadStyle();
        
        setBackgroundColor(style.backgroundColor);
        setTextColor(style.textColor);
        setTextSize(16);
        
        // A null Text or TextAlign leaves the current text and gravity as they were, so a bind
        // that carries only some fields updates only those.
        if(c.Text != null)
            setText(c.Text);
        
        if(c.TextAlign != null)
            setGravity(DisplayUtils.parseGravity(c.TextAlign));
    }

    @Override
    public ControlStyle loadStyle()
    {
        // Asks the parent for its style on every call, so the result follows the parent's current
        // style rather than an earlier one.
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }

    @Override
    public void onUp(int x, int y) 
    {
        viewFactory.runAction(this.control.OnUp);
    }

    @Override
    public void onDown(int x, int y) 
    {
        viewFactory.runAction(this.control.OnDown);
    }

    @Override
    public void onTap(int x, int y) 
    {
        if(this.control.OnTap != null)
            DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        viewFactory.runAction(this.control.OnTap);
        // Runs after the action and uses the style cached by the last loadStyle.
        viewFactory.applyStyle(this.control, style);
    }

    @Override
    public void onHold(int x, int y)
    {
        if(this.control.OnHold != null)
            DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        viewFactory.runAction(this.control.OnHold);
    }

    @Override
    public void onDoubleTap(int x, int y) 
    {
        viewFactory.runAction(this.control.OnDoubleTap);
    }
}
