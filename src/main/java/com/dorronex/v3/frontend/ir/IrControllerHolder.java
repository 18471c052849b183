/*
 * Lazily creates one started controller on the application context and shares it; release stops
 * it, so the next getInstance builds and starts a new one.
 */
package com.dorronex.v3.frontend.ir;

import android.content.Context;

public class IrControllerHolder {
    private static IrController instance;

    public static IrController getInstance(Context context) {
        if (instance == null) {
            instance = new IrController(context.getApplicationContext());
            instance.start();
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

}
