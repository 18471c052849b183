/*
 * Stores the tapped card as the fragment's selectedBrand before calling refreshSelection, so that
 * call can see the new choice. The index and view go unused.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

class SelectItemListener  implements CardAdapter.ClickListener {

    final NewSelectFragment fragment;

    SelectItemListener(NewSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(CardAdapter.CardItem item, final int index, View v) {
        fragment.selectedBrand = item;
        fragment.refreshSelection();
    }
}
