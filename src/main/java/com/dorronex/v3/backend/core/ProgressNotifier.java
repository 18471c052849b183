/*
 * Forwards a download progress message to one listener's OnProgress from the handler's queue.
 */
package com.dorronex.v3.backend.core;

class ProgressNotifier implements Runnable {
    final BackendConnection backend;
    final BackendListener listener;
    /**
     * Holds the message text, not an identifier.
     */
    final String id;
    final int progress;
    final int total;

    ProgressNotifier(BackendConnection backend, BackendListener listener, String message, int progress, int total) {
        this.backend = backend;
        this.listener = listener;
        this.id = message;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        if (backend.isActive()) {
            // For totals of 102400 or less, onDownloadProgress passes 0 and 0, so listeners see no
            // counts for small downloads.
            listener.OnProgress(id, progress, total);
        }
    }
}
