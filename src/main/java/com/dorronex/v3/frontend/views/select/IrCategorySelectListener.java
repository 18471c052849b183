/*
 * On a category card tap, stores the card as selectedCategory, logs its title as a SELECT_CATEGORY
 * event, rebuilds the brand list and then flips to the next page. The brand and model listeners
 * later read this stored category.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

class IrCategorySelectListener implements CardAdapter.ClickListener {
    final IRSelectFragment fragment;

    IrCategorySelectListener(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(CardAdapter.CardItem item, int position, View v) {
        this.fragment.selectedCategory = item;
        Analytics.trackValue(this.fragment.context, AnalyticsEvent.SELECT_CATEGORY, EventParam.CATEGORY, item.title);
        this.fragment.refreshBrands();
        this.fragment.showNextPage();
    }
}
