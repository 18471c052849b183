/*
 * Forwards long presses to the item's listener; when none is set it returns false, so the press is
 * not consumed.
 */
package com.dorronex.v3.frontend.list;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final ListItem item;

    ItemLongClickListener(ListItem item) {
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        if ( item.longClickListener != null ) {
            return item.longClickListener.onLongClick(view);
        }
        return false;
    }

}
