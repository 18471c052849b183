/*
 * Shows the mouse settings screen: ActivityHelper sets up the activity before super.onCreate, then
 * the layout is inflated and the toolbar with its up arrow is added.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;

public class MousePreferencesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_mouse_activity);
		ActivityHelper.setupToolbar(this);
		ActivityHelper.enableHomeUp(this);
	}
}
