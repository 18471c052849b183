/*
 * A wizard page where the user types an IR code and can send it as a test. The host activity
 * supplies the Page, looked up by the key argument, and onResume copies the page's stored code
 * into the edit box. The test button's listener leads to sendTestCode. That method parses the
 * text, converts it to the "unified" format and sends it through IRSender.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IRCode;
import com.dorronex.v3.frontend.ir.IRSender;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFragmentCallbacks;

public class IRInputFragment extends Fragment {
	/**
	 * The page looked up in onCreate. onAttach sets host before onCreate runs.
	 */
	Page model;
	EditText inputEdit;
	Button testButton;

	private static final String ARG_KEY = "key";

	private PageFragmentCallbacks host;

	/**
	 * The key goes into the arguments so it is kept when the framework re-creates the fragment.
	 */
	public static IRInputFragment newInstance(String key) {
		IRInputFragment fragment = new IRInputFragment();

		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The framework needs a public no-argument constructor to re-create the fragment.
	 */
	public IRInputFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String key = getArguments().getString(ARG_KEY);
		// Relies on host having been set by onAttach, which runs before onCreate.
		model = host.getPage(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_ir_input, container, false);
		testButton = (Button) rootView.findViewById(R.id.wizard_ir_input_test);
		testButton.setOnClickListener(new TestClickListener(this));

		inputEdit = (EditText) rootView.findViewById(R.id.wizard_ir_input_edit);
		inputEdit.addTextChangedListener(new InputTextWatcher(this));

		((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.title_ir_input);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the box always shows the stored code; setText also fires the
		// watcher added in onCreateView.
		inputEdit.setText(model.getCode());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof PageFragmentCallbacks)) {
			// Fails at attach time rather than at the first use of host.
			throw new ClassCastException("Activity must implement PageFragmentCallbacks");
		}

		host = (PageFragmentCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the activity once detached.
		host = null;
	}

	final void sendTestCode() {
		// Empty input sends nothing. Any exception from parsing or sending is caught and logged,
		// so a bad code sends nothing and shows no message.
		if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
			try {
				IRCode c = IRCode.parse(inputEdit.getText().toString(), null);
				String codeText = c.toFormat("unified").toString();
				IRSender s = IRSender.getInstance(getActivity());
				s.send(codeText);
			} catch (Exception e) {
				Log.e("IRInputFragment", "Could not send test code", e);
			}
		}
	}
}
