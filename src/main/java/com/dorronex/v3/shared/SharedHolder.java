/*
 * getBus returns the same object as getInstance; the first call to either one creates it.
 */
package com.dorronex.v3.shared;

import app.shared.state.SharedState;

/**
 * Lazily created, process-wide instance of {@link SharedState}.
 */
public class SharedHolder {

    private static SharedState instance;

    public static SharedState getInstance() {
        if (instance == null) instance = new SharedState();
        return instance;
    }

    public static SharedState getBus() {
        return getInstance();
    }
}
