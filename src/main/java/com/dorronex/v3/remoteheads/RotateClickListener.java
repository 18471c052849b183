/*
 * Switches the panel between its two orientations by rebuilding it. The content is detached from
 * the old panel and the panel window removed. Content, panel, toolbar and both buttons are then
 * created again with width and height swapped, and the new panel is added at the shared position.
 */
package com.dorronex.v3.remoteheads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class RotateClickListener implements View.OnClickListener
{
    final RemoteHeadService service;

    RotateClickListener(RemoteHeadService service)
    {
        this.service = service;
    }

    @Override
    public void onClick(View view)
    {
        service.rotated = !service.rotated;
        service.container.removeView(service.contentView);

        try
        {
            // Removal fails when the panel is not attached; the error is logged and the rebuild
            // continues.
            service.windowManager.removeView(service.container);
        }
        catch (Exception ex)
        {
            Log.v("head", ex.toString());
        }

        // setupContent also requests a load, but a remote that is already loaded is not loaded
        // again.
        service.setupContent(service.frontend, service.layout);
        service.createContainer();
        // A new toolbar and buttons are needed because the old ones still belong to the discarded
        // panel.
        service.createToolbar();
        service.createFullscreenButton();
        service.createRotateButton();

        service.toolbar.addView(service.fullscreenButton);
        service.toolbar.addView(service.rotateButton);

        service.container.addView(service.toolbar,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, service.toolbarHeight));
        // Rotated content takes the display's height × width: 1080×1920 becomes 1920×1080, drawn
        // at half scale.
        service.container.addView(service.contentView,new LinearLayout.LayoutParams((service.rotated?service.screenSize.y:service.screenSize.x),(service.rotated?service.screenSize.x:service.screenSize.y)));

        service.addContainer();
    }
}
