/*
 * List adapter for the wizard's single-choice lists. Each row shows an entry's label, optional
 * value text, an icon and a radio button checked only at selectedPosition. It shows the caller's
 * list directly, so clear and outside changes alter that list. Icons decoded from entry data are
 * cached by the entry's hashCode. Row clicks go through RowClickListener, which updates
 * selectedPosition and calls the item click listener passed in.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.util.RemoteIcons;

import java.util.Hashtable;
import java.util.List;

public class WizardListAdapter extends BaseAdapter {
    private List<KeyEntry> items;
    /**
     * Receives row clicks forwarded by RowClickListener, which reaches it through package access.
     */
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Row whose radio button is checked, -1 for none; RowClickListener sets it directly.
     */
    int selectedPosition = -1;
    private Context context;
    /**
     * Set once any entry has icon data; from then on, rows without data still show an icon slot
     * with a placeholder.
     */
    private boolean hasIcons = false;
    /**
     * Decoded drawables keyed by KeyEntry.hashCode, filled up front in the constructor and lazily
     * in getView.
     */
    private Hashtable<Integer, BitmapDrawable> iconCache = new Hashtable<Integer, BitmapDrawable>();

    public WizardListAdapter(Context context, List<KeyEntry> items,
            AdapterView.OnItemClickListener clickListener) {
        super();
        this.items = items;
        // Decodes each entry's icon at construction, so only entries added later are decoded in
        // getView.
        for (KeyEntry item : items) {
            if (item.data != null) {
                hasIcons = true;
                iconCache.put(item.hashCode(),
                        RemoteIcons.decodeDrawable(context, item.data));
            }
        }
        this.context = context;
        itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KeyEntry getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public long getItemId(int position) {
        // Each id is 0; row clicks pass the position as the third argument instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView may still show an earlier entry's content.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.wizard_super_list_item, null);
        }

        TextView label = null;
        TextView value = null;
        if (items.get(position).label != null) {
            label = (TextView) v.findViewById(R.id.text1);
            label.setText(items.get(position).label);
        }

        value = (TextView) v.findViewById(R.id.text2);
        if (items.get(position).value != null) {
            value.setVisibility(View.VISIBLE);
            value.setText(items.get(position).value);
        } else {
            value.setVisibility(View.GONE);
        }

        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        // An icon slot is shown when this entry has data or any entry had data; a cached drawable
        // is used first, otherwise the data is decoded and cached, and entries without data get
        // the placeholder.
        if (items.get(position).data != null || hasIcons) {
            icon.setVisibility(View.VISIBLE);
            if (iconCache.containsKey(items.get(position).hashCode())) {
                RemoteIcons.setViewBackground(
                        icon,
                        iconCache.get(items.get(position).hashCode()));
            } else {
                if (items.get(position).data != null) {
                    iconCache.put(items.get(position).hashCode(),
                            RemoteIcons.decodeDrawable(
                                    context, items.get(position).data));
                    RemoteIcons.setViewBackground(
                            icon,
                            iconCache.get(items.get(position).hashCode()));
                    hasIcons = true;
                } else {
                    icon.setBackgroundResource(R.drawable.icon_remote_no_icon_dark);
                }
            }
        }

        // A non-zero mode is a drawable resource id and overrides the icon chosen above.
        if (items.get(position).mode != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(items.get(position).mode);
        }

        RadioButton radioRight = (RadioButton) v.findViewById(R.id.radioRight);
        LinearLayout row = (LinearLayout) v.findViewById(R.id.row);

        if (position == selectedPosition) {
            radioRight.setChecked(true);
        } else {
            radioRight.setChecked(false);
        }
        radioRight.setVisibility(View.VISIBLE);

        // The tag carries the position RowClickListener stores as the selection; a new listener is
        // made on each call because recycled views change position.
        row.setTag(position);
        row.setOnClickListener(new RowClickListener(this, v, position));

        return v;
    }

    /**
     * Selection set from code, used by the select tasks; redrawing the rows updates their radio
     * buttons.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
