/*
 * Builds a MultiTouchDetector for the given context and view.
 */
package com.dorronex.v3.frontend.gesture;

import android.content.Context;
import android.view.View;

public class MultiTouchFactory {
    public static MultiTouchDetector create(Context context, View view) {
        return new MultiTouchDetector(context, view);
    }
}
