/*
 * Static helpers that open the settings dialogs and read or write values in the default shared
 * preferences. Each dialog reads the current value from AppPrefs and works out which choice or
 * slider position to show first. It then hands saving to a listener object. The generic boolean
 * listener at the end backs the simple switch rows on the settings screens.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.list.ListItem;

import java.util.List;

public class PreferenceDialogs {
	public static void showDefaultRemotesDialog(Context context) {
		// The position of each value must match the order of the entries in
		// R.array.pref_default_remotes_list, because the chosen index is mapped back through this
		// array.
		String[] values = new String[]{"all_remotes",
				"most_used_remotes",
				"recent_remotes"};
		final String remotesList = AppPrefs.getRemotesList(context);
		// If the stored value matches none of the entries, the first entry is preselected.
		int val = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(remotesList))
				val = i;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.pref_default_remotes_list_title);
		builder.setSingleChoiceItems(R.array.pref_default_remotes_list, val, new RemotesListChoiceListener(context, values));
		builder.show();
	}

	public static void showRemotesListDialog(Context context) {
		// The order must match R.array.pref_remotes_entries, and an unknown stored value falls
		// back to index 0 ("list").
		String[] values = new String[]{"list", "grid"};
		final String remotes = AppPrefs.getRemotes(context);
		int remoteIndex = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(remotes))
				remoteIndex = i;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.pref_remotes_list_title);
		builder.setSingleChoiceItems(R.array.pref_remotes_entries, remoteIndex, new RemoteChoiceListener(context, values));
		builder.show();
	}

	public static void showOrientationDialog(Context context) {
		AlertDialog.Builder orientationBuilder = new AlertDialog.Builder(context);
		orientationBuilder.setTitle(R.string.pref_orientation_list_title);
		// No item is preselected, and a tap is handled directly by OrientationChoiceListener.
		orientationBuilder.setItems(R.array.pref_orientation_entries, new OrientationChoiceListener(context));
		orientationBuilder.show();
	}

	public static void showMouseScrollSensitivityDialog(Context context) {
		final int currentVal = AppPrefs.getMouseScrollSensitivity(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.slider, null);
		SeekBar mouseScrollSeekBar = layout.findViewById(R.id.slider);
		TextView mouseScrollSeekBarTf = layout.findViewById(R.id.slider_text);

		// Maps the stored sensitivity onto three slider steps: 0 to 6 give 0, 7 or 8 give 1, and 9
		// or 10 give 2. Any other value is used as the position unchanged. SliderSaveListener maps
		// the steps back to 0, 7 and 9, so a stored 8 is saved as 7 after OK.
		int progress = 0;
		switch (currentVal) {
			case 9, 10 -> progress = 2;
			case 7, 8 -> progress = 1;
			case 0, 1, 2, 3, 4, 5, 6 -> progress = 0;
			default -> progress = currentVal;
		}
		mouseScrollSeekBar.setProgress(progress);

		mouseScrollSeekBar.setMax(2);
		mouseScrollSeekBarTf.setText(R.string.pref_mouse_scroll_sensitivity_help);

		AlertDialog.Builder mouseScrollSensitivityBuilder = new AlertDialog.Builder(context);
		mouseScrollSensitivityBuilder.setTitle(R.string.pref_mouse_scroll_sensitivity_dialog_title);
		mouseScrollSensitivityBuilder.setView(layout);
		mouseScrollSensitivityBuilder.setNeutralButton(R.string.button_ok, new SliderSaveListener(mouseScrollSeekBar, context));
		mouseScrollSensitivityBuilder.show();
	}

	public static void showMouseSensitivityDialog(Context context) {
		final int currentVal = AppPrefs.getMouseSensitivity(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.slider, null);
		SeekBar mouseSensitivitySeekBar = layout.findViewById(R.id.slider);
		TextView mouseSensitivitySeekBarTf = layout.findViewById(R.id.slider_text);

		// The stored sensitivity is used directly as the slider position on a 0 to 10 scale, and
		// SeekBarConfirmListener saves the result.
		mouseSensitivitySeekBar.setProgress(currentVal);
		mouseSensitivitySeekBar.setMax(10);
		mouseSensitivitySeekBarTf.setText(R.string.pref_mouse_sensitivity_help);

		AlertDialog.Builder mouseSensBuilder = new AlertDialog.Builder(context);
		mouseSensBuilder.setTitle(R.string.pref_mouse_sensitivity_dialog_title);
		mouseSensBuilder.setView(layout);
		mouseSensBuilder.setNeutralButton(R.string.button_ok, new SeekBarConfirmListener(mouseSensitivitySeekBar, context));
		mouseSensBuilder.show();
	}

	public static void showThemeDialog(Context context) {
		AlertDialog.Builder themeBuilder = new AlertDialog.Builder(context);
		themeBuilder.setTitle(R.string.pref_theme_list_title);
		themeBuilder.setItems(R.array.pref_theme_entries, new ThemeChoiceListener(context));
		themeBuilder.show();
	}

	public static void showMouseThrottleDialog(Context context) {
		final int mouseDelay = AppPrefs.getMouseDelay(context);
		// A delay of 25 selects entry 1 and a delay of 50 selects entry 2. Any other delay selects
		// entry 0.
		int selectedThrottle = 0;
		if (mouseDelay == 25) selectedThrottle = 1;
		else if (mouseDelay == 50) selectedThrottle = 2;

		AlertDialog.Builder mouseBuilder = new AlertDialog.Builder(context);
		mouseBuilder.setTitle(R.string.pref_mouse_throttle_title);
		mouseBuilder.setSingleChoiceItems(R.array.pref_mouse_throttle_entries, selectedThrottle, new VibrationChoiceListener(context));
		mouseBuilder.show();
	}

	public static boolean isDarkTheme(Context context) {
		// Both theme checks ignore case, so "Dark" and "DARK" also count as dark.
		return AppPrefs.getTheme(context).equalsIgnoreCase("dark");
	}

	public static boolean isLightTheme(Context context) {
		return AppPrefs.getTheme(context).equalsIgnoreCase("light");
	}

	public static String getStringPref(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void putStringPref(Context context, String key, String value) {
		// apply() writes the value in the background, so a read right after this call still sees
		// the new value in memory.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static void putBooleanPref(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Adds the remote's ID to the selected remotes only when it is not already there. The
	 * comparison ignores case, and nothing is saved when the ID is a duplicate.
	 */
	public static void addRemoteToDefaults(Context context, Remote remote) {
		List<String> list = AppPrefs.getSelectedRemotes(context);
		boolean add = true;
		for (String s : list) {
			if (s.equalsIgnoreCase(remote.ID)) {
				add = false;
				break;
			}
		}
		if (add) {
			list.add(remote.ID);
			AppPrefs.setSelectedRemotes(context, list);
		}
	}

	/**
	 * Checked listener that stores the checked value into the specified preference key
	 */
	public static class BooleanPreferenceListener implements ListItem.CheckedListener {
		String key;
		Context context;

		public BooleanPreferenceListener(Context context, String key) {
			this.key = key;
			this.context = context;
		}

		@Override
		public void onChecked(boolean checked) {
			putBooleanPref(context, key, checked);
		}
	}
}
