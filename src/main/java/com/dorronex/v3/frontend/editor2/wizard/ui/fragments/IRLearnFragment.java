/*
 * A wizard page that hosts a nested IRFragment for learning IR codes. On view creation it sets
 * itself as that fragment's result listener and passes on the share flag from its arguments. Each
 * learned code that is not null is written as text into the Page looked up by key, and the page is
 * notified.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IRCode;
import com.dorronex.v3.frontend.ir.learn.IRResultListener;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFragmentCallbacks;
import com.dorronex.v3.frontend.views.infrared.IRFragment;

public class IRLearnFragment extends Fragment implements IRResultListener {
	private static final String TAG = IRLearnFragment.class.getSimpleName();

	private static final String ARG_KEY = "key";
	private static final String ARG_SHARE = "share";

	private PageFragmentCallbacks host;

	private String key;
	private Page model;
	/**
	 * Read from the arguments and false when the argument is absent.
	 */
	private boolean share;
	/**
	 * Set in onAttach from the activity and again in onCreateView from the inflater.
	 */
	private Context context;

	public static IRLearnFragment newInstance(String key, boolean share) {
		IRLearnFragment fragment = new IRLearnFragment();

		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);
		args.putBoolean(ARG_SHARE, share);
		fragment.setArguments(args);

		return fragment;
	}

	public IRLearnFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		key = args.getString(ARG_KEY);
		share = args.getBoolean(ARG_SHARE, false);
		// Needs host, which onAttach sets before onCreate.
		model = host.getPage(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_ir_learn, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.title_ir_learn);

		// The nested IRFragment is found by the content id in the child fragment manager. It
		// reports learned codes to onCodeLearned.
		IRFragment frag = IRFragment.class.cast(getChildFragmentManager().findFragmentById(R.id.ir_learn_content));
		frag.setResultListener(this);
		frag.setShareEnabled(share);
		context = inflater.getContext();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException("Activity must implement PageFragmentCallbacks");
		}
		host = (PageFragmentCallbacks) activity;
		context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	@Override
	public void onCodeLearned(IRCode code, String mercmodel) {
		// A null code leaves the page unchanged, and the mercmodel argument is not used.
		if (code != null) {
			model.setCode(code.toString());
			// The notification follows setCode so listeners see the new code.
			model.notifyDataChanged();
		}
	}
}
