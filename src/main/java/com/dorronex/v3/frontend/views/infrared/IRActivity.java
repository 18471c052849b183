/*
 * Hosts the infrared screen from the ir_activity layout, with a toolbar whose home arrow closes
 * it, and sends the user to the upgrade dialog instead if the license is not unlocked.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;

public class IRActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle state) {
		ActivityHelper.setupActivity(this);

        super.onCreate(state);
        setContentView(R.layout.ir_activity);
		ActivityHelper.setupToolbar(this);
		ActivityHelper.enableHomeUp(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only on create, so returning to the screen while still
        // locked also closes it.
        if (!LicenseManager.isUnlocked(this)) {
            Dialogs.openUpgrade(this);
            finish();
        }
    }
}
