/*
 * Mirror of MouseToggleClickListener: calls sender.clickOtherButton() normally and sender.click()
 * while pinchEnabled is set, so the two buttons swap roles together when the flag changes.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class MouseToggleInverseClickListener implements View.OnClickListener {
    final RemoteMouseView mouseView;

    MouseToggleInverseClickListener(RemoteMouseView mouseView) {
        this.mouseView = mouseView;
    }

    @Override
    public void onClick(View v) {
        if (mouseView.pinchEnabled) {
            mouseView.sender.click();
        } else {
            mouseView.sender.clickOtherButton();
        }
    }
}
