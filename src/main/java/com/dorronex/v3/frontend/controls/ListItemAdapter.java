/*
 * Draws each row of a ListControlView from the owner's items list, reusing recycled row views when
 * the list offers them. Every call sets the icon, text visibility, text and typeface from the
 * item, so a recycled row does not keep those from the item it showed before.
 */
package com.dorronex.v3.frontend.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.util.RemoteIcons;

import java.util.List;

import app.core.AppPrefs;

class ListItemAdapter extends ArrayAdapter<ListControlView.ListItem> {

    final UiBuilder builder;
    final ListControlView owner;

    /**
     * objects is the owner's items list, which getView also reads directly through owner.items.
     */
    ListItemAdapter(ListControlView owner, Context context, int resource, List objects, UiBuilder builder) {
        super(context, resource, objects);
        this.builder = builder;
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only reached when the list has no recycled row to hand over, so the row layout is
        // inflated fresh.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) owner.childState.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item, null);
        }
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        TextView text1 = (TextView) v.findViewById(R.id.text1);
        TextView text2 = (TextView) v.findViewById(R.id.text2);
        ListControlView.ListItem item = owner.items.get(position);

        if (item.icon != null) {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of another item.
            icon.setVisibility(View.VISIBLE);
            RemoteIcons.setViewBackground(icon, item.icon);
        } else icon.setVisibility(View.GONE);

        if (item.title != null) {
            text1.setVisibility(View.VISIBLE);
            text1.setText(item.title);
        } else text1.setVisibility(View.GONE);

        if (item.subtitle != null) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(item.subtitle);
        } else text2.setVisibility(View.GONE);

        // When the theme preference is "light", sets both texts to the light theme's primary
        // color; no color is set here for other themes.
        if (AppPrefs.getTheme(builder.getHost().getContext()).equals("light")){
            text1.setTextColor(androidx.core.content.ContextCompat.getColor(builder.getHost().getContext(),R.color.colorPrimary_light_theme));
            text2.setTextColor(androidx.core.content.ContextCompat.getColor(builder.getHost().getContext(),R.color.colorPrimary_light_theme));

        }
        // Unboxes checked, which ListControlView always sets to true or false; checked rows show
        // both lines in bold.
        text1.setTypeface(null, item.checked ? Typeface.BOLD : Typeface.NORMAL);
        text2.setTypeface(null, item.checked ? Typeface.BOLD : Typeface.NORMAL);

        return v;
    }
}
