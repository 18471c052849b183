/*
 * Runnable that refreshes the main activity's content and then, if a key handler exists, sets that
 * handler's state to the index captured at construction.
 */
package com.dorronex.v3.frontend.views;

class MainActivityRefresher implements Runnable {
    final MainActivity activity;
    final int index;

    MainActivityRefresher(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.refreshContent();
        if (activity.keyHandler != null) activity.keyHandler.setState(index);
    }
}
