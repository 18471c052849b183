/*
 * Forwards each discovered remote item first to the controller, which records it and may make it
 * default, then to the optional next callback.
 */
package com.dorronex.v3.frontend.ir;

import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

class ChainedListener implements ResultCallback {
    final IrController controller;
    final ResultCallback next;

    ChainedListener(IrController controller, ResultCallback next) {
        this.controller = controller;
        this.next = next;
    }

    @Override
    public void onResult(RemoteItem dev) {
        controller.onResult(dev);

        if (next != null)
            next.onResult(dev);
    }
}
