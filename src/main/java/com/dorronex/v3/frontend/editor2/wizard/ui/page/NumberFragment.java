/*
 * Wizard page that edits one numeric value through a NumberView. onAttach stores the host, which
 * must be an Activity implementing PageFactory, and onCreate uses it to create the page for the
 * "key" argument. onCreateView then binds the view to that page with position -1. When the
 * fragment becomes visible to the user, it asks the input method to show the soft keyboard for
 * whatever view has focus.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.NumberView;

public class NumberFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private PageFactory callbacks;
    private BasePage page;
    private String key;

    public NumberFragment() {

    }

    public static NumberFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        NumberFragment fragment = new NumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the fragment has no activity or nothing in it has focus; otherwise it
     * forces the keyboard open on the focused view.
     */
    private void showKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_number_page, container, false);
        NumberView view = (NumberView) rootView.findViewById(R.id.view);
        view.bind(page, -1);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible opens the keyboard; hiding the page does not close it.
        if (isVisibleToUser) {
            showKeyboard();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast to Activity comes first, so a host context that is not an Activity fails here
        // with a ClassCastException, before the PageFactory check.
        Activity hostActivity = (Activity) activity;
        if (!(hostActivity instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        callbacks = (PageFactory) hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        key = args.getString(ARG_KEY);
        // Needs callbacks, which only onAttach(Context) sets.
        page = callbacks.createPage(key);
    }
}
