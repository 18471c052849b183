/*
 * Upgrade screen driven by a LicenseActivityChecker. The checker is created in onCreate with this
 * activity as its listener, told onDismissed right away, and asked to markUnlocked on every
 * resume. The get-full button passes the optional campaign extra to the checker. onRefresh, when
 * the checker calls it, closes the screen.
 */
package com.dorronex.v3.frontend.views;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.license.LicenseActivityChecker;
import com.dorronex.v3.license.LicenseCheckerBase;

public class UpgradeActivity extends AppCompatActivity
        implements LicenseCheckerBase.LicenseListener {


    LicenseActivityChecker licenseChecker;
    /**
     * Stays null unless the launching intent has a "campaign" extra.
     */
    String campaign = null;

    @Override
    public void onStatusChanged(int status) {
        // License status changes are only logged; they do not change the screen.
        Log.d("URUpgradeActivity", "onLicenseStatusChanged: " + status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade);
        ActivityHelper.setupToolbar(this);
        if (getIntent() != null && getIntent().hasExtra("campaign")) {
            campaign = getIntent().getStringExtra("campaign");
        }

        licenseChecker = new LicenseActivityChecker(this, this);
        licenseChecker.onDismissed();

        findViewById(R.id.get_full).setOnClickListener(new UpgradeButtonListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        licenseChecker.markUnlocked();
    }

    @Override
    public void onRefresh() {
        Log.d("URUpgradeActivity", "onUpgradeComplete");
        finish();
    }

}
