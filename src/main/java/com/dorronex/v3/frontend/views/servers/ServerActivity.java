package com.dorronex.v3.frontend.views.servers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;

/**
 * This is the activity which handles server details editing
 *
 * @see AppCompatActivity
 */
public class ServerActivity extends AppCompatActivity {

    /**
     * Initization of activity
     *
     * @param savedInstanceState Bundle
     * @see AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate; later steps in this method assume its setup has already
        // run.
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);

        // Layout
        setContentView(R.layout.server_activity);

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
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is handled here and reported as consumed; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
