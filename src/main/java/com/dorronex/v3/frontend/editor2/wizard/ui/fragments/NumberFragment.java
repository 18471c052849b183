/*
 * A wizard page showing a NumberView bound to the Page that the host activity returns for the key
 * argument. onAttach sets host, onCreate uses it to find the page, and onCreateView sets up the
 * view.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFragmentCallbacks;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.NumberView;

public class NumberFragment extends Fragment {
	private static final String ARG_KEY = "key";

	private PageFragmentCallbacks host;
	private String key;
	private Page model;

	/**
	 * The key goes into the arguments so it is kept when the framework re-creates the fragment.
	 */
	public static NumberFragment newInstance(String key) {
		NumberFragment fragment = new NumberFragment();

		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The framework needs a public no-argument constructor to re-create the fragment.
	 */
	public NumberFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getArguments().getString(ARG_KEY);
		// Needs host from onAttach, which runs before onCreate.
		model = host.getPage(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_number_page, container, false);
		((NumberView) rootView.findViewById(R.id.view)).setup(model, -1);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof PageFragmentCallbacks)) {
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
}
