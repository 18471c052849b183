/*
 * Network step of the welcome flow, with a next button and buttons that open the system Bluetooth,
 * Wi-Fi and data roaming settings screens. Each time the fragment resumes while visible, it posts
 * ConnectionRetryRunnable one second later. So coming back from a settings screen with Bluetooth
 * on moves straight to the install step. The handler is created in onAttach, so onResume depends
 * on attach having run first.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Calsanex.RemoteIR.R;

public class NetworkFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    WelcomeActivity activity;
    Handler handler;
    /**
     * A single runnable per fragment, so each resume posts the same object, and it does not repost
     * itself.
     */
    Runnable retryTask = new ConnectionRetryRunnable(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint keeps a resumed page that is not the one on screen from advancing
        // the flow behind the user's back.
        if (this.getUserVisibleHint()) {
            handler.postDelayed(retryTask, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.next:
                activity.showNetworkStep();
                break;
            // The three settings buttons only launch the system screen; the check for a change
            // happens on the next resume.
            case R.id.bluetooth:
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case R.id.wifi:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.data:
                intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome2_network, container, false);

        root.findViewById(R.id.next).setOnClickListener(this);
        root.findViewById(R.id.bluetooth).setOnClickListener(this);
        root.findViewById(R.id.wifi).setOnClickListener(this);
        root.findViewById(R.id.data).setOnClickListener(this);

        // The data button is hidden when the activity reports mobile data already enabled; the
        // other buttons always stay visible.
        if (activity.isMobileDataEnabled()) {
            root.findViewById(R.id.data).setVisibility(View.GONE);
        }

        return root;
    }
}
