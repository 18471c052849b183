/*
 * Install step of the welcome flow, which shows the saved email as its body text only when the
 * device is online and an email is saved. The done and skip buttons get DoneClickListener and
 * SkipClickListener, which call the WelcomeActivity cached in onAttach to go to the scan step or
 * jump to the not-connected step.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;

import app.core.AppPrefs;

public class InstallFragment extends androidx.fragment.app.Fragment {
    WelcomeActivity activity;
    TextView titleText;
    TextView bodyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome2_install, container, false);
        titleText = (TextView) root.findViewById(R.id.text1);
        bodyText = (TextView) root.findViewById(R.id.text2);

        // Both texts are hidden when offline or when the saved email is empty, which is what
        // LoginFragment.skipLogin stores.
        if (!activity.isNetworkConnected() || AppPrefs.getEmail(activity).length() == 0) {
            titleText.setVisibility(View.GONE);
            bodyText.setVisibility(View.GONE);
        } else {
            bodyText.setText(AppPrefs.getEmail(activity));
        }

        root.findViewById(R.id.done).setOnClickListener(new DoneClickListener(this));
        root.findViewById(R.id.skip).setOnClickListener(new SkipClickListener(this));

        return root;
    }
}
