package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.nfc.NfcWriter;
import com.dorronex.v3.frontend.views.menu.NavDrawerActivity;
import com.dorronex.v3.frontend.views.preferences.PreferencesActivity;
import com.dorronex.v3.frontend.views.remote.ActionListener;
import com.dorronex.v3.frontend.views.remote.RemoteFragment;
import com.dorronex.v3.frontend.views.remotes.RemoteListFragment;
import com.dorronex.v3.frontend.views.servers.ServersActivity;
import com.dorronex.v3.frontend.views.status.StatusActivity;
import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;
import com.dorronex.v3.frontend.views.welcome.WelcomeActivity;

import app.core.AppPrefs;

/**
 * The app's start. It sends a first run to WelcomeActivity; otherwise it shows the remotes list
 * ("fragment" extra 0, IntentFactory's other values open the servers, preferences and status
 * screens) or the remote named by the "remote" extra, inside the navigation drawers. Key,
 * trackball and back events go to the fragment registered through onSelect. The share dialog starts
 * the action wizard (request codes 0 QR, 1 NFC, 2 send) and hands on its "uri" result.
 */
public class MainActivity extends NavDrawerActivity implements ActionListener {

    /**
     * The shown fragment's handler, registered through onSelect; null while none is registered.
     */
    KeyEventHandler keyHandler;

    private NfcWriter nfcWriter;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ActivityHelper.setupToolbar(this);
        ActivityHelper.enableHomeUp(this);
        setupDrawerToggle();

        // First run: the welcome steps end by starting MainActivity again.
        if (!AppPrefs.isNewWelcome(this) || AppPrefs.isWelcome(this)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        nfcWriter = new NfcWriter(this);
        if (savedInstanceState == null) {
            openFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        nfcWriter.onNewIntent(intent);
        openFromIntent(intent);
    }

    /**
     * A "remote" extra opens that remote; otherwise the "fragment" extra picks the screen.
     */
    private void openFromIntent(Intent intent) {
        String remote = intent.getStringExtra("remote");
        if (remote != null) {
            onText(remote);
            return;
        }
        switch (intent.getIntExtra("fragment", 0)) {
            case 1:
                startActivity(new Intent(this, ServersActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, PreferencesActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, StatusActivity.class));
                break;
        }
        if (intent.hasExtra("fragment") || getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            showFragment(new RemoteListFragment(), false);
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Brings the drawer up to date (the Upgrade item goes once the app is unlocked); then
     * MainActivityRefresher has the shown screen reload.
     */
    void refreshContent() {
        updateMenuVisibility();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(new MainActivityRefresher(this, 0));
    }

    // region ActionListener

    /**
     * Opens a remote over the list; back returns to the list.
     */
    @Override
    public void onText(String remoteId) {
        Remote remote = new Remote(remoteId);
        remote.ID = remoteId;
        showFragment(RemoteFragment.newInstance(remote, true), true);
    }

    @Override
    public void onSelect(KeyEventHandler eventHandler) {
        keyHandler = eventHandler;
    }

    /**
     * The share dialog: an action from the wizard as a QR code, on an NFC tag, or sent to an app.
     */
    @Override
    public void onShow() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);
        dialog.findViewById(R.id.share_qr).setOnClickListener(new ManualWizardClickListener(this, this, dialog));
        dialog.findViewById(R.id.share_nfc).setOnClickListener(new NfcWizardClickListener(this, this, dialog));
        dialog.findViewById(R.id.share_send).setOnClickListener(new ChooseWizardClickListener(this, this, dialog));
        dialog.findViewById(R.id.share_upgrade).setOnClickListener(new OpenUpgradeListener(this));
        dialog.show();
    }

    @Override
    public void onHide() {
    }

    /**
     * The quick switch: the right drawer with the remotes.
     */
    @Override
    public void onDisconnect() {
        closeEndDrawer();
    }

    /**
     * A layout that follows the device's orientation keeps the screen from rotating under it.
     */
    @Override
    public void onConnect() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * The mouse pad takes swipes, so the drawers stay shut while it shows.
     */
    @Override
    public void onPress() {
        lockNavDrawer();
    }

    @Override
    public void onRelease() {
        unlockNavDrawer();
    }

    public void onRemoteClosed() {
        ActivityHelper.applyOrientation(this);
        handler.post(new MainActivityRefresher(this, 0));
    }

    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String uri = data.getStringExtra("uri");
        switch (requestCode) {
            case 0:
                startActivity(new Intent(this, ShareQrActivity.class).putExtra("uri", uri));
                break;
            case 1:
                nfcWriter.startWrite(uri);
                break;
            case 2:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, uri);
                startActivity(Intent.createChooser(send, getString(R.string.share_title)));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isAnyDrawerOpen() && keyHandler != null && keyHandler.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.onKeyDown(getWindow().getDecorView(), event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.onKeyUp(getWindow().getDecorView(), event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyHandler != null && keyHandler.onKeyLongPress(getWindow().getDecorView(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (keyHandler != null && keyHandler.onTrackballEvent(event)) {
            return true;
        }
        return super.onTrackballEvent(event);
    }
}
