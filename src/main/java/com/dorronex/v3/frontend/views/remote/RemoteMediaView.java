/*
 * Media control panel that inflates six buttons and routes every click through one handler. That
 * handler blocks use until the license is unlocked and then sends a media key name to the
 * RemoteMediaListener.
 */
package com.dorronex.v3.frontend.views.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.Typefaces;

public class RemoteMediaView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private RemoteMediaListener listener;

    @TargetApi(11)
    public RemoteMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RemoteMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteMediaView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.remote_media_view, null);

        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Every button uses this view as its click listener; play/pause uses the icomoon font,
        // while the other five use FontAwesome.
        rootView.findViewById(R.id.media_pp).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_pp)).setTypeface(Typefaces.icomoonTypeface(context));
        rootView.findViewById(R.id.media_next).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_next)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        rootView.findViewById(R.id.media_prev).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_prev)).setTypeface(Typefaces.fontAwesomeTypeface(context));

        rootView.findViewById(R.id.media_vup).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_vup)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        rootView.findViewById(R.id.media_vdown).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_vdown)).setTypeface(Typefaces.fontAwesomeTypeface(context));
        rootView.findViewById(R.id.media_vmute).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.media_vmute)).setTypeface(Typefaces.fontAwesomeTypeface(context));
    }

    @Override
    public void onClick(View view) {
        // While locked, a click only opens the upgrade dialog and no key is sent, even if a
        // listener is set.
        if (!LicenseManager.isUnlocked(context)) {
            Dialogs.openUpgrade(context);
            return;
        }

        // The key stays null for any other view id, and nothing is sent.
        String keyId = null;
        switch (view.getId()) {
            case R.id.media_pp:
                keyId = "media_play_pause";
                break;
            case R.id.media_next:
                keyId = "media_next_track";
                break;
            case R.id.media_prev:
                keyId = "media_prev_track";
                break;
            case R.id.media_vup:
                keyId = "volume_up";
                break;
            case R.id.media_vdown:
                keyId = "volume_down";
                break;
            case R.id.media_vmute:
                keyId = "volume_mute";
                break;
        }

        // Each id sends one fixed name; for example, media_vmute sends "volume_mute".
        if (keyId != null) {
            if (listener != null)
                listener.onMediaKey(keyId);
        }
    }

    public void setListener(RemoteMediaListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the media key name for each permitted button press.
     */
    public interface RemoteMediaListener {
        public void onMediaKey(String keyId);
    }
}
