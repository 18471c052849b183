/*
 * Builds the integration settings list as six switch rows: wear, volume, keyboard, events, voice
 * and NFC, in that order. Each row is made with ListItems.createItem and added to rowItems
 * explicitly, so the list order follows the order of the code. Every row takes its starting state
 * from AppPrefs when the list is built. Wear and NFC use their own listeners, which get this
 * fragment. The other four store their value straight into a boolean preference under the key
 * given.
 */
package com.dorronex.v3.frontend.views.preferences;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.List;

public class IntegrationPreferencesFragment extends BasePreferencesFragment {
	@Override
	protected void buildPreferences(List<RowItem> rowItems) {
		ListItem wearItem = ListItems.createItem();
		wearItem.setTitleRes(R.string.pref_wear_title);
		wearItem.setSubtitleRes(R.string.pref_wear_summary);
		wearItem.setCheck(AppPrefs.isWearEnabled(activity));
		wearItem.setIconRight();
		// Wear uses WearSwitchListener, which gets the fragment, instead of a plain preference
		// writer.
		wearItem.setCheckedListener(new WearSwitchListener(this));
		rowItems.add(wearItem);

		ListItem volumeItem = ListItems.createItem();
		volumeItem.setTitleRes(R.string.pref_volume_title);
		volumeItem.setSubtitleRes(R.string.pref_volume_summary);
		volumeItem.setCheck(AppPrefs.isVolumeEnabled(activity));
		volumeItem.setIconRight();
		// Toggling writes the new value under the "volume" key in the default shared preferences.
		volumeItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "volume"));
		rowItems.add(volumeItem);

		ListItem keyboardItem = ListItems.createItem();
		keyboardItem.setTitleRes(R.string.pref_keyboard_title);
		keyboardItem.setSubtitleRes(R.string.pref_keyboard_summary);
		keyboardItem.setCheck(AppPrefs.isKeyboardEnabled(activity));
		keyboardItem.setIconRight();
		keyboardItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "keyboard"));
		rowItems.add(keyboardItem);

		ListItem mCheckBoxPreference = ListItems.createItem();
		mCheckBoxPreference.setTitleRes(R.string.pref_events_title);
		mCheckBoxPreference.setSubtitleRes(R.string.pref_events_summary);
		mCheckBoxPreference.setCheck(AppPrefs.isEventsEnabled(activity));
		mCheckBoxPreference.setIconRight();
		mCheckBoxPreference.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "events"));
		rowItems.add(mCheckBoxPreference);

		ListItem voice = ListItems.createItem();
		voice.setTitleRes(R.string.pref_voice_title);
		voice.setSubtitleRes(R.string.pref_voice_summary);
		voice.setCheck(AppPrefs.isVoiceEnabled(activity));
		voice.setIconRight();
		voice.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "voice"));
		rowItems.add(voice);

		ListItem nfc = ListItems.createItem();
		nfc.setTitleRes(R.string.pref_nfc_title);
		nfc.setSubtitleRes(R.string.pref_nfc_summary);
		nfc.setCheck(AppPrefs.isNfcEnabled(activity));
		nfc.setIconRight();
		// NFC uses NfcToggleListener with the fragment instead of a plain preference writer.
		nfc.setCheckedListener(new NfcToggleListener(this));
		rowItems.add(nfc);
	}

	@Override
	protected AnalyticsEvent getScreen() {
		return AnalyticsEvent.SETTINGS_INTEGRATION;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_preferences;
	}
}
