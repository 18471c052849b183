/*
 * Builds a vertical stack of rows from a control's children, splitting them at type 21 children.
 * Each run of other children becomes one row, and each type 21 child becomes a row of its own.
 * Rows take their height from the group's Weight, and each child view takes its width from its own
 * Weight. Every child gets a spacing margin, which the negative padding offsets at the group's
 * edges. All leaf views are kept in a list so bindControl can re-apply them after the group's
 * control and style are updated.
 */
package com.dorronex.v3.frontend.controls;

import android.view.View;
import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;

import java.util.ArrayList;

public class ControlGroupLayout extends LinearLayout implements ControlView {

    final int padding = UiBuilder.spacing;
    String text;
    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;
    ArrayList<View> children;

    public ControlGroupLayout(UiBuilder builder, Control control, ControlView parent) {
        super(builder.getHost().getContext());
        this.builder = builder;
        this.control = control;
        this.parent = parent;
        children = new ArrayList<>();
        // Falls back to an empty string so getText never returns null.
        text = this.control.Text != null ? this.control.Text : "";
        setPadding(-padding, -padding, -padding, -padding);
        setOrientation(VERTICAL);

        buildChildren();
    }

    /**
     * For children A, B, divider D, C (D of type 21), the result is a new type 21 group holding A
     * and B, then D itself, then a group holding C. Adjacent dividers produce no empty groups,
     * because a group is made only when children is non-empty.
     */
    private ArrayList<Control> groupByDivider(Control control) {
        ArrayList<Control> newGroups = new ControlList();
        ControlList children = new ControlList();

        if (control.Children != null) {
            for (Control child : control.Children) {
                if (child.Type == 21) {
                    // create a group and add it
                    if (children.size() > 0) {
                        // make group
                        Control group = new Control();
                        group.Type = 21;
                        group.Children = children;
                        newGroups.add(group);

                        children = new ControlList();
                    }

                    // add our divider
                    newGroups.add(child);
                } else children.add(child);
            }
        }

        // Adds the trailing run that no divider closed.
        if (children.size() > 0) {
            // make group
            Control group = new Control();
            group.Type = 21;
            group.Children = children;
            newGroups.add(group);
        }

        return newGroups;
    }

    private void buildChildren() {
        for (Control group : groupByDivider(this.control)) {
            ControlRow row = new ControlRow(builder, group, this);

            int layoutHeight;
            byte lineWeight;

            // For row heights, a null Weight counts as 1, and a non-zero Weight shares the group's
            // height by ratio. Rows weighted 1 and 2 get a third and two thirds of the space left
            // after wrapped rows. Weight 0 makes the row only as tall as its content.
            if (group.Weight != null) {
                if (group.Weight == 0) {
                    // Height wraps the content
                    layoutHeight = LayoutParams.WRAP_CONTENT;
                    lineWeight = 0;
                } else {
                    // Height comes from the line weight
                    layoutHeight = 0;
                    lineWeight = group.Weight;
                }
            } else {
                layoutHeight = 0;
                lineWeight = 1;
            }

            row.applySize(layoutHeight, lineWeight);

            if (group.Children != null) {
                for (Control child : group.Children) {
                    View view = builder.createView(child, row);
                    // Children the builder cannot build a view for are skipped, so they take no
                    // space in the row.
                    if (view == null) continue;

                    int height;
                    int width;
                    byte weight;

                    // The same rule applies along the row's width: a null Weight counts as 1, 0
                    // wraps the content, and other values share the width by ratio. Every child
                    // fills the row's height.
                    if (child.Weight != null) {
                        if (child.Weight == 0) {
                            // Width wraps the content
                            height = LayoutParams.MATCH_PARENT;
                            width = LayoutParams.WRAP_CONTENT;
                            weight = 0;
                        } else {
                            // Width comes from the control weight
                            height = LayoutParams.MATCH_PARENT;
                            width = 0;
                            weight = child.Weight;
                        }
                    } else {
                        height = LayoutParams.MATCH_PARENT;
                        width = 0;
                        weight = 1;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(padding, padding, padding, padding);
                    params.weight = weight;
                    row.addChild(view, params);

                    // Only leaf views are recorded; bindControl does not rebind the rows
                    // themselves.
                    children.add(view);
                }
            }

            addView(row);
        }
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        // Each leaf is passed to applyControl with a fresh empty Control, after this group's
        // control has been merged and its style resolved.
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

    public String getText() {
        return text;
    }
}
