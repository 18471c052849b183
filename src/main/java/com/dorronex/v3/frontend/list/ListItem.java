/*
 * Builder-style row model that binds its title, subtitle, icon and check or radio state onto an
 * inflated row. Each setter returns this for chaining. getView inflates the layout only when no
 * view is recycled, caches the child views in a ViewHolder tag, hides every optional child, and
 * then shows only what this item sets. Clicks go through ItemClickListener, which reads and
 * updates the mode, checked flag and radio group stored here.
 */
package com.dorronex.v3.frontend.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.util.RemoteIcons;

public class ListItem implements RowItem {

    public static interface ItemClickCallback {
        public void onItemClick(ListItem item);
    }

    public static interface LongClickListener {
        public boolean onLongClick(View view);
    }

    public static interface CheckedListener {
        public void onChecked(boolean checked);
    }

    /**
     * The click listeners read these fields at event time, so a listener set after the view is
     * bound still takes effect.
     */
    protected ItemClickCallback clickListener;
    protected LongClickListener longClickListener;
    protected CheckedListener checkedListener;

    protected int layoutRes;

    /**
     * A non-null title takes precedence over titleRes, and a non-null subtitle over subtitleRes;
     * with a null subtitle and a subtitleRes of 0, the second line stays hidden.
     */
    protected String title;
    protected String subtitle;
    protected int titleRes;
    protected int subtitleRes;

    protected int iconRes;
    protected int iconSize;
    /**
     * rightIconRes and backgroundColor have no setter in this class, so they stay 0 (not drawn)
     * unless a subclass assigns them.
     */
    protected int rightIconRes;
    protected int iconBackgroundRes;
    protected int backgroundColor;
    protected boolean enabled;
    /**
     * Stores the selection on the item rather than the view; the radio's change listener and
     * ItemClickListener both write it, so it survives view recycling.
     */
    protected boolean checked;
    protected boolean multiLine;
    protected int index;
    protected Object tag;

    protected RadioGroupManager radioGroup;
    protected IconSide iconSide;
    protected SelectionMode mode;
    protected Drawable iconDrawable;


    /**
     * IconSide also decides which side the check box or radio button appears on.
     */
    protected enum IconSide {Left,Right}
    protected enum SelectionMode {Check, Radio, None}

    /**
     * Defaults: icon on the left, no selection mode, enabled, multi-line subtitle, no icon and no
     * tag.
     */
    public ListItem(int layoutRes) {
        this.layoutRes = layoutRes;
        this.iconSide = IconSide.Left;
        this.mode = SelectionMode.None;
        this.enabled = true;
        this.index = -1;
        this.iconBackgroundRes = 0;
        this.iconDrawable = null;
        this.rightIconRes = 0;
        this.iconRes = 0;
        this.multiLine = true;
        this.tag = null;
    }

    public ListItem setClickListener(ItemClickCallback c) {
        this.clickListener = c;
        return this;
    }

    public ListItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public ListItem setTitleRes(int res) {
        this.titleRes = res;
        return this;
    }

    public ListItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ListItem setSubtitleRes(int res) {
        this.subtitleRes = res;
        return this;
    }

    public ListItem setIconBackgroundRes(int res) {
        this.iconBackgroundRes = res;
        return this;
    }

    public ListItem setIconDrawable(Drawable d) {
        this.iconDrawable = d;
        return this;
    }

    public ListItem setIcon(int iconRes, int iconSize) {
        this.iconRes = iconRes;
        this.iconSize = iconSize;
        return this;
    }

    /**
     * setCheck and setRadio both set the mode, so whichever is called last decides which control
     * is shown.
     */
    public ListItem setCheck(boolean checked) {
        this.mode = SelectionMode.Check;
        this.checked = checked;
        return this;
    }

    public ListItem setCheckedListener(CheckedListener cl) {
        this.checkedListener = cl;
        return this;
    }

    public ListItem setRadio(boolean checked) {
        this.mode = SelectionMode.Radio;
        this.checked = checked;
        return this;
    }

    public ListItem setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    public ListItem setRadioGroup(RadioGroupManager group) {
        this.radioGroup = group;
        return this;
    }

    public ListItem setIconRight() {
        this.iconSide = IconSide.Right;
        return this;
    }

    public ListItem setLongClickListener(LongClickListener cl) {
        this.longClickListener = cl;
        return this;
    }

