package com.dorronex.v3.frontend.views.servers;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;

/**
 * This is the activity which handles servers
 *
 * @see android.app.Activity
 */
public class ServersActivity extends AppCompatActivity {
    /**
     * Initialization of activity
     *
     * @param savedInstanceState Bundle
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; the rest of this method assumes its setup has already run.
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);

        // Layout
        setContentView(R.layout.servers_activity);

        // Set up the toolbar
        ActivityHelper.setupToolbar(this);

        // Navigation through back in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Handling of option item selection
     *
     * @param item MenuItem
     * @return boolean
     * @see android.app.Activity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is handled here and reported as consumed; all other items fall through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
