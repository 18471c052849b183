/*
 * Handles a tap in the device-selection dialog: the tapped entry becomes the controller's default
 * device, the fragment redraws, and the choice is logged to analytics.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.content.DialogInterface;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import java.util.HashMap;
import java.util.List;

class DeviceSelectListener implements DialogInterface.OnClickListener {
    final IRFragment fragment;
    final List devices;

    DeviceSelectListener(IRFragment fragment, List<RemoteItem> devices) {
        this.fragment = fragment;
        this.devices = devices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, and devices is the same list given to the dialog's
        // adapter, so the index maps straight to an entry.
        RemoteItem module = (RemoteItem) devices.get(which);
        fragment.irManager.setDefaultDevice(module);
        fragment.updateView();

        HashMap<EventParam, Object> map = new HashMap<>();
        map.put(EventParam.IR_MODULE, module.type.name());

        Analytics.trackWithParams(fragment.activity, AnalyticsEvent.IR_SELECTED, map);

        fragment.deviceAdapter = null;
    }
}
