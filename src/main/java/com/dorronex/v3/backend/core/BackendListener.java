/*
 * Callback set that a client passes to bind so the backend can report remotes, layouts, actions,
 * received packets, progress, handshake and authentication results, and connection status changes.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;

public interface BackendListener {
    void OnAction(String remoteId, Action action);

    void OnAuthenticate(boolean authenticated);

    void OnHandshake(boolean success);

    void OnLayout(String remoteId, Layout layout);

    void OnProgress(String remoteId, int current, int total);

    void OnReceived(Packet packet);

    void OnRemotes(ArrayList<Remote> remotes);

    void OnState(String remoteId, Layout layout);

    void OnStatusChanged(boolean connected);
}
