/*
 * Click handler that zooms the bound RemoteScreenView out, the counterpart of
 * ScreenClickListener's zoom in.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class ScreenSecondClickListener implements View.OnClickListener {
    final RemoteScreenView screenView;

    ScreenSecondClickListener(RemoteScreenView screenView) {
        this.screenView = screenView;
    }

    @Override
    public void onClick(View v) {
        screenView.zoomOut();
    }
}
