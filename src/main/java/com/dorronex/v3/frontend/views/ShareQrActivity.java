/*
 * Screen that shows a QR code for the URI passed in the "uri" extra and offers open, copy, send
 * and change actions. QrLoader fetches the image on a background thread from the service URL with
 * the URL-encoded URI appended, and the image comes back through showQrBitmap. Changing the URI
 * through the wizard fetches a new image. Each resume checks the license and closes the screen if
 * it is locked.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;

import java.net.URLEncoder;

public class ShareQrActivity extends AppCompatActivity {

    /**
     * Request code for the URI wizard launched by ChangeUriListener; onActivityResult matches
     * results against it.
     */
    public final int uriEditRequestCode = 1;

    Handler uiHandler;

    String uri;
    ImageView qrImage;

    /**
     * The system property remoteir.qr.url can replace the default base. The encoded URI is
     * appended directly, so the base must end with the query parameter that carries the data.
     */
    public final String qrServiceUrl = System.getProperty("remoteir.qr.url", "http://qr.kaywa.com/?s=20&d=");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the wizard is cancelled or returns no data, the previous URI and image are kept.
        if (requestCode == uriEditRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getStringExtra("uri");
            loadQrCode(buildQrUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the theme and window features apply before any view is
        // created.
        ActivityHelper.setupActivity(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_qr);
        ActivityHelper.setupToolbar(this);
        setTitle(R.string.title_share_qr);
        ActivityHelper.enableHomeUp(this);
        // Created on the main thread, so it is bound to the main looper.
        uiHandler = new Handler();

        uri = getIntent().getStringExtra("uri");
        qrImage = (ImageView) findViewById(R.id.qr);
        loadQrCode(buildQrUrl());
        qrImage.setOnClickListener(new QrImageClickListener(this));

        findViewById(R.id.menu_open).setOnClickListener(new OpenUriListener(this));
        findViewById(R.id.menu_copy).setOnClickListener(new CopyQrListener(this));
        findViewById(R.id.menu_send).setOnClickListener(new SendUriListener(this));
        findViewById(R.id.menu_change).setOnClickListener(new ChangeUriListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!LicenseManager.isUnlocked(this)) {
            Dialogs.openUpgrade(this);
            // A locked user gets the upgrade prompt and this screen closes.
            finish();
        }
    }

    final String buildQrUrl() {
        return qrServiceUrl + URLEncoder.encode(uri);
    }

    private void loadQrCode(String url) {
        QrLoader loader = new QrLoader(this, url);
        // Each load starts its own thread, so the download never runs on the main thread.
        Thread thread = new Thread(loader);
        thread.start();
    }

    void showQrBitmap(Bitmap bitmap) {
        // Touches a view, so it must run on the main thread; ShowQrBitmapTask is the Runnable that
        // carries the loaded bitmap here.
        qrImage.setImageBitmap(bitmap);
    }

}
