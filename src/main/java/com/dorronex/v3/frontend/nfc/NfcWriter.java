/*
 * Writes a text as a single URI NDEF record to an NFC tag. startWrite checks the license and the
 * NFC state, then turns on foreground dispatch and shows a dialog. The host activity must pass its
 * new intents to onNewIntent, which builds the message and writes it to the discovered tag. Every
 * tag handled, whatever the result, and the dialog's cancel button or cancel action all call
 * disableDispatch, so one armed write handles at most one tag.
 */
package com.dorronex.v3.frontend.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.AppHelper;

import java.io.Closeable;
import java.io.IOException;

@TargetApi(10)
public class NfcWriter {
    Activity activity;
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;
    IntentFilter[] intentFilters;
    AlertDialog dialog;

    /**
     * Gate checked in onNewIntent, so tag intents that arrive while no write is armed are ignored.
     */
    boolean writeEnabled = false;
    /**
     * Set by startWrite and read by createMessage when a tag appears.
     */
    String pendingText;

    public NfcWriter(Activity activity) {
        this.activity = activity;
        this.dialog = new AlertDialog.Builder(activity).setTitle(R.string.nfc_touch)
                .setNeutralButton(R.string.button_cancel, new NfcButtonListener(this))
                .setOnCancelListener(new NfcCancelListener(this))
                .create();

        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);

        // Setup nfc callbacks
        pendingIntent = PendingIntent.getActivity(
                activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
    }

    private NdefMessage createMessage() {
        byte[] uriField = pendingText.getBytes();
        byte[] payload = new byte[uriField.length + 1];
        // The first payload byte is the URI identifier code, and 0 means no prefix is added. For
        // the text "abc" the payload is 0 followed by the three bytes of abc, 4 bytes in all.
        payload[0] = 0;  // Prefix: none
        System.arraycopy(uriField, 0, payload, 1, uriField.length);

        NdefRecord record = new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], payload);
        return new NdefMessage(new NdefRecord[]{
                record
        });
    }

    public void onNewIntent(Intent intent) {
        if (!writeEnabled) {
            return;
        }

        // If we get called by the nfc device try to write the tag
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NdefMessage message = createMessage();

            // Write to tag
            this.writeTag(message, tag);
        }
    }

    public void enableDispatch() {
        // Enable write on nfc tags
        writeEnabled = true;
        Log.v("UR", "first");
        intentFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
        };
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, null);
    }

    public void startWrite(String text) {
        // The text is stored even when a check below fails, but only the last branch arms dispatch
        // and shows the dialog.
        this.pendingText = text;

        // Check license and NFC availability before writing
        if (!LicenseManager.isUnlocked(activity)) {
            Dialogs.openUpgrade(activity);
        } else if (!AppHelper.isNfcEnabled(activity)) {
            Toast.makeText(activity, activity.getString(R.string.nfc_unavailable_or_disabled), Toast.LENGTH_LONG).show();
        } else {
            enableDispatch();
            dialog.show();
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Writes an NdefMessage to a NFC tag
     */
    private boolean writeTag(NdefMessage message, Tag tag) {
        // Size of the whole encoded message, compared with the tag's capacity; a tag with 48 bytes
        // of capacity rejects a 60-byte message.
        int size = message.toByteArray().length;

        Ndef ndef = null;
        NdefFormatable format = null;
        try {
            ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();

                if (!ndef.isWritable()) {
                    showToast("Tag is read-only.");
                    return false;
                }
                if (ndef.getMaxSize() < size) {
                    showToast("Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size + " bytes.");
                    return false;
                }

                ndef.writeNdefMessage(message);
                showToast(activity.getString(R.string.nfc_wrote));
            } else {
                // Ndef.get returns null for a tag that is not NDEF-formatted yet. Such a tag is
                // formatted with the message in one step if it supports NdefFormatable.
                format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        showToast(activity.getString(R.string.nfc_wrote));
                    } catch (IOException e) {
                        showToast("Failed to format tag.");
                        return false;
                    }
                } else {
                    showToast("Tag doesn't support NDEF.");
                    return false;
                }
            }
        } catch (Exception e) {
            showToast("Failed to write tag");
            return false;
        } finally {
            // This runs on every outcome, including the early returns, so the dialog closes and
            // writing stops after any tag handled here.
            disableDispatch();
            dialog.dismiss();
            closeQuietly(ndef);
            closeQuietly(format);
        }

        // Reached only after writeNdefMessage or format completed without throwing.
        return true;
    }

    /**
     * Closes a tag connection. It accepts null for whichever technology the tag did not have, and
     * it only logs a failed close.
     */
    private void closeQuietly(Closeable connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (IOException e) {
            Log.v("UR", "close failed", e);
        }
    }

    /**
     * Disarms the writer; it is called by both dialog listeners and after every tag that writeTag
     * handles.
     */
    public void disableDispatch() {
        writeEnabled = false;
        nfcAdapter.disableForegroundDispatch(activity);
    }
}
