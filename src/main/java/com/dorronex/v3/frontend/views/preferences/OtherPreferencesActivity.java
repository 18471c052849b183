/*
 * Hosts the "other" preferences screen: ActivityHelper setup runs before super.onCreate, then the
 * layout is inflated and the toolbar with Up navigation is set up.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;

public class OtherPreferencesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_other_activity);
        ActivityHelper.setupToolbar(this);
        ActivityHelper.enableHomeUp(this);
    }
}
