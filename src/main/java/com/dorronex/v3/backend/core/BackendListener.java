package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;

/**
 * BackendConnector adds this to the service's connector once bound and removes it in unbind().
 */
public interface BackendListener {
    void OnAction(String str, Action action);

    void OnAuthenticate(boolean z);

    void OnHandshake(boolean z);

    void OnLayout(String str, Layout layout);

    void OnProgress(String str, int i, int i2);

    void OnReceived(Packet packet);

    void OnRemotes(ArrayList<Remote> arrayList);

    void OnState(String str, Layout layout);

    void OnStatusChanged(boolean z);
}
