/*
 * Moves the wizard pager back one page when the previous button is clicked, and does nothing else.
 */
package com.dorronex.v3.frontend.editor2;

import android.view.View;

class PreviousButtonClickListener implements View.OnClickListener {
    final Editor2URIWizardActivity activity;

    PreviousButtonClickListener(Editor2URIWizardActivity associatedActivity) {
        activity = associatedActivity;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
    }
}
