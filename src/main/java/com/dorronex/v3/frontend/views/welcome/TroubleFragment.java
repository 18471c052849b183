/*
 * Trouble step that the search timeout and a cancelled remote chooser lead to. The again button
 * clears the IR controller's remembered devices and pops back to the previous step, and the skip
 * button goes to the not-connected step. Links in the page's text views are made tappable.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.license.LicenseManager;

public class TroubleFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    WelcomeActivity activity;
    ViewGroup contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WelcomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again:
                // Runs before popStep, so the device list is already cleared when the previous
                // step is shown again.
                IrControllerHolder.getInstance(activity).forgetDevices();
                activity.popStep();
                break;
            case R.id.skip:
                activity.showNotConnectedStep();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // License eligibility picks one of two layouts; the listener lookups below need both
        // layouts to contain again and skip, while the three text views may be missing.
        contentView = (ViewGroup) inflater.inflate(
                LicenseManager.isEligible(inflater.getContext()) ? R.layout.welcome2_ir_trouble : R.layout.welcome2_trouble,
                container, false);

        contentView.findViewById(R.id.again).setOnClickListener(this);
        contentView.findViewById(R.id.skip).setOnClickListener(this);

        makeLinksClickable(contentView, R.id.text1);
        makeLinksClickable(contentView, R.id.text2);
        makeLinksClickable(contentView, R.id.text3);

        return contentView;
    }

    /**
     * Looks up the view by id and, when it exists, lets the links in its text respond to taps; an
     * id missing from the chosen layout is skipped.
     */
    private void makeLinksClickable(ViewGroup viewGroup, int id) {
        View possibleTextView = viewGroup.findViewById(id);
        if (possibleTextView != null) {
            TextView textView = (TextView) possibleTextView;
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
