/*
 * Passes a next-button click to the owning fragment's abstract refreshSelection, so the subclass
 * decides what moving forward does.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

class NextClickListener implements View.OnClickListener {

        final SelectFlipperFragment owner;

        NextClickListener(SelectFlipperFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.refreshSelection();
        }
    }
