/*
 * Shows the final welcome result screen: a check or cross image, a title, a detail line and a
 * finish button. The button shows either its layout label or a continue string. The screen
 * refreshes only when the fragment is both resumed and the visible page, and both onResume and
 * setUserVisibleHint check this because either can happen second. When the license check passes it
 * reports the default IR device; otherwise it reports whether a selected server has a non-empty
 * path. Tapping finish hands control to the welcome activity to complete setup.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.license.LicenseManager;

public class DoneFragment extends androidx.fragment.app.Fragment implements View.OnClickListener { 
	WelcomeActivity activity;
	Handler handler;
	TextView titleText;
	TextView detailText;
	ImageView statusImage;
	Button finishButton;
	/**
	 * Layout-defined label captured in onCreateView, so the success branches can restore it after
	 * a failure branch replaced it with the continue string.
	 */
	CharSequence finishText;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// getActivity() must yield a WelcomeActivity, otherwise this cast throws.
		this.activity = (WelcomeActivity)getActivity();
		handler = new Handler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pages that are resumed but not visible skip the refresh; setUserVisibleHint covers the
		// case where visibility arrives after resume.
		if (getUserVisibleHint()) {
			refreshView();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// Requiring isResumed keeps the refresh from running before onCreateView has filled the
		// view fields.
		if (isResumed() && visible) {
			refreshView();
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.welcome2_done, container, false);
		root.findViewById(R.id.finish).setOnClickListener(this);
		
		titleText = (TextView)root.findViewById(R.id.text1);
		detailText = (TextView)root.findViewById(R.id.text2);
		statusImage = (ImageView)root.findViewById(R.id.image);
		finishButton = (Button)root.findViewById(R.id.finish);
		finishText = finishButton.getText();
		return root;
	}
	
	/**
	 * A null entry or one with an empty path counts as no server, even though the detail lines
	 * display the host rather than the path.
	 */
	private boolean hasServerName(RemoteEntry server) { 
		return server != null && server.path.length() > 0;
	}
	
	private void refreshView() { 
		// Licensed users see the IR device status, others the server connection status.
		if (LicenseManager.isEligible(activity)) {
			showIrDeviceStatus();
		}	else {
			showConnectionStatus();
		}
	}
	
	private void showIrDeviceStatus() {
		IrController irController = IrControllerHolder.getInstance(activity);
		if (irController.hasDevices()) {
			RemoteItem device = irController.getDefaultDevice();
			statusImage.setImageResource(R.drawable.check_circle);
			finishButton.setText(finishText);
			
			// getSelectedServer prefers a saved active server over the in-memory choice.
			RemoteEntry server = activity.getSelectedServer();
			titleText.setText(R.string.welcome2_done_ir_device);
			if (hasServerName(server)) {
				// For example, a device titled TV with server host office shows "TV (office)".
				detailText.setText(String.format("%s (%s)", device.getTitle(activity), server.host));
			}	else {
				detailText.setText(device.getTitle(activity));
			}			
		}	else {
			statusImage.setImageResource(R.drawable.times_circle);
			titleText.setText(R.string.welcome2_done_ir_no_device_text1);
			detailText.setText(R.string.welcome2_done_ir_no_device_text2);
			finishButton.setText(R.string.welcome2_done_continue);
		}
	}	
	
	private void showConnectionStatus() { 		
		RemoteEntry server = activity.getSelectedServer();
		if (hasServerName(server)) {
			statusImage.setImageResource(R.drawable.check_circle);
			titleText.setText(R.string.welcome2_done_connected_to);
			finishButton.setText(finishText);
			detailText.setText(server.host);
		}	else {
			statusImage.setImageResource(R.drawable.times_circle);
			titleText.setText(R.string.welcome2_done_not_connected);
			detailText.setText(R.string.welcome2_done_no_server);
			finishButton.setText(R.string.welcome2_done_continue);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the finish button is registered with this listener, in onCreateView.
		if (view.getId() == R.id.finish) {
			activity.completeSetupNow(); 
		}	
	}		
}
