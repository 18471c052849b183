/*
 * Contract for list rows: supplies a view, an enabled state and a type number.
 */
package com.dorronex.v3.frontend.list;

import android.content.Context;
import android.view.View;

public interface RowItem
{
    View getView(Context context, View convertView);
    boolean isEnabled();
    int getType();
}
