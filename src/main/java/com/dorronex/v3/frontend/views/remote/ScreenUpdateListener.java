/*
 * Turns each frame request from the screen view into an "update" Action. The Action carries the
 * region as x, y, w and h plus the update flag. It is sent silently to "Unified.Screen" for the
 * fragment's current remote source.
 */
package com.dorronex.v3.frontend.views.remote;

import com.dorronex.v3.backend.data.Action;

class ScreenUpdateListener implements RemoteScreenView.FrameListener {
    final RemoteFragment fragment;

    ScreenUpdateListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestFrame(int x, int y, int width, int height, boolean isUpdate) {
        Action resizeAction = new Action();
        resizeAction.Name = "update";
        Action update = resizeAction.put("x", x).put("y", y)
                .put("w", width).put("h", height).put("update", isUpdate);

        fragment.backend.sendActionSilently("Unified.Screen", update,
                fragment.getRemoteSource(), false);
    }
}
