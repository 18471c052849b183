/*
 * Applies one learn result to the fragment on its handler's thread: it cancels the pending
 * timeout, re-enables Learn, and stores and shows either the code or a message.
 */
package com.dorronex.v3.frontend.views.infrared;

import com.dorronex.v3.frontend.ir.IrCode;

class LearnResultRunnable implements Runnable {
    final IRFragment fragment;
    final String message;
    final IrCode code;

    LearnResultRunnable(IRFragment fragment, String message, IrCode code) {
        this.fragment = fragment;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        fragment.handler.removeCallbacks(fragment.timeoutRunnable);

        // The views are null before onCreateView has run; the timeout is removed before this
        // check, so it is cancelled either way.
        if (fragment.learnButton == null || fragment.infoText == null) {
            return;
        }
        fragment.learnButton.setEnabled(true);
        // A non-null message means failure, the Timeout message included, so any earlier code is
        // dropped.
        if (message != null) {
            fragment.currentCode = null;
            fragment.updateView();
            fragment.infoText.setText(message);
        } else {
            try {
                fragment.currentCode = code.convertTo("unified");
                fragment.updateView();
                fragment.infoText.setText(fragment.currentCode.toString());
            } catch (UnsupportedOperationException e) {
                fragment.currentCode = code;
                fragment.updateView();
                fragment.infoText.setText(fragment.currentCode.toString());
            } catch (Exception e) {
                fragment.currentCode = null;
                fragment.updateView();
                fragment.infoText.setText(e.getMessage());
            }
        }
    }
}
