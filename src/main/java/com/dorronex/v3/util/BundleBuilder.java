/*
 * Fills one Bundle through chained withString and withBoolean calls; build returns that same
 * instance, so later with-calls still change the returned Bundle.
 */
package com.dorronex.v3.util;

import android.os.Bundle;

public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    private BundleBuilder() {
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
