/*
 * Hosts the remote picker screen: onCreate runs the shared activity setup, sets the layout and
 * toolbar, and applies the orientation. The ActionListener callbacks do nothing except text input,
 * which only shows a short toast. A back press first goes to the select fragment, which may step
 * back one page. The activity's default back handling runs only when the fragment does not handle
 * the press.
 */
package com.dorronex.v3.frontend.views.select;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.remote.ActionListener;
import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;

public class SelectActivity extends AppCompatActivity implements ActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_activity);
        ActivityHelper.setupToolbar(this);
        ActivityHelper.applyOrientation(this);
    }

    @Override
    public void onSelect(KeyEventHandler keyEventHandler) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Text sent from the preview remote goes nowhere; the user only sees a short toast.
     */
    @Override
    public void onText(String text) {
        Toast.makeText(this, "Not supported in preview", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPress() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * A true result from showPreviousPage means the fragment stepped back a page and consumes the
     * press. Otherwise, or when no select fragment is found, the default back handling finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        boolean eventHandled = false;

        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.select_fragment);
        if (frag != null && frag instanceof SelectFlipperFragment) {
            final NewSelectFragment selectFrag = NewSelectFragment.class.cast(frag);
            eventHandled = selectFrag.showPreviousPage();
        }

        if (!eventHandled) {
            super.onBackPressed();
        }
    }
}
