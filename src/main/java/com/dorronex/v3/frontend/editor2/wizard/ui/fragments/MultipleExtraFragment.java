/*
 * A wizard list page showing a page's stored values, one ChoiceItem per value, with an Add button.
 * onCreateView rebuilds the parallel items and values lists from the model and gives the values
 * list back to the model. showEditDialog opens one value in a dialog whose editor depends on the
 * static mode: a single-choice view, a string view or a number view. It confirms through
 * ConfirmClickListener with a snapshot of the choices from before the edit.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.adapters.ItemAdapter;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.ChoicePage;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFragmentCallbacks;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.NumberView;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.StringView;
import com.dorronex.v3.frontend.editor2.wizard.ui.items.ChoiceItem;

import java.util.ArrayList;

public class MultipleExtraFragment extends ListFragment {

	private static final String ARG_KEY = "key";
	/**
	 * Static, so the last newInstance call sets it for every instance and for showEditDialog. It
	 * is not saved in the arguments.
	 */
	private static ExtraMode mode;

	private PageFragmentCallbacks host;
	private String key;
	Page model;
	ItemAdapter adapter;
	/**
	 * items and values run in parallel, and each ChoiceItem holds the shared values list and its
	 * own index.
	 */
	ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();
	ArrayList<String> values = new ArrayList<String>();
	/**
	 * The index the next ChoiceItem will get.
	 */
	int myIndex = 0;
	private Button add;

	public static MultipleExtraFragment newInstance(String key, ExtraMode extraMode) {
		MultipleExtraFragment fragment = new MultipleExtraFragment();

		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);
		mode = extraMode;
		fragment.setArguments(args);

		return fragment;
	}

	public MultipleExtraFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		key = getArguments().getString(ARG_KEY);
		model = host.getPage(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.wizard_multiple_extra_fragment_page, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(model.getTitle());
		((TextView) rootView.findViewById(R.id.twDesc)).setText(model.getDescription() != null ? model.getDescription() : "");
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		ArrayList<String> storedValues = model.getValues();
		// The adapter is set before the list is filled; the same items list is cleared and
		// refilled below.
		adapter = new ItemAdapter(getActivity().getBaseContext(), R.layout.wizard_list_item_multiple_extra, items, getActivity());
		listView.setAdapter(adapter);

		if (storedValues != null) {
			// The stored list is copied first because it can be this fragment's own values list
			// after an earlier setValues(values). Clearing values would then empty the list being
			// looped over.
			storedValues = new ArrayList<String>(storedValues);
			values.clear();
			items.clear();
			myIndex = 0;
			for (String s : storedValues) {
				values.add(s);
				// Stored ["a", "b"] gives items with indexes 0 and 1 and leaves myIndex at 2.
				items.add(new ChoiceItem(s, values, model, myIndex++));
			}
			// The model gets this fragment's own values list and is notified. With no stored
			// values, both lists keep their earlier contents.
			model.setValues(values);
			model.notifyDataChanged();
		}

		add = (Button) rootView.findViewById(R.id.btAdd);
		add.setOnClickListener(new AddClickListener(this));

		return rootView;
	}

	/**
	 * i is the index of the value being edited and goes to both the editor view and the confirm
	 * listener. page must be a ChoicePage, or the casts throw.
	 */
	static public void showEditDialog(Page page, Context context, int i, ArrayList values, ArrayList<ChoiceItem> items, ItemAdapter adapter, int myIndex) {
		View findView;

		LayoutInflater factory = LayoutInflater.from(context);
		// A copy of the choices taken before the editor view can change them, for the confirm
		// listener.
		ArrayList oldChoices = new ArrayList();
		oldChoices.addAll(((ChoicePage) page).getChoices());

		// When mode is null or Number, the final branch shows the number editor.
		if (mode == ExtraMode.Single) {
			findView = factory.inflate(R.layout.wizard_fragment_page, null);
			SingleChoiceView scw = (SingleChoiceView) findView.findViewById(R.id.view);
			scw.setup(((ChoicePage) page).getChoices(), page, i, true);
		} else if (mode == ExtraMode.String) {
			findView = factory.inflate(R.layout.wizard_string_page, null);
			StringView scw = (StringView) findView.findViewById(R.id.view);
			scw.setup(page, i);
		} else {
			findView = factory.inflate(R.layout.wizard_number_page, null);
			NumberView numView = (NumberView) findView.findViewById(R.id.view);
			numView.setup(page, i);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(findView);
		// myIndex is an int, so the listener gets a copy and changes to it do not reach the
		// fragment.
		builder.setPositiveButton(R.string.button_ok, new ConfirmClickListener(myIndex, values, page, i, items, adapter, oldChoices));
		builder.show();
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
		host = null;
	}

}
