/*
 * Cycles two preference pages through three states on each click: both hidden ("..."), first shown
 * ("1/2"), second shown ("2/2"), then back to both hidden. The button label is updated to match
 * each state.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;
import android.widget.Button;

class PageFlipClickListener implements View.OnClickListener {
    final RemoteInputView inputView;
    final View firstPage;
    final View secondPage;
    final Button pageButton;

    PageFlipClickListener(RemoteInputView inputView, View firstPrefs,
                          View secondPrefs, Button pageButton) {
        this.inputView = inputView;
        this.firstPage = firstPrefs;
        this.secondPage = secondPrefs;
        this.pageButton = pageButton;
    }

    @Override
    public void onClick(View v) {
        // Any other combination, such as both pages visible, matches no branch, and the click
        // changes nothing.
        if (firstPage.getVisibility() == View.GONE &&
                secondPage.getVisibility() == View.GONE) {
            firstPage.setVisibility(View.VISIBLE);
            secondPage.setVisibility(View.GONE);
            pageButton.setText("1/2");
        } else if (firstPage.getVisibility() == View.VISIBLE &&
                secondPage.getVisibility() == View.GONE) {
            firstPage.setVisibility(View.GONE);
            secondPage.setVisibility(View.VISIBLE);
            pageButton.setText("2/2");
        } else if (firstPage.getVisibility() == View.GONE &&
                secondPage.getVisibility() == View.VISIBLE) {
            firstPage.setVisibility(View.GONE);
            secondPage.setVisibility(View.GONE);
            pageButton.setText("...");
        }
    }
}
