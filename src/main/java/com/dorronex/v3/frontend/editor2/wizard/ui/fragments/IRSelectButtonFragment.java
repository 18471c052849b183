/*
 * A SingleChoiceFragment page for picking an IR button, with a test button. Its factory methods
 * differ only in the reset flag and the starting selection, where -1 means none given. Only the
 * key goes into the arguments; reset and selectedIndex are set on inherited fields by the
 * two-argument constructor.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;

public class IRSelectButtonFragment extends SingleChoiceFragment {

	public static IRSelectButtonFragment newInstanceAtIndex(String key, int index) {
		// Resets the choice view and starts it at the given index.
		return newInstanceWithIndex(key, true, index);
	}

	public static IRSelectButtonFragment newInstance(String key) {
		// Resets the choice view, with no index given.
		return newInstanceWithVisibility(key, true);
	}

	public static IRSelectButtonFragment newHiddenInstance(String key) {
		// Creates the page without resetting the choice view.
		return newInstanceWithVisibility(key, false);
	}

	public static IRSelectButtonFragment newInstanceWithVisibility(String key, boolean reset) {
		// Passes -1 when no starting index is given.
		return newInstanceWithIndex(key, reset, -1);
	}

	public static IRSelectButtonFragment newInstanceWithIndex(String key, boolean reset, int selectedIndex) {
		IRSelectButtonFragment fragment = new IRSelectButtonFragment(reset, selectedIndex);
		Bundle args = new Bundle();
		args.putString("key", key);
		fragment.setArguments(args);

		return fragment;
	}

	public IRSelectButtonFragment() {
	}

	public IRSelectButtonFragment(boolean reset, int selectedIndex) {
		// These inherited fields are assigned directly, so a fragment re-created through the
		// no-argument constructor does not get them.
		this.reset = reset;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_ir_button_select_fragment_page, container, false);

		Button test = (Button) rootView.findViewById(R.id.irtestbutton);
		test.setOnClickListener(new SelectButtonClickListener(this));
		choiceView = (SingleChoiceView) rootView.findViewById(R.id.view);
		// choices and page come from the superclass. The reset, when asked for, happens after
		// setup.
		choiceView.setup(choices, page, selectedIndex, true);
		if (reset) {
			choiceView.reset();
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the inherited host reference.
		host = null;
	}
}
