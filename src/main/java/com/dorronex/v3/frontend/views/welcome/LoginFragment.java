/*
 * Login step of the welcome flow. The Google button opens the Google Play services account picker,
 * and its result arrives in onActivityResult, which saves the chosen account name as the email and
 * completes login as "google". The skip button saves an empty email and completes login as "skip".
 * Every method goes through the WelcomeActivity cast in onAttach, so the fragment can only be
 * hosted by that activity.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.google.android.gms.common.AccountPicker;

import app.core.AppPrefs;

public class LoginFragment extends androidx.fragment.app.Fragment {
    WelcomeActivity activity;
    final int accountRequestCode = 1;

    final void skipLogin() {
        AppPrefs.setEmail(activity, "");
        activity.completeLogin("skip");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 matches accountRequestCode, which pickAccount passes to startActivityForResult.
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK; any other result, such as a cancelled picker, only shows a
            // toast and leaves login incomplete, so the user stays on this step.
            if (resultCode == -1) {
                // The picker returns the chosen account name under the "authAccount" extra, which
                // is stored as the email.
                String accountName = data.getStringExtra("authAccount");
                AppPrefs.setEmail(activity, accountName);
                activity.completeLogin("google");
            } else {
                Toast.makeText(activity, "No account selected", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final void pickAccount() {
        Toast.makeText(activity, "Opening account picker...", Toast.LENGTH_SHORT).show();

        // Limits the picker to accounts of type com.google.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{
                "com.google"}, false, null, null, null, null);
        try {
            startActivityForResult(intent, accountRequestCode);
            // The activity is marked suspended only after the launch succeeds; when no picker
            // activity exists, the catch shows a toast and the flag is left alone.
            activity.setSuspended(true);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No account picker is available on this device :(", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcome2_login, container, false);
        TextView text = (TextView) root.findViewById(R.id.login_text);
        text.setText(getString(R.string.welcome2_login_text, getString(R.string.app_name)));

        root.findViewById(R.id.google).setOnClickListener(new GoogleClickListener(this));
        root.findViewById(R.id.skip).setOnClickListener(new SkipLoginClickListener(this));

        return root;
    }
}
