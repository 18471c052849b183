/*
 * Shows every item gathered from the wizard's pages as one sorted list, and passes the page key of
 * a tapped item to the host activity so that page can be edited. On attach the fragment takes the
 * PageManager from the host, registers as its listener and builds the list at once. Each later
 * page change rebuilds the whole list. The listener registration ends in onDetach.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.model.WizardPage;
import com.dorronex.v3.frontend.editor2.wizard.model.PageManager;
import com.dorronex.v3.frontend.editor2.wizard.model.WizardCallbacks;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page that lists the items collected by the wizard pages. Tapping an entry hands its page key
 * to the host activity.
 */
public class ReviewFragment
  extends ListFragment
  implements WizardCallbacks
{
  private ReviewAdapter adapter;

  private ReviewCallbacks host;

  private PageManager pageManager;


  /**
   * Replaced by a new list on each change, so a position given to onListItemClick indexes the list
   * as it was last sorted.
   */
  List<WizardPage> items;

  public ReviewFragment()
  {
  }


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Created after onAttach has already built the items once, which is why onPagesChanged checks
    // the adapter for null.
    adapter = new ReviewAdapter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(
      R.layout.wizard_fragment_page, container, false);

    final TextView tv = (TextView)rootView.findViewById(android.R.id.title);
    tv.setText(R.string.editor2_wizard_review);
    tv.setTextColor(getResources().getColor(R.color.review_green));

    final ListView lv = (ListView)rootView.findViewById(android.R.id.list);
    setListAdapter(adapter);
    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    return rootView;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (!(activity instanceof ReviewCallbacks))
    {
      throw new ClassCastException(
        "Activity must implement fragment's callbacks");
    }

    host = (ReviewCallbacks) activity;
    pageManager = host.getPageManager();
    pageManager.addListener(this);
    // onAttach runs before onCreate, so this first build fills items while adapter is still null.
    refresh();
  }

  @Override
  public void refresh()
  {
    // The argument is ignored, so passing null still rebuilds the list from all pages.
    onPagesChanged(null);
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    host = null;
    pageManager.removeListener(this);
  }

  @Override
  public void onPagesChanged(Page page)
  {
    ArrayList<WizardPage> displayPages = new ArrayList<WizardPage>();
    // Each page appends its own entries through addTo, so one page may yield zero, one or several
    // rows.
    for (Page p : pageManager.getPages())
      p.addTo(displayPages);

    Collections.sort(displayPages, new ReviewItemComparator(this));

    items = displayPages;

    if (adapter != null)
      adapter.notifyDataSetInvalidated();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // The key comes from the sorted items, so a row's position need not match the order of the
    // pages.
    host.onEditPage(items.get(position).getPageKey());
  }
}
