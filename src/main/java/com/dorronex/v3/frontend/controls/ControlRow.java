/*
 * Holds one horizontal row of control views inside a group; the group sizes it through applySize,
 * and bindControl re-applies its recorded children.
 */
package com.dorronex.v3.frontend.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;

import java.util.ArrayList;

public class ControlRow extends LinearLayout implements ControlView {

    final int padding = UiBuilder.spacing;
    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;
    ArrayList<View> children = new ArrayList<>();

    public ControlRow(UiBuilder builder, Control control, ControlView parent) {
        super(builder.getHost().getContext());
        this.builder = builder;
        this.control = control;
        this.parent = parent;
    }

    /**
     * Builds layout params for a vertical parent: full width, with the given height and weight,
     * where height 0 with a positive weight shares the leftover height. The minimum height keeps
     * rows at least itemHeight tall even when they wrap small content.
     */
    public void applySize(int height, int weight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        layoutParams.weight = weight;

        setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);

        setMinimumHeight(UiBuilder.itemHeight);
    }

    /**
     * Recording the view is what lets bindControl reach it; views added with addView directly are
     * not rebound.
     */
    public void addChild(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
        children.add(view);
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        // Children are rebound after the merge and style resolution, each with a fresh empty
        // Control.
        for (View child : children) {
            builder.applyControl(child, new Control());
        }
    }

    @Override
    public Style getStyle() {
        this.parentState = parent.getStyle();
        this.state = builder.applyControlStyle(parentState, control);
        return state;
    }

}
