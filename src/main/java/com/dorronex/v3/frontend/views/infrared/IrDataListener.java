/*
 * Reacts to each device reported by the controller: redraws the fragment and, if the select
 * dialog's adapter is live, refreshes its rows.
 */
package com.dorronex.v3.frontend.views.infrared;

import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

class IrDataListener implements ResultCallback {
    final IRFragment fragment;

    IrDataListener(IRFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(RemoteItem result) {
        fragment.updateView();
        if (fragment.deviceAdapter != null) {
            fragment.deviceAdapter.notifyDataSetChanged();
        }
    }
}
