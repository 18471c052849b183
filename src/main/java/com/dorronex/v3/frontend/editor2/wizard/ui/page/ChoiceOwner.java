package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.EditorNode;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wizard's review page: it lists the entries the
 * current pages collect, and tapping an entry hands its tag to the host, which moves to that step.
 */
public class ChoiceOwner extends ListFragment implements Refreshable {
	/**
	 * The wizard activity: it owns the page tree and moves the pager to a step.
	 */
	public interface Listener {
		EditorNode getPresenter();

		void selectStep(String key);
	}

	private ReviewAdapter adapter;
	private Listener host;
	private EditorNode presenter;

	/**
	 * Rebuilt and sorted on every refresh. List click positions index into this list.
	 */
	List<ListEntry> items = new ArrayList<>();

	public ChoiceOwner() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ReviewAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wizard_review_page, container, false);
		TextView tv = (TextView) rootView.findViewById(android.R.id.title);
		tv.setText(R.string.editor2_wizard_review);
		tv.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.review_green));
		ListView lv = (ListView) rootView.findViewById(android.R.id.list);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof Listener)) {
			throw new ClassCastException("Activity must implement fragment's callbacks");
		}
		host = (Listener) context;
		presenter = host.getPresenter();
		// Paired with removeChild in onDetach, so the tree holds this page only while attached.
		presenter.addChild(this);
		refresh();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
		presenter.removeChild(this);
	}

	@Override
	public void refresh() {
		ArrayList<ListEntry> entries = new ArrayList<>();
		// Each page adds zero or more entries, so the list length need not match the page count.
		for (BasePage page : presenter.collectItems()) {
			page.collectEntries(entries);
		}
		Collections.sort(entries, new EntryComparator(this));
		items = entries;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void applyItem(BasePage item) {
		refresh();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		host.selectStep(items.get(position).getTag());
	}
}
