/*
 * Shows one text-input wizard page. newInstance puts the page key in the arguments, and onCreate
 * reads it back and asks the host activity for the page. The host is set in onAttach, which runs
 * before onCreate. onCreateView then binds that page to a StringView. The host reference is
 * dropped in onDetach.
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
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.StringView;

public class StringFragment
  extends Fragment
{
  private static final String ARG_KEY = "key";

  private Page page;
  private String key;

  private PageFragmentCallbacks host;

  public StringFragment()
  {
  }

  public static StringFragment newInstance(String key)
  {
    Bundle args = new Bundle();
    args.putString(ARG_KEY, key);

    StringFragment fragment = new StringFragment();
    fragment.setArguments(args);

    return fragment;

  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    key = args.getString(ARG_KEY);
    // Needs host, so it depends on onAttach having run first.
    page = host.getPage(key);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.wizard_string_page, container, false);

    StringView sv = (StringView)rootView.findViewById(R.id.view);
    sv.init(page, -1);

    return rootView;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // A host that does not implement PageFragmentCallbacks fails here on attach rather than later
    // in onCreate.
    if (!(activity instanceof PageFragmentCallbacks))
    {
      throw new ClassCastException(
        "Activity must implement PageFragmentCallbacks");
    }

    host = (PageFragmentCallbacks) activity;

  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    host = null;
  }
}
