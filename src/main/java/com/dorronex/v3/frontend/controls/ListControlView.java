/*
 * Shows a control's type 6 children as a scrolling list with title, subtitle, icon and checked
 * state, and turns item clicks and long clicks into actions. bindControl rebuilds the shared items
 * list from new children and notifies the adapter, which reads the same list to draw rows. The
 * click handlers send the list's own action with the item position, then the action of the
 * matching child. That child is found by counting only type 6 children, so positions line up with
 * the shown items.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;

public class ListControlView extends ListView implements
        ControlView,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;

    /**
     * The adapter is built over this same list, so clearing and refilling it in bindControl
     * changes what the list shows once notifyDataSetChanged is called.
     */
    ArrayList<ListItem> items;
    ArrayAdapter<ListItem> adapter;
    /**
     * The builder's host, whose context is used to inflate rows and load icons.
     */
    BuilderHost childState;

    public ListControlView(UiBuilder builder, Control control, ControlView parent) {
        super(builder.getHost().getContext());

        this.builder = builder;
        this.control = control;
        this.parent = parent;
        childState = builder.getHost();
        items = new ArrayList<>();

        adapter = new ListItemAdapter(ListControlView.this, this.childState.getContext(),
                R.layout.list_item, items, builder);
        setAdapter(adapter);
        setFastScrollEnabled(true);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        // Check for new children
        if (more.Children != null) {
            // Children are replaced only when new ones arrive; a bind without Children keeps the
            // current items and does not refresh the adapter.
            control.Children = more.Children;
            items.clear();
            for (Control child : more.Children) {
                // Only list item children (type 6) are shown
                if (child.Type != null && child.Type == 6) {
                    ListItem listItem = new ListItem();

                    if (child.Text != null) {
                        // Only the first two lines are used: for example, "Power\nLiving
                        // room\nextra" gives the title "Power" and the subtitle "Living room".
                        String[] parts = child.Text.split("\n");
                        if (parts.length >= 1) {
                            listItem.title = parts[0];
                        }
                        if (parts.length >= 2) {
                            listItem.subtitle = parts[1];
                        }
                    }
                    // A named Icon takes precedence over raw Image bytes; with neither, the item
                    // has no icon.
                    if (child.Icon != null) {
                        listItem.icon = RemoteIcons.loadIconDrawableSized(
                                childState.getContext(), child.Icon, Gravity.FILL, true);
                    } else if (child.Image != null) {
                        listItem.icon = RemoteIcons.decodeGravityDrawable(
                                getContext(),
                                child.Image,
                                Gravity.FILL);
                    }

                    // Defaults to false so the adapter can read checked as a boolean without a
                    // null check.
                    if (child.Checked != null) {
                        listItem.checked = child.Checked;
                    } else listItem.checked = false;

                    items.add(listItem);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolve style for this control from its parent's style.
     *
     * @return the resolved style
     */
    @Override
    public Style getStyle() {
        this.parentState = parent.getStyle();
        this.state = builder.applyControlStyle(parentState, control);
        return state;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (control.OnTap != null) {
            // The list-level action gets the clicked position under the key Index through put, and
            // the result of put is what gets sent.
            builder.sendAction(control.OnTap.put("Index", position));
        }

        // A child with its own OnTap also gets that action sent, after the list-level one.
        Control child = shownChild(position);
        if (child != null && child.OnTap != null) {
            builder.sendAction(child.OnTap);
        }
    }

    /**
     * Adapter positions count only type 6 children, so this walks control.Children and decrements
     * position at each of them. For children X (type 3), A and B (type 6) with position 1, X is
     * skipped, A moves position to 0, and B is returned. A position past the last shown child
     * yields null.
     */
    private Control shownChild(int position) {
        if (control.Children == null) return null;
        for (Control child : control.Children) {
            if (child.Type != null && child.Type == 6 && position-- == 0) return child;
        }
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (control.OnHold != null) {
            builder.sendAction(control.OnHold.put("Index", position));
        }

        Control child = shownChild(position);
        if (child != null && child.OnHold != null) {
            builder.sendAction(child.OnHold);
        }
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        return true;    // We handled the long press
    }

    protected class ListItem {
        public String title;
        public String subtitle;
        public Drawable icon;
        public Boolean checked;   // If selected, show ListItem as Bolded.
    }

}
