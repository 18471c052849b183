/*
 * Handles a category card tap. selectedCategory must be stored before filterRemotes runs, because
 * that method does nothing while it is null. The grid is rebuilt before flipping pages.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

class CategorySelectListener implements CardAdapter.ClickListener {
    final NewSelectFragment fragment;

    CategorySelectListener(NewSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(CardAdapter.CardItem item, int position, View v) {
        this.fragment.selectedCategory = item;
        this.fragment.filterRemotes();
        this.fragment.showNextPage();
    }
}
