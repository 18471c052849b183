/*
 * Hosts the IR remote selection screen. It inflates ir_select_activity, sets up the toolbar with
 * an up arrow, and lets the select fragment take back presses one page at a time. Its
 * ActionListener callbacks do nothing, except onText, which shows a short toast saying text is not
 * supported in the preview.
 */
package com.dorronex.v3.frontend.views.select;

import android.os.Bundle;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.remote.ActionListener;
import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;

public class IRSelectActivity extends androidx.appcompat.app.AppCompatActivity implements ActionListener {
    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPress() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onText(String text) {
        Toast.makeText(this, "Not supported in preview", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Let the selection fragment go back a page first, if it can
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.select_fragment);
        // If the fragment steps back a page, the press is used up. On the first page, or when
        // another fragment is shown, the default back handling runs.
        if (fragment != null && fragment instanceof SelectFlipperFragment) {
            if (((SelectFlipperFragment) SelectFlipperFragment.class.cast(fragment)).showPreviousPage())
                return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_select_activity);

        ActivityHelper.setupToolbar(this);
        ActivityHelper.enableHomeUp(this);
    }

    @Override
    public void onSelect(KeyEventHandler event) {

    }
}
