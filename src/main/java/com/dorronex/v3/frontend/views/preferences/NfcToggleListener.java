/*
 * Applies the NFC switch in two steps: it first enables or disables the app's NFC activity through
 * AppHelper, then records the same value as the "enable_nfc" boolean preference through a new
 * BooleanPreferenceListener.
 */
package com.dorronex.v3.frontend.views.preferences;

import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.util.AppHelper;

class NfcToggleListener implements ListItem.CheckedListener {
    final IntegrationPreferencesFragment fragment;

    NfcToggleListener(IntegrationPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChecked(boolean isChecked) {
        AppHelper.setNfcActivityEnabled(fragment.activity, isChecked);
        new PreferenceDialogs.BooleanPreferenceListener(fragment.activity, "enable_nfc").onChecked(isChecked);
    }
}
