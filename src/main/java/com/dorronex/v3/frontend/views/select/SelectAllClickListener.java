/*
 * Handles the select-all button by logging its analytics event, then having the owning fragment
 * add every non-hidden remote to the saved selection, without duplicates, and finish the activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;

class SelectAllClickListener implements View.OnClickListener {

        final SelectFlipperFragment owner;

        SelectAllClickListener(SelectFlipperFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Analytics.track(owner.context, AnalyticsEvent.SELECT_SELECT_ALL);
            owner.applySelection(true);
        }
    }
