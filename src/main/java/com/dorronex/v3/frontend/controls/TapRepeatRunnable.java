package com.dorronex.v3.frontend.controls;

/**
 * Sends OnTap repeatedly while a button stays pressed.
 */
class TapRepeatRunnable implements Runnable {

    final ButtonControlView owner;

    TapRepeatRunnable(ButtonControlView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Do not send the action if we have a hold command
        if (owner.control.OnHold == null) {
            owner.builder.sendAction(owner.control.OnTap);
        }
        // Reposts itself every 100 ms until ButtonControlView.onUp removes it. When OnHold is set
        // it keeps ticking but sends nothing.
        owner.handler.postDelayed(owner.repeatRunnable, 100);
    }
}
