/*
 * Static helpers that prepare an activity's window and action bar. setupActivity applies the
 * stored orientation, picks one of four themes, sets or clears fullscreen and requests a
 * title-less window. Callers in this package call it before super.onCreate and setContentView,
 * because theme and window features have to be in place before any content exists. Afterwards
 * setupToolbar installs the layout's toolbar as the action bar, and enableHomeUp shows its up
 * arrow. The two boolean lookups read resource flags whose values depend on the device
 * configuration.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;
import app.core.AppPrefs;

public class ActivityHelper {
    public static boolean isLandscape(Context context) {
        return context.getResources().getBoolean(R.bool.is_landscape);
    }

    public static void setupActivity(Activity activity) {
        setupActivity(activity, false);
    }

    /**
     * Needs a support action bar already in place, normally from setupToolbar; if
     * getSupportActionBar returns null, the calls below throw.
     */
    public static void enableHomeUp(AppCompatActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    public static void setupActivity(Activity activity, boolean isDrawer) {
        applyOrientation(activity);
        applyTheme(activity, isDrawer);
        // Replaces the process-wide default handler every time an activity is set up, so uncaught
        // exceptions on any thread go to a handler that logs them.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler());
    }

    public static void applyOrientation(Activity activity) {
        String rotation = AppPrefs.getOrientation(activity);
        // Comparisons ignore case, so "Portrait" also selects portrait. "natural" locks the
        // device's natural orientation without sensor rotation. A value matching none of the four
        // names leaves the requested orientation unchanged.
        if (rotation.equalsIgnoreCase("none"))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (rotation.equalsIgnoreCase("portrait"))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (rotation.equalsIgnoreCase("landscape"))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (rotation.equalsIgnoreCase("natural"))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    public static void setupToolbar(AppCompatActivity activity) {
        // If the layout has no view with this id, the action bar is left as it is.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null) activity.setSupportActionBar(toolbar);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * The dark-theme preference and isDrawer together select one of four styles: light or dark,
     * each with or without the drawer variant.
     */
    public static void applyTheme(Activity activity, boolean isDrawer) {
        if (PreferenceDialogs.isDarkTheme(activity)) {
            activity.setTheme(isDrawer ? R.style.AppTheme_Drawer_Dark : R.style.AppTheme_Dark);
        } else {
            activity.setTheme(isDrawer ? R.style.AppTheme_Drawer : R.style.AppTheme);
        }

        // Reads, changes and writes back the current window attributes, so only the fullscreen bit
        // changes and all other flags are kept.
        if (AppPrefs.isFullscreen(activity)) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
        } else {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
        }
        // Window features must be requested before setContentView, which is why callers run
        // setupActivity first.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
