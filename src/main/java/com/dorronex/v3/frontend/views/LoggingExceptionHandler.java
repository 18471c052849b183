/*
 * Uncaught-exception handler that writes the error and its stack trace to the error log, tagged
 * with the failing thread's name.
 */
package com.dorronex.v3.frontend.views;

import android.util.Log;

class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(thread.getName(), "Error from thread!", ex);
    }
}
