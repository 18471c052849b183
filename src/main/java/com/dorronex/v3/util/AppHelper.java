/*
 * Static Android helpers: vibration gated on a stored preference, NFC checks, switching an NFC
 * activity component on or off, a share chooser, toast shortcuts, hex color parsing, pixel math,
 * small string-array utilities and a wake-on-LAN trigger. No method keeps state between calls; the
 * only shared data is the public, mutable themes array. sendWakeOnLan picks a server from the
 * passed extras or the active server, checks it, then reports the outcome through showToastRes.
 */
package com.dorronex.v3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Extras;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    /**
     * Each preset holds a name and two hex strings in forms parseColor reads, six digits as opaque
     * RGB or eight as ARGB, so the transparent preset has alpha 0.
     */
    public static ThemePreset[] themes = {
            new ThemePreset("red", "#b25252", "#661414"),
            new ThemePreset("grey", "#AAAAAA", "#444444"),
            new ThemePreset("blue", "#528ab2", "#142f66"),
            new ThemePreset("green", "#7AB252", "#366614"),
            new ThemePreset("soft", "#d0d0d0", "#323232"),
            new ThemePreset("hard", "#5b5b5b", "#787878"),
            new ThemePreset("orange", "#e0a846", "#775712"),
            new ThemePreset("purple", "#7452b2", "#470e5c"),
            new ThemePreset("pink", "#b252a6", "#831272"),
            new ThemePreset("yellow", "#c5c747", "#676415"),
            new ThemePreset("transparent", "#00000000", "#00000000")
    };

    /**
     * Vibrates for 10 ms only when the haptic preference is on; otherwise the vibrator service is
     * never requested.
     */
    public static void vibrateIfEnabled(Context context) {
        boolean isEnabled = AppPrefs.isHapticEnabled(context);
        if(isEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(10);
        }
    }

    /**
     * Every result has bit 0x10 set: 5 gives 5|0x10 = 21, 17 gives 1|0x10 = 17, and any other code
     * gives 19. A null Byte throws NullPointerException when unboxed.
     */
    public static int modeFlags(Byte modkey) {
        switch (modkey) {
            case 5:  return 5 | 0x10;
            case 17: return 1 | 0x10;
            default: return 3 | 0x10;
        }
    }

    /**
     * Returns 4 or 8 only for exactly those codes, and 0 for everything else.
     */
    public static int bitCount(Byte modkey) {
        switch (modkey) {
            case 4:  return 4;
            case 8:  return 8;
            default: return 0;
        }
    }

    /**
     * Sets bit 0x10, so 3 becomes 19.
     */
    public static int withHighBit(Byte bits) {
        return bits | 0x10;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // A device without NFC hardware has no default adapter, so null counts as disabled.
        NfcAdapter adapter = manager.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static String getPackageName2(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * While the component is disabled, the system will not start it; DONT_KILL_APP keeps the
     * running process alive through the change.
     */
    public static void setNfcActivityEnabled(Context context, boolean isEnabled) {
        String p = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ComponentName compName = new ComponentName(p, "com.dorronex.v3.frontend.views.NFCActivity");
        int flag = isEnabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        pm.setComponentEnabledSetting(compName, flag, PackageManager.DONT_KILL_APP);
    }

    public static boolean isRemoteAppPackage(Context context) {
        String pkg = getPackageName2(context);
        return pkg.equalsIgnoreCase("com.Calsanex.Remote")
                || pkg.equalsIgnoreCase("com.Calsanex.RemotePaid")
                || pkg.equalsIgnoreCase("com.Calsanex.RemoteIR");
    }

    /**
     * Logs a share event first, then lets the user pick a target for a plain-text send.
     */
    public static void shareApp(Context context) {
        Analytics.track(context, AnalyticsEvent.SHARE);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Example App");
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.social.example/ExampleApp");
        context.startActivity(Intent.createChooser(intent, "Tell your friends!"));
    }

    public static boolean isKitKatOrLater() {
        return getSdkVersion() >= 19;
    }

    /**
     * Returns the SDK Version of the device.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns an id for this device built from its Android ID.
     */
    public static String getDeviceId(Context context) {
        return "android-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Keeps the non-empty strings in their original order; an empty array gives an empty list.
     */
    public static List<String> filterNonEmpty(String[] input) {
        List<String> result = new ArrayList<String>();
        for (String e : input) {
            if (e.length() > 0)
                result.add(e);
        }
        return result;
    }

    public static String[] toArray(List<String> strings) {
        // The array is sized to the list, so toArray fills this array instead of allocating
        // another.
        String[] arr = new String[strings.size()];
        strings.toArray(arr);
        return arr;
    }

    /**
     * The separator is added only once result is non-empty, so {"a","b"} with "," gives "a,b"
     * while {"","b"} gives "b".
     */
    public static String join(String[] input, String separator) {
        String result = "";
        for (String str : input) {
            if (result.length() > 0)
                result += separator;
            result += str;
        }
        return result;
    }

    public static void showLongToast(Context context, String message) {
        showToastWithFlag(context, message, true);
    }

    public static void showToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resourceId, boolean isLong) {
        Toast.makeText(context, resourceId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithFlag(Context context, String content, boolean isLong) {
        Toast.makeText(context, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * An optional '#' is dropped and six digits get FF alpha, so "#b25252" becomes argb(255, 178,
     * 82, 82). Fewer than eight digits after padding, a non-hex digit or null throws inside the
     * try and yields opaque black.
     */
    public static int parseColor(String color) {
        try {
            //Check if color starts with '#' and remove it
            if (color.startsWith("#"))
                color = color.substring(1);
            //Check if color has six characters
            if (color.length() == 6)
                color = "FF" + color;
            return Color.argb(Integer.parseInt(color.substring(0, 2), 16), Integer.parseInt(color.substring(2, 4), 16), Integer.parseInt(color.substring(4, 6), 16), Integer.parseInt(color.substring(6, 8), 16));
        } catch (Exception e) {
            return Color.argb(255, 0, 0, 0);
        }
    }

    public static int toPixels(Context context, float value) {
        // COMPLEX_UNIT_PX leaves the value unscaled, so this only truncates it: 12.7 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        // Without a context, resources or metrics, dp is returned unscaled.
        if (context == null)
            return dp;
        Resources r = context.getResources();
        if (r == null)
            return dp;
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        if (displayMetrics == null)
            return dp;

        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 = 28
        // px.
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }

    public static void sendWakeOnLan(Context context, Extras extras) {
        RemoteEntry server;
        // With extras, the first string is looked up as a server id; if nothing matches, a new
        // entry is built from it with "tcp" and the loopback address.
        if (extras != null && extras.length() > 0) {
            String macAddress = extras.getStr(0);
            server = ServerManager.findServerById(context, macAddress);
            if (server == null) {
                server = new RemoteEntry("", "", "tcp", "127.0.0.1", macAddress, "");
            }
        } else {
            server = ServerManager.getActiveServer(context);
        }

        String mac = server.token;
        // Entries whose label is not "tcp" get a toast and return before any MAC check.
        if (!server.label.equals("tcp")) {
            AppHelper.showToastRes(context, R.string.wol_requires_tcp, true);
            return;
        }
        // Only a token that validates as a MAC address is sent; anything else ends in the failure
        // toast.
        if (WakeOnLan.isValidMac(mac)) {
            WakeOnLan.wake(server);
            AppHelper.showToastRes(context, R.string.wol_sent, true);
            return;
        }
        AppHelper.showToastRes(context, R.string.wol_failed, true);
    }
}
