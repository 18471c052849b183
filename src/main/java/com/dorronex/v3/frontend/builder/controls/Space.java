/*
 * An empty text view that carries a control's tap action and has no style or bindable properties:
 * loadStyle returns null and bind does nothing. It registers with the gesture registry only as a
 * hold listener and uses the registry as its touch listener. onTap vibrates when OnTap is set,
 * runs the action, and passes a null style to applyStyle.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.widget.TextView;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;

public class Space extends TextView implements HoldListener, ControlHost
{
    BuilderHost viewFactory;
    ControlHost parent;
    GestureRegistry touchHandler;
    Control control;
    
    public Space(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        touchHandler = host.registerGestures(this);
        touchHandler.addHoldListener(this);
        setOnTouchListener(touchHandler);
    }

    @Override
    public void bind(Control c)
    {
        // No properties here
    }

    @Override
    public ControlStyle loadStyle()
    {
        return null;
    }

    @Override
    public void onTap(int x, int y) 
    {
        if(this.control.OnTap != null)
            DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        viewFactory.runAction(this.control.OnTap);
        // A null style here matches loadStyle, which resolves no style for this control.
        viewFactory.applyStyle(this.control, null);
    }
}
