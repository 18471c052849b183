/*
 * Forwards backend action events to a RemoteFrontend, passing on only actions named "@irlearned"
 * (matched without regard to case) together with their remote id, and ignores remote list updates.
 */
package com.dorronex.v3.frontend.ir2;

import com.dorronex.v3.backend.core.BackendListenerAdapter;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;

class IrLearnListener extends BackendListenerAdapter {
    final RemoteFrontend owner;

    IrLearnListener(RemoteFrontend owner) {
        this.owner = owner;
    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes) {

    }

    @Override
    public void OnAction(String remoteId, Action info) {
        // Calling equalsIgnoreCase on the literal means a null Name gives false instead of
        // throwing.
        if ("@irlearned".equalsIgnoreCase(info.Name)) {
            owner.deliverIrCode(remoteId, info);
        }
    }
}
