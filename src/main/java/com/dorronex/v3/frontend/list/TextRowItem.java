/*
 * Non-selectable list row showing one text label in an inflated layout; it reports row type 1.
 */
package com.dorronex.v3.frontend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;

public class TextRowItem implements RowItem
{
    protected int layoutResId;
    protected String label;
    protected int labelResId;

    /**
     * The layout must contain a TextView with the id text, which getView looks up.
     */
    public TextRowItem(int layoutResId)
    {
        this.layoutResId = layoutResId;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TextRowItem setLabelResId(int resId)
    {
        labelResId = resId;
        return this;
    }

    @Override
    public View getView(Context context, View convertView)
    {
        LayoutInflater mInflater = LayoutInflater.from(context);

        View view;
        // A recycled convertView is reused as it is; otherwise layoutResId is inflated with no
        // parent.
        if (convertView == null)
            view = mInflater.inflate(this.layoutResId, null);
        else
            view = convertView;

        TextView txt = (TextView) view.findViewById(R.id.text);

        // label takes precedence; labelResId is used only when label is null.
        if (label != null)
            txt.setText(label);
        else
            txt.setText(labelResId);

        return view;
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
