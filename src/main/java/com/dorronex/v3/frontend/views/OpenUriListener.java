package com.dorronex.v3.frontend.views;

import android.content.Intent;
import android.view.View;

import com.dorronex.v3.backend.core.BackendService;

/**
 * Runs the shared URI, as URIActivity does: the backend service handles its "URI" extra.
 */
class OpenUriListener implements View.OnClickListener {
    final ShareQrActivity activity;

    OpenUriListener(ShareQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startService(new Intent(activity, BackendService.class).putExtra("URI", activity.uri));
    }
}
