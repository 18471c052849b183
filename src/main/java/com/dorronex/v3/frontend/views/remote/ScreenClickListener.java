/*
 * Click handler that zooms the bound RemoteScreenView in; ScreenSecondClickListener does the
 * matching zoom out.
 */
package com.dorronex.v3.frontend.views.remote;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {
    final RemoteScreenView screenView;

    ScreenClickListener(RemoteScreenView screenView) {
        this.screenView = screenView;
    }

    @Override
    public void onClick(View v) {
        screenView.zoomIn();
    }
}
