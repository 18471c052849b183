/*
 * Hosts the top-level preferences screen and recreates itself whenever a ConfigurationChangedEvent
 * is posted on the shared bus, such as the one the fullscreen and tablet-menu switches post. Bus
 * registration happens at the end of onCreate and is undone in onDestroy, so the subscription
 * lasts for the activity's lifetime.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.squareup.otto.Subscribe;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.shared.SharedHolder;
import com.dorronex.v3.util.bus.events.ConfigurationChangedEvent;
import com.dorronex.v3.frontend.views.ActivityHelper;

public class PreferencesActivity extends AppCompatActivity {

    @Subscribe
    public void onConfigurationChanged(ConfigurationChangedEvent screenChanged) {
        // Recreating rebuilds the activity and its fragments, so layout-affecting settings take
        // effect without leaving the screen.
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        ActivityHelper.setupToolbar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered after the layout and toolbar are set up; the unregister in onDestroy keeps
        // the bus from holding a destroyed activity.
        SharedHolder.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedHolder.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Up navigates to the parent activity in the same task instead of just finishing this one.
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }
}
