/*
 * Turns the screen view's frame requests into backend actions: each request becomes an "update"
 * action carrying the region and a full-frame flag, sent silently under the screen remote's name.
 */
package com.dorronex.v3.remoteheads;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.frontend.views.remote.RemoteScreenView;

class ScreenUpdateListener implements RemoteScreenView.FrameListener
{
    final RemoteHeadService service;

    ScreenUpdateListener(RemoteHeadService service)
    {
        this.service = service;
    }

    /**
     * Request a new frame from the server.
     */
    @Override
    public void requestFrame(int x, int y, int width, int height, boolean full)
    {
        Action action = new Action();
        action.Name = "update";
        // Keys x, y, w and h hold the requested region; "update" carries the full flag.
        action = action.put("x", x).put("y", y).put("w", width).put("h", height).put("update", full);

        service.backend.sendActionSilently("Unified.Screen", action,  service.getRemoteSource(), false);
    }
}
