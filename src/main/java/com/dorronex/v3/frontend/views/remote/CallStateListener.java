/*
 * Forwards each telephony call-state change to RemoteFragment.dispatchCallState along with the
 * fragment it was built for, ignoring the incoming number.
 */
package com.dorronex.v3.frontend.views.remote;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final RemoteFragment fragment;

    CallStateListener(RemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        RemoteFragment.dispatchCallState(fragment, state);
    }
}