    public ListItem setMultiLine(boolean value) {
        this.multiLine = value;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View getView(Context context, View v) {

        if ( v == null ) {
            v = LayoutInflater.from(context).inflate(layoutRes, null);
            ViewHolder h = new ViewHolder();
            h.icon = (ImageView) v.findViewById(R.id.icon);
            h.iconRight = (ImageView) v.findViewById(R.id.iconRight);
            h.text1 = (TextView) v.findViewById(R.id.text1);
            h.text2 = (TextView) v.findViewById(R.id.text2);
            h.checkLeft = (CheckBox) v.findViewById(R.id.checkLeft);
            h.checkRight = (CheckBox) v.findViewById(R.id.checkRight);
            h.radioLeft = (RadioButton) v.findViewById(R.id.radioLeft);
            h.radioRight = (RadioButton) v.findViewById(R.id.radioRight);
            // The holder is stored as the view's tag, so a recycled view skips the findViewById
            // lookups.
            v.setTag(h);
        }

        ViewHolder h = (ViewHolder) v.getTag();

        ImageView icon = h.icon;
        ImageView iconRight = h.iconRight;
        TextView  text1 = h.text1;
        TextView  text2 = h.text2;
        CheckBox checkLeft = h.checkLeft;
        CheckBox checkRight = h.checkRight;
        RadioButton radioLeft = h.radioLeft;
        RadioButton radioRight = h.radioRight;

        // Picks the control on the side set by iconSide; the controls on the other side stay
        // hidden.
        CheckBox checkBox = iconSide == IconSide.Left ? checkLeft : checkRight;
        RadioButton radioButton = iconSide == IconSide.Left ? radioLeft : radioRight;

        // Both listeners are replaced on every bind, because a recycled view may still carry
        // another item's listeners.
        v.setOnClickListener(new ItemClickListener(this, radioButton, checkBox));
        v.setOnLongClickListener(new ItemLongClickListener(this));
        v.setEnabled(enabled);

        // Every optional part is hidden and cleared first, so a recycled row does not show the
        // previous item's icon, controls or subtitle; this requires the layout to contain all
        // eight views.
        icon.setVisibility(View.GONE);
        icon.setImageDrawable(null);
        icon.setBackgroundResource(0);
        iconRight.setVisibility(View.GONE);
        radioLeft.setVisibility(View.GONE);
        radioRight.setVisibility(View.GONE);
        checkLeft.setVisibility(View.GONE);
        checkRight.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);

        // Icon order is a drawable first, then a background resource, then a label icon rendered
        // from iconRes at iconSize; for example, with both iconDrawable and iconRes set, only the
        // drawable is shown.
        if ( iconDrawable != null ) {
            icon.setVisibility(View.VISIBLE);
            RemoteIcons.setViewBackground(icon, iconDrawable);
        }
        else if ( iconBackgroundRes != 0 )  {
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(iconBackgroundRes);
        } else if ( this.iconRes != 0 ) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageBitmap(RemoteIcons.renderLabelIcon(context, this.iconRes, iconSize, false));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // A zero color leaves the view's background unchanged.
        if ( backgroundColor != 0 ) {
            v.setBackgroundColor(backgroundColor);
        }

        if ( rightIconRes != 0 ) {
            iconRight.setVisibility(View.VISIBLE);
            iconRight.setBackgroundResource(rightIconRes);
        }

        switch (mode) {
            case Radio: {
                radioButton.setVisibility(View.VISIBLE);
                // The old listener is removed before setChecked, so restoring the state does not
                // fire a listener left on this recycled view by another item.
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setChecked(checked);
                // The group unchecks other rows' radios, and their items keep that state.
                radioButton.setOnCheckedChangeListener((button, isChecked) -> checked = isChecked);
                break;
            }
            case Check: {
                // Check mode adds no change listener; ItemClickListener updates checked after
                // toggling the box.
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(checked);
                break;
            }
        }

        text1.setVisibility(View.VISIBLE);
        text1.setEnabled(enabled);
        if ( title != null ) {
            text1.setText(title);
        }  else {
            // Callers must set either a title or a nonzero titleRes, because setText with resource
            // id 0 throws Resources.NotFoundException.
            text1.setText(titleRes);
        }

        text2.setSingleLine(!multiLine);
        // With multiLine true the subtitle wraps up to 10 lines; with false it is cut to a single
        // line.
        text2.setMaxLines(multiLine? 10 : 1);
        if ( subtitle != null ) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(subtitle);
        } else if ( subtitleRes != 0 ) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(subtitleRes);
        }

        if ( radioGroup != null ) {
            // Every bind adds this row's button to the group, so the group gathers each button it
            // has bound, repeats from recycled views included; select unchecks all of them before
            // checking the clicked one.
            radioGroup.add(radioButton);
        }

        return v;
    }

    static class ViewHolder {
        ImageView icon;
        ImageView iconRight;
        TextView  text1;
        TextView  text2;
        CheckBox  checkLeft;
        CheckBox  checkRight;
        RadioButton radioLeft;
        RadioButton radioRight;
    }

}
