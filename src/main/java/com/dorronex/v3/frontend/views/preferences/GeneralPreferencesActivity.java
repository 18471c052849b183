/*
 * Shows the general settings screen and listens on the shared event bus. Every configuration
 * change recreates the activity, so the screen is built again with fresh values.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ConfigurationChangedEvent;
import com.squareup.otto.Subscribe;

public class GeneralPreferencesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_general_activity);
		ActivityHelper.setupToolbar(this);
		ActivityHelper.enableHomeUp(this);
		// Registering here and unregistering in onDestroy keeps the subscription tied to this
		// activity's lifetime, so a destroyed instance is not called to recreate.
		SharedHolder.getBus().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedHolder.getBus().unregister(this);
	}

	/**
	 * Every ConfigurationChangedEvent rebuilds this activity, so its rows reflect the current
	 * settings.
	 */
	@Subscribe
	public void onConfigurationChange(ConfigurationChangedEvent event) {
		recreate();
	}
}
