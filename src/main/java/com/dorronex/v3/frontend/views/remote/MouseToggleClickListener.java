/*
 * Calls sender.click() normally, or clickOtherButton() while the mouse view's pinchEnabled flag is
 * set; MouseToggleInverseClickListener uses the opposite mapping.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class MouseToggleClickListener implements View.OnClickListener {
    final RemoteMouseView mouseView;

    MouseToggleClickListener(RemoteMouseView mouseView) {
        this.mouseView = mouseView;
    }

    @Override
    public void onClick(View v) {
        if (mouseView.pinchEnabled) {
            mouseView.sender.clickOtherButton();
        } else {
            mouseView.sender.click();
        }
    }
}
