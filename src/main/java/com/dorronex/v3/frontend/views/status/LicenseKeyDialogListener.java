/*
 * Positive-button handler for the key dialog. It trims the entered text and accepts it only if it
 * parses as a UUID and has the required prefix. On success it shows a toast, records the key in
 * analytics and marks the promo as seen in AppPrefs.
 */
package com.dorronex.v3.frontend.views.status;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.AppPrefs;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;

import java.util.UUID;

class LicenseKeyDialogListener implements DialogInterface.OnClickListener {

	final StatusFragment fragment;
	final EditText input;

	LicenseKeyDialogListener(StatusFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = input.getText().toString().trim();

		// a valid key is a UUID starting with "9512"
		try {
			UUID.fromString(value);

			// A successful parse means the text is at least nine characters long, so substring(0,
			// 4) cannot throw here.
			if (value.substring(0, 4).equals("9512")) {
				fragment.showToast("Valid key - Restart app");
				
				Analytics.trackValue(fragment.context, AnalyticsEvent.STATUS_LICENSE, EventParam.LICENSE_KEY, value);
				
				AppPrefs.setPromoSeen(fragment.context);
			} else {
				fragment.showToast("Invalid key");
			}
		} catch (Exception e) {
			// UUID.fromString throws IllegalArgumentException for text not in UUID form, such as
			// plain words, and that case ends in the same "Invalid key" toast as a wrong prefix.
			fragment.showToast("Invalid key");
		}
	}

}
