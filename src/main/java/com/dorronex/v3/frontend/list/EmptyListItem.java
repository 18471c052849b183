/*
 * A blank row that cannot be selected: it reuses the recycled view or creates an empty
 * LinearLayout, and its type 2 falls within ItemAdapter's three view types.
 */
package com.dorronex.v3.frontend.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class EmptyListItem implements RowItem {

    @Override
    public View getView(Context context, View v) {
        return v == null ? new LinearLayout(context) : v;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
