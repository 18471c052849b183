/*
 * Handles an incoming URI or error intent. If the user is unlocked and the intent carries data,
 * the URI is passed to BackendService in the "URI" extra and the screen closes at once. An "Error"
 * extra is shown as text instead. While the screen stays open, it binds to the backend, shows the
 * service's status text, and closes when the connection reports connected, unless an error is
 * shown. The cancel button also closes it. Of the backend callbacks, only status changes do
 * anything.
 */
package com.dorronex.v3.frontend.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;

import java.util.ArrayList;

public class URIActivity extends AppCompatActivity
        implements View.OnClickListener, BackendObserver, BackendListener {

    final BackendConnector connection = new BackendConnector(this);
    TextView statusText;
    BackendConnection backend;
    /**
     * Set when an error extra is displayed. It stops status updates from replacing the message and
     * stops the screen from closing on connect.
     */
    boolean hasError;

    @Override
    public void OnAction(String remoteID, Action action) {
    }

    @Override
    public void OnAuthenticate(boolean success) {
    }

    @Override
    public void OnHandshake(boolean success) {
    }

    @Override
    public void OnLayout(String remoteID, Layout layout) {
    }

    @Override
    public void OnProgress(String remoteID, int max, int current) {
    }

    @Override
    public void OnReceived(Packet packet) {

    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes) {
    }

    @Override
    public void OnState(String remoteID, Layout layout) {
    }

    @Override
    public void OnStatusChanged(boolean connected) {
        // The status text comes from backend, so this relies on onBackendAttached having run
        // before the first status change.
        if (!hasError) {
            if (LicenseManager.isUnlocked(this))
                statusText.setText(backend.getService().getStatusText());
            // The close on connect does not depend on the license check above.
            if (connected)
                finish();
        }
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        this.backend = connection;
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uri);
        ActivityHelper.setupToolbar(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.text);
        hasError = false;
        if (!LicenseManager.isUnlocked(this)) {
            // A locked user gets the upgrade prompt and a toast, and no service is started.
            statusText.setText(R.string.full_version_only);
            Dialogs.openUpgrade(this);
            Toast.makeText(this, getString(R.string.full_version_only), Toast.LENGTH_SHORT).show();
        } else if (getIntent() != null && getIntent().hasExtra("Error")) {
            // Only these two escapes are decoded; for example, "Bad%20host%3A%20x" becomes "Error:
            // Bad host: x".
            String msg = "Error: " + getIntent().getStringExtra("Error")
                    .replace("%3A", ":").replace("%20", " ");
            statusText.setText(msg);
            hasError = true;
        } else if (getIntent() != null && getIntent().getData() != null) {
            final Uri uri = getIntent().getData();
            Toast.makeText(this, uri.toString().replace("%3A", ":").replace("%20", " "), Toast.LENGTH_SHORT).show();
            statusText.setText(uri.toString());
            if (uri != null) {
                // The service receives the raw URI string as a start extra, and the activity
                // finishes without waiting for the connection.
                startService(new Intent(this, BackendService.class)
                        .putExtra("URI", uri.toString()));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        connection.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the status to "connecting" unless an error message is on screen.
        if (!hasError) statusText.setText(R.string.conn_status_connecting);
        connection.bind(this, this);
    }
}
