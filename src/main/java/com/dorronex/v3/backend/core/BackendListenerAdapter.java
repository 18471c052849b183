/*
 * Gives empty bodies to these BackendListener callbacks, so a subclass overrides only the ones it
 * needs. Being abstract, it is only used through a subclass.
 */
package com.dorronex.v3.backend.core;

import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;

public abstract class BackendListenerAdapter implements BackendListener {

    @Override
    public void OnReceived(Packet packet) {

    }

    @Override
    public void OnHandshake(boolean success) {

    }

    @Override
    public void OnAuthenticate(boolean success) {

    }

    @Override
    public void OnProgress(String layout, int current, int total) {

    }

    @Override
    public void OnState(String item, Layout update) {

    }

    @Override
    public void OnLayout(String item, Layout layout) {

    }

    @Override
    public void OnStatusChanged(boolean canSend) {

    }
}
