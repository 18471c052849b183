/*
 * Runnable that toggles the fragment's keyboard and then sets the input view's preview from the
 * bundle's "input_prev" string, which is null if that key is absent.
 */
package com.dorronex.v3.frontend.views.remote;

import android.os.Bundle;

class PreviewLoadTask implements Runnable {
    final RemoteFragment fragment;
    final Bundle bundle;

    PreviewLoadTask(RemoteFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        fragment.toggleKeyboard();
        fragment.inputView.setPreview(bundle.getString("input_prev"));
    }
}
