/*
 * Holds a Layout and a base style, and answers loadStyle for the controls below it. It ends the
 * chain of parent loadStyle calls those controls make. It takes no part in binding.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;

public class Root extends LinearLayout implements ControlHost
{
    Layout layout;
    BuilderHost viewFactory;
    ControlStyle style;
    
    public Root(BuilderHost builderHost, Layout takeFrom, ControlStyle style)
    {
        super(builderHost.listContext().getContext());
        
        viewFactory = builderHost;
        layout = takeFrom;
        this.style = style;
    }

    /**
     * Binding does nothing here; content comes from the Layout given at construction.
     */
    @Override
    public void bind(Control c)
    {
        // Not supported
    }
    
    @Override
    public ControlStyle loadStyle()
    {
        // Builds a new style from the base style and the layout on every call rather than keeping
        // a cached one.
        return viewFactory.resolveStyle(style, layout);
    }
    
    public Layout getLayout()
    {
        return layout;
    }

}
