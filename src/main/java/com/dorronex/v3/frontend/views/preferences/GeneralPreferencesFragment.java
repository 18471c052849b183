/*
 * Builds the general settings list: remote list and layout choices, theme, orientation, and
 * switches for haptics, fullscreen and, on tablets only, the menu. Most rows pass clicks to
 * listener objects that get this fragment. The switch row instead uses an inner listener that
 * opens a multi-choice dialog of remotes. That dialog reads a ';'-separated list of remote IDs
 * from a string preference and shows one checkbox for each remote the license allows and that is
 * not hidden. It then passes one shared selection array to the dialog's confirm, toggle and item
 * listeners.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.app.AlertDialog;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.RowItem;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.RemoteListUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

public class GeneralPreferencesFragment extends BasePreferencesFragment {
	@Override
	public void buildPreferences(List<RowItem> rowItems) {
		// Computed once per build from LicenseManager.isEligible and passed to addItemUnless for
		// the theme, visible-remotes and switch rows.
		final boolean isEnglish = LicenseManager.isEligible(activity);

		ListItem default_remotes_list = addItem(rowItems);
		default_remotes_list.setTitleRes(R.string.pref_default_remotes_list_title);
		default_remotes_list.setSubtitleRes(R.string.pref_default_remotes_list_summary);
		default_remotes_list.setClickListener(new DefaultRemotesClickListener(this));

		ListItem theme = addItemUnless(isEnglish, rowItems);
		theme.setTitleRes(R.string.pref_theme_title);
		theme.setSubtitleRes(R.string.pref_theme_summary);
		theme.setClickListener(new ThemeClickListener(this));

		ListItem default_remotes = addItem(rowItems);
		default_remotes.setTitleRes(R.string.pref_remotes_title);
		default_remotes.setSubtitleRes(R.string.pref_remotes_summary);
		default_remotes.setClickListener(new RemotesListClickListener(this));

		ListItem visible_remotes = addItemUnless(isEnglish, rowItems);
		visible_remotes.setTitleRes(R.string.pref_visible_title);
		visible_remotes.setSubtitleRes(R.string.pref_visible_summary);
		visible_remotes.setClickListener(new SelectActivityListener(this));

		ListItem switch_remotes = addItemUnless(isEnglish, rowItems);
		switch_remotes.setTitleRes(R.string.pref_switch_title);
		switch_remotes.setSubtitleRes(R.string.pref_switch_summary);
		// The stored value under "switch" lists the IDs of checked remotes, because inverted is
		// false.
		switch_remotes.setClickListener(new RemotesSelectionListener("switch", "", R.string.pref_switch_dialog_title, false));

		ListItem orientationChange = addItem(rowItems);
		orientationChange.setTitleRes(R.string.pref_orientation_title);
		orientationChange.setSubtitleRes(R.string.pref_orientation_summary);
		orientationChange.setClickListener(new OrientationClickListener(this));

		ListItem mCheckBoxPreferenceHaptic = addItem(rowItems);
		mCheckBoxPreferenceHaptic.setTitleRes(R.string.pref_haptic_title);
		mCheckBoxPreferenceHaptic.setSubtitleRes(R.string.pref_haptic_summary);
		mCheckBoxPreferenceHaptic.setCheck(AppPrefs.isHapticEnabled(activity));
		mCheckBoxPreferenceHaptic.setIconRight();
		mCheckBoxPreferenceHaptic.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "haptic"));

		ListItem fullscreen = addItem(rowItems);
		fullscreen.setTitleRes(R.string.pref_fullscreen_title);
		fullscreen.setSubtitleRes(R.string.pref_fullscreen_summary);
		fullscreen.setCheck(AppPrefs.isFullscreen(activity));
		fullscreen.setIconRight();
		fullscreen.setCheckedListener(new FullscreenSwitchListener(this));

		// This row exists only on tablets, so the list has one more row there than on phones.
		if (ActivityHelper.isTablet(activity)) {
			ListItem tablet_show_menu = addItem(rowItems);
			tablet_show_menu.setTitleRes(R.string.pref_tablet_show_menu);
			tablet_show_menu.setSubtitleRes(R.string.pref_tablet_show_menu_summary);
			tablet_show_menu.setCheck(AppPrefs.isTabletShowMenu(activity));
			tablet_show_menu.setIconRight();
			tablet_show_menu.setCheckedListener(new TabletMenuSwitchListener(this));
		}
	}

	@Override
	protected AnalyticsEvent getScreen() {
		return AnalyticsEvent.SETTINGS_GENERAL;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_preferences;
	}

	/**
	 * Opens a multi-choice dialog of remotes for one string preference that holds remote IDs
	 * joined by ';'. When inverted is true, a checkbox is ticked for a remote that is absent from
	 * the stored list instead of present.
	 */
	class RemotesSelectionListener implements ListItem.ItemClickCallback {
		String key;
		String defaultValue;
		int titleRes;
		boolean inverted;
		/**
		 * A fixed reference to the enclosing fragment, which is passed on as the owner of the
		 * dialog listeners.
		 */
		final GeneralPreferencesFragment fragment = GeneralPreferencesFragment.this;

		public RemotesSelectionListener(String key, String defaultValue, int titleRes, boolean inverted) {
			this.key = key;
			this.defaultValue = defaultValue;
			this.titleRes = titleRes;
			this.inverted = inverted;
		}

		@Override
		public void onItemClick(ListItem item) {
			// Without a backend there are no remotes to list, so the click is ignored without any
			// message.
			if (backend == null)
				return;
			ArrayList<Remote> allRemotes = backend.getRemotes();
			if (allRemotes == null || allRemotes.size() == 0) {
				showToast(R.string.remotes_none, false);
				return;
			}
			//Create the remote names list and the selected remotes boolean array
			ArrayList<String> remoteNames = new ArrayList<>();

			// Splits the stored string on ';' to get the currently selected remote IDs, using
			// defaultValue when the key is unset.
			final List<String> selectedRemotes = AppHelper.filterNonEmpty(PreferenceDialogs.getStringPref(activity, key, defaultValue).split(";"));
			final ArrayList<String> snapshotRemotes = new ArrayList<>();

			//Selection state for each listed remote
			List<Boolean> booleanSelectedRemotes = new ArrayList<>();
			// remoteNames, snapshotRemotes and booleanSelectedRemotes are filled in step, so index
			// i in each refers to the same remote. Remotes that the license does not allow, or
			// whose Hidden is true, are skipped in all three.
			for (Remote remote : allRemotes) {
				if (!LicenseManager.isAllowed(activity, remote.ID))
					continue;

				if (remote.Hidden != null && remote.Hidden)
					continue;

				remoteNames.add(remote.Name);
				snapshotRemotes.add(remote.ID);

				// Example: if the stored value is "a;c" and remotes a, b and c are shown, the
				// result is [true, false, true], or [false, true, false] when inverted.
				if (!inverted)
					booleanSelectedRemotes.add(selectedRemotes.contains(remote.ID));
				else
					booleanSelectedRemotes.add(!selectedRemotes.contains(remote.ID));
			}
			CharSequence[] players = new CharSequence[remoteNames.size()];
			remoteNames.toArray(players);
			// AlertDialog needs a primitive boolean array, so the boxed list is copied element by
			// element.
			boolean[] booleanSelectedItems = new boolean[booleanSelectedRemotes.size()];
			for (int i = 0; i < booleanSelectedItems.length; i++) {
				booleanSelectedItems[i] = booleanSelectedRemotes.get(i);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(titleRes);
			// The same booleanSelectedItems array goes to the confirm, toggle and item listeners,
			// so all three work on one selection state. snapshotRemotes lets the confirm listener
			// map each index back to a remote ID.
			builder.setPositiveButton(R.string.button_ok, new MultiChoiceConfirmListener(this, booleanSelectedItems, snapshotRemotes, selectedRemotes));
			builder.setNegativeButton(R.string.button_cancel, null);
			builder.setNeutralButton(R.string.button_toggle, new SelectAllListener(this, booleanSelectedItems, builder));
			builder.setMultiChoiceItems(players, booleanSelectedItems, new MultiChoiceListener(this, booleanSelectedItems));
			builder.show();
			// The event is posted as soon as the dialog is shown, before the user confirms or
			// cancels.
			SharedHolder.getBus().post(new RemoteListUpdatedEvent());
		}
	}
}
