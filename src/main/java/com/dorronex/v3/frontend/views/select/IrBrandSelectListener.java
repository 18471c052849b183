/*
 * On a brand card tap, stores the brand and logs a SELECT_BRAND event whose value joins the
 * category and brand titles, for example "TV > Other". It then refreshes the model list and moves
 * to the next page. selectedCategory must already be set.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

class IrBrandSelectListener implements CardAdapter.ClickListener {
    final IRSelectFragment fragment;

    IrBrandSelectListener(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(CardAdapter.CardItem item, int position, View v) {
        this.fragment.selectedBrand = item;
        Analytics.trackValue(this.fragment.context, AnalyticsEvent.SELECT_BRAND, EventParam.BRAND, this.fragment.selectedCategory.title + " > " + item.title);
        this.fragment.refreshModels();
        this.fragment.showNextPage();
    }
}
