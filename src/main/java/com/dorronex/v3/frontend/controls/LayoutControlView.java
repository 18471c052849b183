/*
 * Serves as the root container for a layout and ends the chain of getStyle calls that child
 * controls make on their parents.
 */
package com.dorronex.v3.frontend.controls;

import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;

public class LayoutControlView extends LinearLayout implements ControlView {
    UiBuilder builder;
    Layout layout;
    /**
     * A fixed base style given at construction; getStyle layers the layout's style over it on
     * every call without caching.
     */
    Style parentState;

    public LayoutControlView(UiBuilder builder, Layout layout, Style parentState) {
        super(builder.getHost().getContext());
        this.builder = builder;
        this.layout = layout;
        this.parentState = parentState;
    }

    /**
     * Resolve style for this layout from the parent style.
     *
     * @return style
     */
    @Override
    public Style getStyle() {
        return builder.applyLayoutStyle(parentState, layout);
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * Nothing is merged or styled here, so binding a control to a layout view has no effect.
     */
    @Override
    public void bindControl(Control more) {
    }

}
