/*
 * Shows one ChoicePage2 of the wizard as a single-choice list. A factory stores the page key, the
 * reset flag, a starting index and the edit flag in the arguments. onCreate reads them back, asks
 * the host activity for the page and copies its choices; the host is set in onAttach, which runs
 * first. onCreateView hands the choices to a SingleChoiceView. reloadChoices, clearChoices and
 * refreshView then update the list or its selection once the view exists.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ircodes.IRCode;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.ChoicePage2;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.GlobalCachePage;
import com.dorronex.v3.frontend.editor2.wizard.model.pages.Page;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFragmentCallbacks;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;
import com.dorronex.v3.frontend.editor2.wizard.ui.items.ChoiceItem2;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceFragment
  extends Fragment
{
  protected SingleChoiceView choiceView;

  protected List<ChoiceItem2> choices;

  protected static final String ARG_KEY = "key";
  protected static final String ARG_RESET = "reset";
  protected static final String ARG_SELECTED_INDEX = "selectedIndex";
  protected static final String ARG_ALLOW_EDIT = "allowEdit";

  protected String key;

  protected Page page;

  protected PageFragmentCallbacks host;
  /**
   * -1 is the index newInstance passes when no starting choice is given.
   */
  protected int selectedIndex = -1;
  protected boolean reset = false;
  protected boolean allowEdit = true;

  private static final String TAG = SingleChoiceFragment.class.getSimpleName();

  public SingleChoiceFragment()
  {
  }

  /**
   * reset, selectedIndex and allowEdit are kept in fields set here; newInstanceWithIndex also
   * stores them in the arguments bundle.
   */
  public SingleChoiceFragment(boolean reset, int selectedIndex, boolean allowEdit)
  {
    this.reset = reset;
    this.allowEdit = allowEdit;
    this.selectedIndex = selectedIndex;
  }

  /**
   * Always passes true for reset, so resetSelection runs after init even though an index is
   * supplied.
   */
  public static SingleChoiceFragment newInstanceWithSelection(String key, int selectedIndex, boolean allowEdit)
  {
    return newInstanceWithIndex(key, true, selectedIndex, allowEdit);
  }

  public static SingleChoiceFragment newInstanceRequired(String key, boolean allowEdit)
  {
    return newInstance(key, true, allowEdit);
  }

  public static SingleChoiceFragment newInstanceOptional(String key, boolean allowEdit)
  {
    return newInstance(key, false, allowEdit);
  }

  /**
   * required is stored as the reset flag; an optional page (false) skips resetSelection and keeps
   * the state init sets up.
   */
  public static SingleChoiceFragment newInstance(String key, boolean required, boolean allowEdit)
  {
    return newInstanceWithIndex(key, required, -1, allowEdit);
  }

  public static SingleChoiceFragment newInstanceWithIndex(String key, boolean required, int selectedIndex, boolean allowEdit)
  {
    Bundle args = new Bundle();
    args.putString(ARG_KEY, key);
    args.putBoolean(ARG_RESET, required);
    args.putInt(ARG_SELECTED_INDEX, selectedIndex);
    args.putBoolean(ARG_ALLOW_EDIT, allowEdit);

    // The constructor also fills the fields, and onCreate uses those field values as defaults when
    // a key is missing from the bundle.
    SingleChoiceFragment fragment = new SingleChoiceFragment(required, selectedIndex, allowEdit);
    fragment.setArguments(args);

    return fragment;

  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    key = args.getString(ARG_KEY);
    // A value in the bundle wins over the field; the field only covers a missing key.
    reset = args.getBoolean(ARG_RESET, reset);
    selectedIndex = args.getInt(ARG_SELECTED_INDEX, selectedIndex);
    allowEdit = args.getBoolean(ARG_ALLOW_EDIT, allowEdit);
    // host is already set because onAttach precedes onCreate. The key must name a ChoicePage2, or
    // the cast below throws ClassCastException.
    page = host.getPage(key);

    ChoicePage2 cp = (ChoicePage2)page;
    choices = new ArrayList<ChoiceItem2>();
    for (int i = 0; i < cp.getChoiceCount(); i++)
      choices.add(cp.getChoice(i));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);

    choiceView = (SingleChoiceView)rootView.findViewById(R.id.view);
    choiceView.init(choices, page, selectedIndex, allowEdit);

    // Runs after init, so resetSelection acts on the state that init has just set up.
    if (reset)
      choiceView.resetSelection();

    return rootView;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    if (!(activity instanceof PageFragmentCallbacks))
    {
      throw new ClassCastException(
        "Activity must implement PageFragmentCallbacks");
    }

    host = (PageFragmentCallbacks) activity;
  }

  /**
   * Uses choiceView directly, so it must be called after onCreateView. It rebuilds choices from
   * the page. For a GlobalCachePage each value is parsed as "globalcache" code and rewritten in
   * "unified" form, and a value that fails to parse is kept as it was.
   */
  public void reloadChoices()
  {
    ChoicePage2 cp = (ChoicePage2)page;
    choices.clear();
    for (int i = 0; i < cp.getChoiceCount(); i++)
    {
      ChoiceItem2 item = cp.getChoice(i);

      if (page instanceof GlobalCachePage)
      {
        try
        {
          item.value = IRCode.parse(item.value, "globalcache").convertTo("unified").toString();
        }
        catch (Exception ignore)
        {
          // keep the value unchanged when it cannot be converted
        }
      }

      choices.add(item);
    }

    // The empty-list notice inside the view shows only when no choices remain, for example when
    // the page reports a count of 0.
    choiceView.findViewById(R.id.noitemstv).setVisibility(choices.isEmpty() ? View.VISIBLE : View.GONE);
    choiceView.notifyChoicesChanged();
  }

  public void clearChoices()
  {
    choiceView.clearSelection();
  }

  public void refreshView()
  {
    // The null check makes a call before onCreateView do nothing.
    if (choiceView != null)
      choiceView.resetSelection();
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    host = null;
  }
}
