/*
 * Builds intents that open MainActivity, either bare, with a string "remote" extra naming a
 * remote, or with an int "fragment" extra, and also builds an intent for URIActivity. The methods
 * only create intents; callers must start them. basicInputIntent and remoteBasicInputIntent return
 * identical intents.
 */
package com.dorronex.v3.frontend;

import android.content.Context;
import android.content.Intent;

import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.URIActivity;

public class IntentFactory {

    public static Intent mainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent basicInputIntent(Context context) {
        return new Intent(context, MainActivity.class)
                .putExtra("remote", "Calsanex.Basic Input");
    }

    public static Intent remoteBasicInputIntent(Context context) {
        return new Intent(context, MainActivity.class)
                .putExtra("remote", "Calsanex.Basic Input");
    }

    /**
     * The fragment extra is an int, so MainActivity has to read it with getIntExtra; these methods
     * pass the numbers 0, 1, 2 and 4 through unchanged.
     */
    public static Intent fragment2Intent(Context context) {
        return new Intent(context, MainActivity.class).putExtra("fragment", 2);
    }

    public static Intent fragment0Intent(Context context) {
        return new Intent(context, MainActivity.class).putExtra("fragment", 0);
    }

    public static Intent fragment1Intent(Context context) {
        return new Intent(context, MainActivity.class).putExtra("fragment", 1);
    }

    public static Intent fragment4Intent(Context context) {
        return new Intent(context, MainActivity.class).putExtra("fragment", 4);
    }

    public static Intent uriIntent(Context context) {
        return new Intent(context, URIActivity.class);
    }

    /**
     * The uuid is passed through unchanged as the "remote" extra.
     */
    public static Intent remoteIntent(Context context, String uuid) {
        return new Intent(context, MainActivity.class)
                .putExtra("remote", uuid);
    }

}
