/*
 * On a model card tap, stores the model and logs the full "category > brand > model" path. It then
 * flips to the next page and adds a RemoteFragment preview for the card's remote into the preview
 * container under the tag "preview". selectedCategory and selectedBrand must both be set already,
 * or building the logged value fails.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.views.remote.RemoteFragment;

class IrModelSelectListener implements CardAdapter.ClickListener {
    final IRSelectFragment fragment;

    IrModelSelectListener(IRSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(CardAdapter.CardItem item, int position, View v) {
        this.fragment.selectedModel = item;
        Analytics.trackValue(this.fragment.context, AnalyticsEvent.SELECT_MODEL, EventParam.MODEL, this.fragment.selectedCategory.title + " > " + this.fragment.selectedBrand.title + " > " + item.title);
        this.fragment.showNextPage();
        // The card's tag must hold a Remote; getTag throws ClassCastException otherwise.
        Remote remote = item.getTag(Remote.class);
        FragmentManager manager = this.fragment.getFragmentManager();
        RemoteFragment fragment = RemoteFragment.newInstance(remote, false);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.main_ir_select_fragment_preview, fragment, "preview");
        transaction.commit();
    }
}
