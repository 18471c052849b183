/*
 * Wraps the app's default SharedPreferences in static typed accessors, one key per setting, so
 * callers never handle key strings or defaults directly. Each getter reads a single key and falls
 * back to a hard-coded default when the key is absent. Each setter opens an editor, writes its key
 * and calls apply, which updates the in-memory values at once and writes to disk in the
 * background. Lists are flattened into one delimited string and split again on read, and server
 * entries go through RemoteEntry's format and parse helpers. One-shot flags share consumeFlag, and
 * resetOnboarding re-arms several of them together.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.util.AppHelper;

import java.util.List;
import java.util.Set;

public class AppPrefs
{
    /**
     * Null defaults, so getIdentity and getDefaultIrDevice return null until a value has been
     * stored.
     */
    public static final String defaultIdentity = null;
    public static final String defaultIrDevice = null;

    /**
     * The mouse options default to on when never set, and the two sensitivities below default to
     * 5; these are read with getInt, so if the key ever holds another type SharedPreferences
     * throws ClassCastException.
     */
    public static boolean isMouseFast(Context context)
    {
        return getPrefs(context).getBoolean("mouse_fast", true);
    }

    public static boolean isMouseMultitouch(Context context)
    {
        return getPrefs(context).getBoolean("mouse_multitouch", true);
    }

    public static int getMouseScrollSensitivity(Context context)
    {
        return getPrefs(context).getInt("mouse_scroll_sensitivity_int", 5);
    }

    public static int getMouseSensitivity(Context context)
    {
        return getPrefs(context).getInt("mouse_sensitivity_int", 5);
    }

    public static boolean isMouseSwitch(Context context)
    {
        return getPrefs(context).getBoolean("mouse_switch", false);
    }

    /**
     * Read back by isNewWelcome, which returns false until this has stored true.
     */
    public static void setNewWelcome(Context context, boolean value)
    {
        getPrefs(context).edit().putBoolean("new_welcome", value).apply();
    }

    public static boolean isNewWelcome(Context context)
    {
        return getPrefs(context).getBoolean("new_welcome", false);
    }

    /**
     * Returns true on the first call after install or after resetOnboarding and false afterwards,
     * because consumeFlag stores false as soon as it reads true.
     */
    public static boolean shouldShowCoachNavigate(Context context)
    {
        return consumeFlag(context, "coach_navigate");
    }

    public static boolean shouldShowCoachQuickswitch(Context context)
    {
        return consumeFlag(context, "coach_quickswitch");
    }

    /**
     * Also one-shot: the first call returns true and stores false under the key, so later calls
     * return false.
     */
    public static boolean shouldConvertWidgets(Context context)
    {
        return consumeFlag(context, "has_converted_widgets");
    }

    public static String getOrientation(Context context)
    {
        return getPrefs(context).getString("orientation", "none");
    }

    public static boolean isPromo(Context context)
    {
        return getPrefs(context).getBoolean("promo", false);
    }

    public static String getQuickActionsJson(Context context)
    {
        return getPrefs(context).getString("quick_actions_json", "");
    }

    /**
     * The stored string is split on ';'; the empty default splits into a single empty string,
     * which is passed to AppHelper.filterNonEmpty along with any other parts.
     */
    public static List<String> getSwitchRemotes(Context context)
    {
        return AppHelper.filterNonEmpty(getPrefs(context).getString("switch", "").split(";"));
    }

    public static boolean hasAskedRate(Context context)
    {
        return getPrefs(context).getBoolean("rate_has_asked", false);
    }

    /**
     * Entries are stored one per line by setRecentActions and split on "\n" here, so the separator
     * must match on both sides.
     */
    public static List<String> getRecentActions(Context context)
    {
        return AppHelper.filterNonEmpty(getPrefs(context).getString("recent_actions", "").split("\n"));
    }

    public static List<String> getRecentRemotes(Context context)
    {
        return AppHelper.filterNonEmpty(getPrefs(context).getString("recent_remotes", "").split(";"));
    }

    public static String getRemotes(Context context)
    {
        return getPrefs(context).getString("remotes", "list");
    }

    public static List<String> getSelectedRemotes(Context context)
    {
        return AppHelper.filterNonEmpty(getPrefs(context).getString("selected_remotes", "").split("\n"));
    }

    public static boolean isErrorReportingEnabled(Context context)
    {
        return getPrefs(context).getBoolean("errors", true);
    }

    public static boolean isVoiceEnabled(Context context)
    {
        return getPrefs(context).getBoolean("voice", true);
    }

    public static boolean isTabletShowMenu(Context context)
    {
        return getPrefs(context).getBoolean("tablet_show_menu", true);
    }

    public static String getTheme(Context context)
    {
        return getPrefs(context).getString("theme", "light");
    }

    /**
     * 0 when the key was never written; setTrialEnd stores the value as given.
     */
    public static long getTrialEnd(Context context)
    {
        return getPrefs(context).getLong("trial_end", 0);
    }

    /**
     * Returns a boxed Boolean, but getBoolean yields a primitive, so the result is never null.
     */
    public static Boolean getTrialEnded(Context context)
    {
        return getPrefs(context).getBoolean("trial_ended", false);
    }

    public static Boolean isTrialing(Context context)
    {
        return getPrefs(context).getBoolean("trialing", false);
    }

    public static boolean isVolumeEnabled(Context context)
    {
        return getPrefs(context).getBoolean("volume", true);
    }

    /**
     * Stored as a long; getNewFirstLaunch reads it back with 0 as the unset value.
     */
    public static void setNewFirstLaunch(Context context, long value)
    {
        getPrefs(context).edit().putLong("new_first_launch", value).apply();
    }

    public static boolean isWakeEnabled(Context context)
    {
        return getPrefs(context).getBoolean("wake", false);
    }

    public static void setLastInhouse(Context context, long lastInhouse)
    {
        getPrefs(context).edit().putLong("last_inhouse", lastInhouse).apply();
    }

    public static boolean isWearEnabled(Context context)
    {
        return getPrefs(context).getBoolean("wear", true);
    }

    public static void setNewLaunchCount(Context context, long value)
    {
        getPrefs(context).edit().putLong("new_launch_count", value).apply();
    }

    /**
     * Defaults to true until clearWelcome stores false; resetOnboarding sets it back to true.
     */
    public static boolean isWelcome(Context context)
    {
        return getPrefs(context).getBoolean("welcome", true);
    }

    public static void setCampaignApp(Context context, String value)
    {
        getPrefs(context).edit().putString("campaign_app", value).apply();
    }

    /**
     * Returns the empty string when no JSON has been saved, so callers must handle an empty input.
     */
    public static String getWidgetsJson(Context context)
    {
        return getPrefs(context).getString("widgets_json", "");
    }

    public static void setDefaultIrDevice(Context context, String value)
    {
        getPrefs(context).edit().putString("default_ir_device", value).apply();
    }

    public static boolean isWifiEnabled(Context context)
    {
        return getPrefs(context).getBoolean("wifi", false);
    }

    public static void setEmail(Context context, String value)
    {
        getPrefs(context).edit().putString("email", value).apply();
    }

    /**
     * Sets seven flags to true in a single editor and apply, so they change together. The two
     * coach flags re-arm consumeFlag, and clearWelcome, clearEula and clearUpdate33000 can later
     * turn three of the others off again one at a time.
     */
    public static void resetOnboarding(Context context)
    {
        getPrefs(context).edit()
                .putBoolean("once_full_info_2", true)
                .putBoolean("welcome", true)
                .putBoolean("update_62", true)
                .putBoolean("update_33000", true)
                .putBoolean("eula", true)
                .putBoolean("coach_navigate", true)
                .putBoolean("coach_quickswitch", true)
                .apply();
    }

    public static boolean isNfcEnabled(Context context)
    {
        return getPrefs(context).getBoolean("enable_nfc", true);
    }

    public static void clearEula(Context context)
    {
        getPrefs(context).edit().putBoolean("eula", false).apply();
    }

    public static void setOrientation(Context context, String orientation)
    {
        getPrefs(context).edit().putString("orientation", orientation).apply();
    }

    /**
     * isPromo defaults to false, so this stores the only value that changes what it returns.
     */
    public static void setPromoSeen(Context context)
    {
        getPrefs(context).edit().putBoolean("promo", true).apply();
    }

    public static boolean isEventsEnabled(Context context)
    {
        return getPrefs(context).getBoolean("events", true);
    }

    public static void setRateAsked(Context context)
    {
        getPrefs(context).edit().putBoolean("rate_has_asked", true).apply();
    }

    public static long getNewFirstLaunch(Context context)
    {
        return getPrefs(context).getLong("new_first_launch", 0L);
    }

    public static void clearUpdate33000(Context context)
    {
        getPrefs(context).edit().putBoolean("update_33000", false).apply();
    }

    public static boolean isFullscreen(Context context)
    {
        return getPrefs(context).getBoolean("fullscreen", false);
    }

    public static void clearWelcome(Context context)
    {
        getPrefs(context).edit().putBoolean("welcome", false).apply();
    }

    public static boolean isHapticEnabled(Context context)
    {
        return getPrefs(context).getBoolean("haptic", true);
    }

    /**
     * Every accessor goes through here, so all keys live in the app's default preferences file.
     * The framework keeps one SharedPreferences instance per file, so repeated calls do not reload
     * it.
     */
    private static SharedPreferences getPrefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Parses whatever getHostString returns, including the empty default when no host has been
     * saved.
     */
    public static RemoteEntry getHost(Context context)
    {
        return RemoteEntry.parse(getHostString(context));
    }

    public static String getHostString(Context context)
    {
        return getPrefs(context).getString("host", "");
    }

    /**
     * Counterpart of setHosts: the "hosts" string is written by RemoteEntry.formatList and read
     * back here by RemoteEntry.parseList.
     */
    public static List<RemoteEntry> getHosts(Context context)
    {
        return RemoteEntry.parseList(getHostsString(context));
    }

    public static String getHostsString(Context context)
    {
        return getPrefs(context).getString("hosts", "");
    }

    /**
     * Returns null, through defaultIdentity, until setIdentity has stored a token.
     */
    public static String getIdentity(Context context)
    {
        return getPrefs(context).getString("identity", defaultIdentity);
    }

    public static boolean isInvertScroll(Context context)
    {
        return getPrefs(context).getBoolean("invert_scroll", false);
    }

    public static boolean isKeepAlive(Context context)
    {
        return getPrefs(context).getBoolean("keep_alive", false);
    }

    public static boolean isKeyboardEnabled(Context context)
    {
        return getPrefs(context).getBoolean("keyboard", true);
    }

    public static long getLastInhouse(Context context)
    {
        return getPrefs(context).getLong("last_inhouse", 0);
    }

    public static long getNewLaunchCount(Context context)
    {
        return getPrefs(context).getLong("new_launch_count", 0);
    }

    /**
     * Lines written by setMostUsedRemotes, split on "\n" and passed through
     * AppHelper.filterNonEmpty.
     */
    public static List<String> getMostUsedRemotes(Context context)
    {
        return AppHelper.filterNonEmpty(getPrefs(context).getString("mostused_remotes", "").split("\n"));
    }

    public static int getMouseDelay(Context context)
    {
        return getPrefs(context).getInt("mouse_delay2", 0);
    }

    public static boolean isMouseDisableSwipe(Context context)
    {
        return getPrefs(context).getBoolean("mouse_disable_swipe", true);
    }

    public static boolean isMouseDoubleDrag(Context context)
    {
        return getPrefs(context).getBoolean("mouse_double_drag", false);
    }

    /**
     * Replaces the whole stored list with the formatted form of the given list. ServerManager
     * calls this after each add, remove or replace.
     */
    public static void setHosts(Context context, List<RemoteEntry> hosts)
    {
        String hostsString = RemoteEntry.formatList(hosts);
        getPrefs(context).edit().putString("hosts", hostsString).apply();
    }

    public static void setErrorReportingEnabled(Context context, boolean enabled)
    {
        getPrefs(context).edit().putBoolean("errors", enabled).apply();
    }

    public static void setCampaign(Context context, String campaign)
    {
        getPrefs(context).edit().putString("campaign", campaign).apply();
    }

    /**
     * Falls back to defaultIrDevice, which is null, when setDefaultIrDevice has never run.
     */
    public static String getDefaultIrDevice(Context context)
    {
        return getPrefs(context).getString("default_ir_device", defaultIrDevice);
    }

    public static void setTrialStart(Context context, long value)
    {
        getPrefs(context).edit().putLong("trial_start", value).apply();
    }

    public static String getEmail(Context context)
    {
        return getPrefs(context).getString("email", "");
    }

    public static void setIdentity(Context context, String token)
    {
        getPrefs(context).edit().putString("identity", token).apply();
    }

    public static boolean isPinchZoomEnabled(Context context)
    {
        return getPrefs(context).getBoolean("enable_pinch_zoom", true);
    }

    public static void setQuickActionsJson(Context context, String json)
    {
        getPrefs(context).edit().putString("quick_actions_json", json).apply();
    }

    public static void setRemotes(Context context, String remotes)
    {
        getPrefs(context).edit().putString("remotes", remotes).apply();
    }

    public static void setWidgetsJson(Context context, String widgetsJson)
    {
        getPrefs(context).edit().putString("widgets_json", widgetsJson).apply();
    }

    /**
     * Stores the single active host with RemoteEntry.format, which getHost undoes with
     * RemoteEntry.parse.
     */
    public static void setHost(Context context, RemoteEntry host)
    {
        getPrefs(context).edit().putString("host", RemoteEntry.format(host)).apply();
    }

    public static void setMouseScrollSensitivity(Context context, int sensitivity)
    {
        getPrefs(context).edit().putInt("mouse_scroll_sensitivity_int", sensitivity).apply();
    }

    public static boolean isAutoUpdateServers(Context context)
    {
        return getPrefs(context).getBoolean("auto_update_servers", true);
    }

    /**
     * Joins the entries with ';' to match getRecentRemotes. For example, ["tv", "pc"] is stored as
     * "tv;pc" and read back as the same two items, but an entry that itself contains ';' would
     * come back as two entries.
     */
    public static void setRecentRemotes(Context context, List<String> remotes)
    {
        getPrefs(context).edit().putString("recent_remotes", AppHelper.join(AppHelper.toArray(remotes), ";")).apply();
    }

    public static String getRemotesList(Context context)
    {
        return getPrefs(context).getString("remotes_list", "all_remotes");
    }

    public static void setMouseDelay(Context context, int delay)
    {
        getPrefs(context).edit().putInt("mouse_delay2", delay).apply();
    }

    public static boolean isAnalyticsEnabled(Context context)
    {
        return getPrefs(context).getBoolean("analytics", true);
    }

    public static void setMouseSensitivity(Context context, int sensitivity)
    {
        getPrefs(context).edit().putInt("mouse_sensitivity_int", sensitivity).apply();
    }

    public static void setTrialEnd(Context context, long value)
    {
        getPrefs(context).edit().putLong("trial_end", value).apply();
    }

    /**
     * Joins the entries with "\n" to match getSelectedRemotes, so an entry with a line break in it
     * would be read back split in two.
     */
    public static void setSelectedRemotes(Context context, List<String> remotes)
    {
        getPrefs(context).edit().putString("selected_remotes", AppHelper.join(AppHelper.toArray(remotes), "\n")).apply();
    }

    /**
     * Values live under "hash_" plus the given key, so key "remotes" is stored as "hash_remotes".
     * A result of 0 means the value was never set or was reset by clearHashes.
     */
    public static int getHash(Context context, String key)
    {
        return getPrefs(context).getInt("hash_" + key, 0);
    }

    public static void setMostUsedRemotes(Context context, List<String> remotes)
    {
        // Uses "\n" as the separator, as getMostUsedRemotes expects when it splits the string.
        getPrefs(context).edit().putString("mostused_remotes", AppHelper.join(AppHelper.toArray(remotes), "\n")).apply();
    }

    public static void setRecentActions(Context context, List<String> actions)
    {
        // Written with "\n" so that getRecentActions splits it back into the same entries.
        getPrefs(context).edit().putString("recent_actions", AppHelper.join(AppHelper.toArray(actions), "\n")).apply();
    }

    public static void setHash(Context context, String key, int hash)
    {
        getPrefs(context).edit().putInt("hash_" + key, hash).apply();
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static void setTrialing(Context context, Boolean trialing)
    {
        getPrefs(context).edit().putBoolean("trialing", trialing).apply();
    }

    /**
     * Sets each "hash_" key to 0 instead of removing it, which getHash cannot tell apart from a
     * key that was never set. All the resets go through one editor and one apply.
     */
    public static void clearHashes(Context context)
    {
        // Key names come from getAll before any editing starts, so only keys that exist at this
        // moment are reset.
        Set<String> keys = getPrefs(context).getAll().keySet();
        SharedPreferences.Editor editor = getPrefs(context).edit();

        for (String key : keys)
        {
            if (key.startsWith("hash_"))
            {
                editor.putInt(key, 0);
            }
        }

        editor.apply();
    }

    /**
     * Reads a boolean that defaults to true and writes false only when it read true. An unset or
     * re-armed key therefore returns true exactly once and then false until something stores true
     * again.
     */
    public static boolean consumeFlag(Context context, String key)
    {
        boolean result = getPrefs(context).getBoolean(key, true);

        if (result)
        {
            getPrefs(context).edit().putBoolean(key, false).apply();
        }

        return result;
    }

    /**
     * As with setTrialing, passing null throws NullPointerException when it is unboxed.
     */
    public static void setTrialEnded(Context context, Boolean trialEnded)
    {
        getPrefs(context).edit().putBoolean("trial_ended", trialEnded).apply();
    }
}
