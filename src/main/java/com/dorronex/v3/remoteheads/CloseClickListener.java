/*
 * Collapses the expanded panel back into the floating head. It removes the panel window, copies
 * the panel's origin into the shared position, then re-adds the head at that spot.
 */
package com.dorronex.v3.remoteheads;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final RemoteHeadService service;

    CloseClickListener(RemoteHeadService service)
    {
        this.service = service;
    }

    @Override
    public void onClick(View view)
    {
        service.windowManager.removeView(service.container);
        service.position.x = service.containerParams.x;
        service.position.y = service.containerParams.y;
        service.addHead();
    }
}
