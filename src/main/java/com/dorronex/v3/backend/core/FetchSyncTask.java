/*
 * Runs sendLayoutSync on the separate thread requestSync starts, keeping cache reads off the
 * caller.
 */
package com.dorronex.v3.backend.core;

class FetchSyncTask implements Runnable {

    final BackendConnection backend;

    FetchSyncTask(BackendConnection uiThreadPoster) {
        this.backend = uiThreadPoster;
    }

    @Override
    public void run() {
        backend.sendLayoutSync();
    }

}
