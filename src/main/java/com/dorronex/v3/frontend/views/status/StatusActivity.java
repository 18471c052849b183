/*
 * Activity hosting the status screen. It runs ActivityHelper setup before the superclass onCreate,
 * then sets the status layout and toolbar. It also enables the up arrow, which
 * onOptionsItemSelected handles by navigating to the parent activity.
 */
package com.dorronex.v3.frontend.views.status;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;

public class StatusActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_status);
		
		ActivityHelper.setupToolbar(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	    if (id == android.R.id.home) {
	        // navigateUpFromSameTask needs a parent activity declared for this activity; every
	        // other item goes to the superclass.
	        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
