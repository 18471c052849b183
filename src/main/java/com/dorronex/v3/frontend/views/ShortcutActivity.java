/*
 * Launcher shortcut picker. Once bound to the backend, it lists the remotes the license allows and
 * lets the user pick one. It then returns a result intent describing a shortcut that opens
 * MainActivity on that remote. onBackendAttached drives the flow and shows a sync prompt when
 * there are no remotes. showRemotePicker fills the shared icons map that both RemoteListAdapter
 * and buildShortcutIcon read. The backend is bound on resume and unbound on pause, and the only
 * setResult call is in createShortcut, after a remote is picked.
 */
package com.dorronex.v3.frontend.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.RemoteIcons;
import app.core.AppPrefs;
import app.sensors.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShortcutActivity extends AppCompatActivity implements BackendObserver {

    /**
     * Built at field initialization with this activity; binding happens only in onResume.
     */
    final BackendConnector backend = new BackendConnector(this);
    private List<Remote> remotes;
    /**
     * Icon for each shown remote, keyed by remote ID. It is rebuilt each time the picker opens and
     * read by both the adapter and buildShortcutIcon.
     */
    Map<String, BitmapDrawable> icons = new ArrayMap<String, BitmapDrawable>();
    /**
     * Opaque black for row titles, applied by RemoteListAdapter.
     */
    final int textColor = Color.parseColor("#000000");

    private void showRemotePicker() {
        final List<Remote> activeRemotes = new ArrayList<Remote>();
        final Set<String> prefIDs = new HashSet<String>();
        // Most-used entries are stored as "id;hits;ms"
        for (String entry : AppPrefs.getMostUsedRemotes(this)) prefIDs.add(entry.split(";")[0]);
        // When this is true, only remotes whose IDs appear in the most-used list are offered; for
        // example, the entry "tv;12;3400" contributes the ID "tv".
        final boolean restrictToPrefs = LicenseManager.isEligible(this);

        // Cleared so that icons of remotes no longer shown do not stay in the map.
        icons.clear();
        for (Remote remote : remotes) {
            // The license check runs first, so a disallowed remote never gets an icon entry.
            if (!LicenseManager.isAllowed(this, remote.ID)) continue;
            // Hidden is a nullable Boolean; only an explicit true hides a remote, and null counts
            // as visible.
            if (!(remote.Hidden != null && remote.Hidden)
                    && (!restrictToPrefs || prefIDs.contains(remote.ID))) {
                activeRemotes.add(remote);
                if (remote.Icon != null) {
                    icons.put(remote.ID, ThemeUtils.decodeDrawable(this, remote.Icon));
                } else {
                    // Remotes without their own icon get the dark placeholder, so every listed
                    // remote has a map entry for the adapter.
                    icons.put(remote.ID, RemoteIcons.loadBitmapDrawable(this, R.drawable.icon_remote_no_icon_dark));
                }
            }
        }

        final RemoteListAdapter adapter = new RemoteListAdapter(this, this, R.layout.list_item,
                activeRemotes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.shortcut_title)
                .setAdapter(adapter, new ShortcutPickListener(this, activeRemotes));
        builder.show();
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        remotes = connection.getRemotes();
        // A null or empty remote list means there is nothing to pick, so the sync dialog is shown
        // instead of an empty picker.
        if (remotes == null || remotes.size() == 0) Dialogs.showSyncRequired(this, true);
        else showRemotePicker();
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {
    }

    /**
     * No content view is set; the picker appears as a dialog over this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        backend.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        backend.bind(this);
    }

    void createShortcut(Remote remote) {
        // Opening the shortcut starts MainActivity in a new task, clears any activities above an
        // existing instance, and passes the remote ID in the "remote" extra.
        final Intent defaultIntent = new Intent(ShortcutActivity.this, MainActivity.class);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        defaultIntent.putExtra("remote", remote.ID);

        final Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, defaultIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, remote.Name);
        final Bitmap bmp = buildShortcutIcon(remote);
        // If the remote has no icon or the composite cannot be built, the shortcut uses the plain
        // launcher icon resource.
        if (bmp != null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
        } else {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this,
                            R.mipmap.ic_launcher));
        }
        setResult(Activity.RESULT_OK, shortcutIntent);
        finish();
    }

    // Draws the remote's icon over the lower right corner of the launcher icon
    private Bitmap buildShortcutIcon(Remote remote) {
        try {
            // Returning null makes createShortcut fall back to the launcher icon resource.
            if (remote.Icon == null) return null;
            final Bitmap bmp = RemoteIcons.loadBitmapDrawable(this, R.mipmap.ic_launcher).getBitmap();
            final Bitmap scaledBmp = icons.get(remote.ID).getBitmap();

            // Worked example with a 96x96 launcher icon: w = h = 48, so dst is (48, 45, 93, 93), a
            // 45x48 overlay inset 3 pixels from the right and bottom edges.
            int w = bmp.getWidth() / 2;
            int h = bmp.getHeight() / 2;

            final Rect src = new Rect(0, 0, scaledBmp.getWidth(), scaledBmp.getHeight());
            final Rect dst = new Rect(bmp.getWidth() - w, bmp.getHeight() - h - 3, bmp.getWidth() - 3, bmp.getHeight() - 3);
            // A fresh ARGB_8888 bitmap is drawn into, because a bitmap loaded from resources may
            // be immutable and then cannot back a Canvas.
            final Bitmap target = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas();
            canvas.setBitmap(target);
            canvas.drawBitmap(bmp, 0, 0, new Paint());
            canvas.drawBitmap(scaledBmp, src, dst, new Paint());
            return target;
        } catch (Exception ex) {
            return null;
        }
    }
}
