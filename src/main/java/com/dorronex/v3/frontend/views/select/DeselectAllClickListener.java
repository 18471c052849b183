/*
 * Handles the deselect-all button by logging its analytics event, then having the owning fragment
 * remove every non-hidden remote from the saved selection and finish its activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;

class DeselectAllClickListener implements View.OnClickListener {

        final SelectFlipperFragment owner;

        DeselectAllClickListener(SelectFlipperFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            Analytics.track(owner.context, AnalyticsEvent.SELECT_DESELECT_ALL);
            owner.applySelection(false);
        }
    }
