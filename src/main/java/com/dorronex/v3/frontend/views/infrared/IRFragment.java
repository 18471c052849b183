/*
 * Drives the infrared learning screen: it shows the default IR device, lets the user pick another,
 * learns a code and then tests or shares it. Small listener classes in this package call its
 * package-private methods and read its fields: the controller, the handler, the current code and
 * the open dialog's adapter. updateView redraws the screen from the default device and
 * currentCode, so each change of either is followed by a call to it. Learn results arrive through
 * onLearnResult and are applied through the handler by LearnResultRunnable.
 */
package com.dorronex.v3.frontend.views.infrared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrController;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import java.util.List;

public class IRFragment extends androidx.fragment.app.Fragment implements LearnCallback {
	private static final String TAG = IRActivity.class.getSimpleName();
	Activity activity;
	Handler handler;
	TextView infoText;
	Button learnButton;
	private TextView noDevicesText;
	private Button testButton;
	private Button shareButton;
	private Button selectButton;
	IrController irManager;
    /**
     * Posted for 10 seconds when learning starts and removed by LearnResultRunnable, so it fires
     * only if no result arrived in that time.
     */
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Optional second receiver of learn results, called right away on whichever thread delivered
     * them.
     */
    private LearnCallback resultListener;
    /**
     * Set while the select dialog is built; IrDataListener refreshes it when devices are found,
     * and DeviceSelectListener clears it.
     */
    ArrayAdapter<RemoteItem> deviceAdapter;
    IrCode currentCode;
    private View rootView;
    
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activity = getActivity();
		activity.setTitle(R.string.title_preferences_ir);

		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		Analytics.track(activity, AnalyticsEvent.IR_SETTINGS);

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			container.removeAllViews();
		}
		
		rootView = inflater.inflate(R.layout.ir_fragment, container, false);

		selectButton = (Button) rootView.findViewById(R.id.ir_select);
		selectButton.setOnClickListener(new SelectClickListener(this));

		learnButton = (Button) rootView.findViewById(R.id.ir_learn_btn_learn);
		learnButton.setOnClickListener(new LearnClickListener(this));

		testButton = (Button) rootView.findViewById(R.id.ir_learn_btn_test);
		testButton.setOnClickListener(new TestClickListener(this));

		shareButton = (Button) rootView.findViewById(R.id.ir_learn_btn_share);
		shareButton.setOnClickListener(new ShareClickListener(this));

		infoText = (TextView) rootView.findViewById(R.id.ir_learn_info);
		noDevicesText = (TextView) rootView.findViewById(R.id.ir_learn_no_devices);

		irManager = IrControllerHolder.getInstance(activity);
		handler = new Handler();

		// Restores the code written under "code" in onSaveInstanceState. An unparsable value leaves
		// currentCode null, so the start message shows instead.
		if (savedInstanceState != null) {
			try {
				currentCode = IrCode.parse(savedInstanceState.getString("code"), null);
			} catch (Exception e) {
				//ignore
			}
		}
		updateView();

		// Discovery starts after the first updateView; each device reported redraws the screen
		// again.
		irManager.findDevices(new IrDataListener(this));

		return rootView;
	}

	final void startLearning() {
		// Drops the old code before the redraw, so Test and Share reflect that a new code is being
		// learned.
		currentCode = null;
		updateView();

		Analytics.track(activity, AnalyticsEvent.IR_LEARN);
		
		// learn returns false when learning did not start; then no timeout is armed and the Learn
		// button stays as updateView left it.
		if (irManager.learn(this)) {
			infoText.setText(R.string.ir_loading);
			learnButton.setEnabled(false);
			handler.postDelayed(timeoutRunnable, 10000);
		}
	}
	
	final void showSelectDialog() {
		List<RemoteItem> devices = irManager.getDevices();
		RemoteItem activeDevice = IrControllerHolder.getInstance(activity).getDefaultDevice();

		deviceAdapter = new RemoteListAdapter(this, activity,
				0, devices, activeDevice);
		
		DialogInterface.OnClickListener listener = new DeviceSelectListener(this, devices);

		new AlertDialog.Builder(activity)
			.setAdapter(deviceAdapter, listener)
			.setTitle(R.string.ir_select_default)
			.show();
	}

	final void shareCode() {
		if (currentCode != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "IR")
				.putExtra(Intent.EXTRA_TEXT, currentCode.toString());
			startActivity(Intent.createChooser(shareIntent, null));
		}
	}

	final void testCode() {
		irManager.sendCode(currentCode);
	}

	final void updateView() {
		RemoteItem activeDevice = irManager.getDefaultDevice();

		// With no default device only the no-devices text changes; every other view keeps its
		// earlier state.
		noDevicesText.setVisibility(activeDevice == null ? View.VISIBLE : View.GONE);
		if (activeDevice == null) {
			return;
		}

		selectButton.setText(String.format("%s%n%s", activeDevice.getTitle(activity), activeDevice.getSummary(activity)));
		// This one result both enables Learn and picks the start message; for example, with no
		// code and false, the not-supported text appears.
		boolean irCanSend = irManager.sendDefault();
		learnButton.setEnabled(irCanSend);
		if (currentCode == null) {
			infoText.setText(irCanSend ? R.string.ir_learn_start_msg : R.string.ir_learn_not_supported);
		} else {
			infoText.setText(currentCode.toString());
		}
		testButton.setEnabled(currentCode != null);
		shareButton.setEnabled(currentCode != null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (currentCode != null) {
			outState.putString("code", currentCode.toString());
		}
	}

	public void setShareButtonVisible(boolean isVisible) {
		rootView.findViewById(R.id.ir_learn_btn_share).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLearnResult(IrCode code, String message) {
		// The view changes are posted to the handler so they run on its thread; the extra listener
		// below is called directly instead.
		handler.post(new LearnResultRunnable(this, message, code));

		LearnCallback listener = resultListener;
		if (listener != null) {
			listener.onLearnResult(code, message);
		}
	}

	public void setResultListener(LearnCallback resultListener) {
		this.resultListener = resultListener;
	}
}
