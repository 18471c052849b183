/*
 * Passes media key codes from RemoteMediaView to the fragment's inputSender as single key presses,
 * and drops them while no sender is set.
 */
package com.dorronex.v3.frontend.views.remote;

class MediaUrlListener implements RemoteMediaView.RemoteMediaListener {
    final RemoteFragment fragment;

    MediaUrlListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaKey(String keyCode) {
        if (fragment.inputSender != null) {
            fragment.inputSender.pressKey(keyCode);
        }
    }
}
