/*
 * Loads font files from the app's assets once and keeps them in a static map keyed by asset path,
 * so repeat calls get the same Typeface. Loading runs under a lock on that map. A failed load is
 * logged, returns null and caches nothing, so the next call tries again.
 */
package com.dorronex.v3.frontend;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(Context c, String assetPath) {
        synchronized ( cache ) {
            if ( ! cache.containsKey(assetPath) ) {
                try {
                    // The application context's assets are used, so the cached fonts do not hold
                    // onto the caller's context.
                    Typeface t = Typeface.createFromAsset(c.getApplicationContext().getAssets(), assetPath);
                    cache.put(assetPath,t);
                }
                catch (Exception ex) {
                    Log.e("Typefaces", "Could not get typeface '" + assetPath + "' because " + ex.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    public static Typeface icomoonTypeface(Context context) {
        return loadTypeface(context, "icomoon.ttf");
    }

    public static Typeface fontAwesomeTypeface(Context context) {
        return loadTypeface(context, "fontawesome-webfont.ttf");
    }

}
