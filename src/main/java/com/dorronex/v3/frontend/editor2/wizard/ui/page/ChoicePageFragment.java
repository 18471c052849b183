/*
 * Builds a wizard page that shows a single-choice list. On attach it takes the host activity as a
 * PageFactory, and on create it asks that factory for the page named by the "key" argument and
 * copies that page's options into a list. On view creation it hands the list and the page to a
 * SingleChoiceView. The public methods then switch the loading state, reload the options and
 * toggle the empty-list label. Only the key travels in the arguments Bundle; the clear flag, the
 * selected index and the editable flag are set through the constructor.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.items.pages.OptionPage;
import com.dorronex.v3.frontend.editor2.items.pages.SpinnerPage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.ir.IrCode;

import java.util.ArrayList;
import java.util.List;

public class ChoicePageFragment extends Fragment {
    protected SingleChoiceView choiceView;
    protected BasePage dataSource;
    protected List<KeyEntry> choices;
    protected PageFactory callbacks;
    /**
     * -1 is the value used when no index is given, and it is passed unchanged to setup.
     */
    protected int selectedIndex = -1;
    protected String key;
    /**
     * When true, onCreateView switches the view to its loading state right after setup.
     */
    protected boolean clearOnShow = false;
    protected boolean editable = true;

    public ChoicePageFragment() {}

    /**
     * This overload always sets clearOnShow to true as well as using the given index.
     */
    public static ChoicePageFragment newInstance(String key, int selectedindex, boolean editable) {
        return newInstance(key, true, selectedindex, editable);
    }

    public static ChoicePageFragment newInstanceClearOnShow(String key, boolean editable) {
        return newInstance(key, true, editable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs callbacks set by onAttach(Context); if it is still null, createPage throws
        // NullPointerException.
        key = getArguments().getString("key");
        dataSource = callbacks.createPage(key);

        // The page built for this key must be an OptionPage, or this cast throws
        // ClassCastException.
        OptionPage page = (OptionPage) dataSource;
        choices = new ArrayList<>();

        for (int i = 0; i < page.getCount(); i++) {
            KeyEntry item = page.getOption(i);
            choices.add(item);
        }
    }

    /**
     * Despite its name, this only switches the view to its loading state, and it does nothing
     * before onCreateView has set choiceView.
     */
    public void resetSelection() {
        if (choiceView != null) {
            choiceView.showLoading();
        }
    }

    /**
     * Unlike resetSelection there is no null check here, so onCreateView must have run first.
     */
    public void refreshChoices() {
        choiceView.hideLoading();
    }

    public void reloadChoices() {
        OptionPage page = (OptionPage) dataSource;
        // The same list object that was given to setup is cleared and refilled in place rather
        // than replaced.
        choices.clear();
        for (int i = 0; i < page.getCount(); i++) {
            KeyEntry kt = page.getOption(i);
            if (dataSource instanceof SpinnerPage) {
                try {
                    // For spinner pages each option name is read as a globalcache IR code and
                    // rewritten in the unified format. This changes the KeyEntry that the page
                    // returned, and a name that fails to parse or convert is kept as it was.
                    IrCode code = IrCode.parse(kt.name, "globalcache");
                    kt.name = code.convertTo("unified").toString();
                } catch (Exception e) {
                    // Not valid, ignore result
                }

            }
            choices.add(kt);
        }

        View root = choiceView;
        View iv = root.findViewById(R.id.noitemstv);
        // The noitemstv label shows only when no options were added, for example for a page whose
        // getCount() is 0.
        iv.setVisibility(choices.isEmpty() ? View.VISIBLE : View.GONE);

        choiceView.refresh();
    }

    public static ChoicePageFragment newInstance(String key, boolean editable) {
        return newInstance(key, false, editable);
    }

    public static ChoicePageFragment newInstance(String key, boolean clearOnShow, boolean editable) {
        return newInstance(key, clearOnShow, -1, editable);
    }

    public static ChoicePageFragment newInstance(String key, boolean clearOnShow, int selectedindex, boolean editable) {
        Bundle args = new Bundle();
        args.putString("key", key);

        ChoicePageFragment fragment = new ChoicePageFragment(clearOnShow, selectedindex, editable);
        fragment.setArguments(args);
        return fragment;
    }

    public ChoicePageFragment(boolean clearOnShow, int selectedIndex, boolean editable) {
        super();
        this.clearOnShow = clearOnShow;
        this.editable = editable;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        choiceView = (SingleChoiceView) rootView.findViewById(R.id.view);
        choiceView.setup(choices, dataSource, selectedIndex, editable);
        if (clearOnShow) {
            choiceView.showLoading();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // callbacks stays null until this runs, and onDetach() sets it back to null.
        if (!(context instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFactory) context;
    }
}
