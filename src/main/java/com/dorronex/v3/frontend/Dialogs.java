/*
 * Static helpers that build and show the app's alert dialogs and start the upgrade or store
 * screens. The compatibility and connection-error dialogs are single-instance: a shown flag blocks
 * repeat calls, and a static field holds the live dialog, which the button listener or the
 * matching dismiss method clears. The auth-failure and version-mismatch dialogs also write their
 * message to ErrorLog. The rate prompt sends an analytics event and appears only for three
 * hard-coded package names.
 */
package com.dorronex.v3.frontend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.views.UpgradeActivity;

import app.core.AppPrefs;
import app.core.ErrorLog;

public class Dialogs {

    /**
     * These flags are set by the first show and cleared only by the matching dismiss method, so
     * pressing OK alone does not re-enable showing.
     */
    private static boolean compatShown = false;
    private static boolean connectionErrorShown = false;

    /**
     * Package-visible so the button listeners can dismiss these dialogs and null them.
     */
    static AlertDialog connectionErrorDialog;
    static AlertDialog compatDialog;

    /**
     * The dialog is not cancelable, so it closes only through its OK button or
     * dismissCompatDialog.
     */
    public static void showCompatDialog(Activity a) {
        if ( compatShown ) {
            return;
        }
        compatShown = true;
        if ( compatDialog == null ) {
            compatDialog = new AlertDialog.Builder(a)
                    .setTitle(R.string.diag_compat_title)
                    .setCancelable(false)
                    .setMessage(R.string.diag_compat_message)
                    .setNeutralButton(R.string.button_ok, new CompatDialogListener())
                    .show();
        }
    }

    public static void showSpeechHelp(Context context, String error) {

        String msg = context.getString(R.string.diag_speech_help);
        // If error is null or empty, only the help text is shown; otherwise an error such as "No
        // match" comes first, then a blank line, then the help text.
        if (error != null && error.length() > 0) {
            msg = error + "\n\n" + msg;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.diag_speech_title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.button_close, new DismissListener())
                .show();

    }


    /**
     * The failure is logged before the dialog opens; the OK button has no listener, so the dialog
     * closes itself.
     */
    public static void showAuthFailed(Activity context) {
        ErrorLog.logMessage(context, context.getString(R.string.conn_error_auth_failed));
        new AlertDialog.Builder(context)
                .setTitle(R.string.diag_auth_title)
                .setMessage(R.string.diag_auth_message)
                .setNeutralButton(R.string.button_ok, null)
                .show();
    }

    public static void showVersionMismatch(Activity context) {
        ErrorLog.logMessage(context, context.getString(R.string.conn_error_version_mismatch));
        new AlertDialog.Builder(context)
                .setTitle(R.string.diag_version_title)
                .setMessage(R.string.diag_version_message)
                .setNeutralButton(R.string.button_ok, null)
                .show();
    }

    /**
     * The flag is reset even when no dialog is held, so the next showCompatDialog call can show
     * again.
     */
    public static void dismissCompatDialog() {
        compatShown = false;
        if ( compatDialog != null ) {
            if ( compatDialog.isShowing() ) {
                try { compatDialog.dismiss(); } catch (Exception x) {}
            }
            compatDialog = null;
        }
    }

    public static void showConnectionError(Activity a) {

        if ( connectionErrorShown ) {
            return;
        }

        // With error reporting off, this returns before the flag is set, so a later call can still
        // show the dialog once reporting is turned on.
        if ( ! AppPrefs.isErrorReportingEnabled(a) ) {
            return;
        }

        connectionErrorShown = true;
        if ( connectionErrorDialog == null ) {
            connectionErrorDialog = new AlertDialog.Builder(a)
                    .setTitle(R.string.diag_connection_error_title)
                    .setCancelable(false)
                    .setMessage(R.string.diag_connection_error)
                    .setNeutralButton(R.string.button_ok, new ConnectionErrorListener())
                    .show();
        }

    }

    /**
     * endActivityAfter is passed to SyncRequiredListener, which finishes the activity after OK
     * when it is true.
     */
    public static void showSyncRequired(Activity a, boolean endActivityAfter) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.sync_required_title)
                .setMessage(R.string.sync_required)
                .setNeutralButton(R.string.button_ok, new SyncRequiredListener(endActivityAfter, a))
                .show();
    }

    public static void showRateDialog(Context c) {
        Context app = c.getApplicationContext();
        String pkg = app.getPackageName();
        // Any other package name skips both the analytics event and the dialog.
        if ( pkg.equalsIgnoreCase("com.Calsanex.Remote") || pkg.equalsIgnoreCase("com.Calsanex.RemotePaid") || pkg.equalsIgnoreCase("com.Calsanex.RemoteIR") ) {
            // The ask is recorded here; RateYesListener and RateNoListener record the answer.
            Analytics.track(c, AnalyticsEvent.RATE_ASK);
            new AlertDialog.Builder(c)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.button_yes, new RateYesListener(c))
                    .setNegativeButton(R.string.button_no, new RateNoListener(c))
                    .show();
        }
    }

    public static void dismissConnectionError() {
        connectionErrorShown = false;
        if ( connectionErrorDialog != null ) {
            if ( connectionErrorDialog.isShowing() ) {
                try { connectionErrorDialog.dismiss(); } catch (Exception x) {}
            }
            connectionErrorDialog = null;
        }
    }

    public static void openUpgrade(Context context) {
        context.startActivity(new Intent(context, UpgradeActivity.class));
    }

    /**
     * Opens the store details page for packageId; unlike RateYesListener, this method does not
     * catch ActivityNotFoundException.
     */
    public static void openMarket(Context context, String packageId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
    }

}
