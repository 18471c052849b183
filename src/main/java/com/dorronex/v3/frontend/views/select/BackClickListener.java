/*
 * Passes a back-button click to the owning fragment's showPreviousPage and ignores its result, so
 * on the first page nothing happens.
 */
package com.dorronex.v3.frontend.views.select;

import android.view.View;

class BackClickListener implements View.OnClickListener {

        final SelectFlipperFragment owner;

        BackClickListener(SelectFlipperFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.showPreviousPage();
        }
    }
