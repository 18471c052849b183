/*
 * Shows a wizard page that edits one text value: the host activity supplies a PageFactory in
 * onAttach, onCreate builds the page for the "key" argument, and onCreateView binds that page to a
 * StringView in the inflated layout.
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
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.StringView;

public class StringPageFragment extends Fragment {
    private PageFactory callbacks;
    private BasePage item;
    private String key;

    /**
     * Only the key is stored, in the arguments Bundle, where onCreate reads it back.
     */
    public static StringPageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);

        StringPageFragment f = new StringPageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the context reference, so onCreate(Bundle) fails until onAttach(Context) sets it again.
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.wizard_string_page, container, false);

        // The wizard_string_page layout must hold a StringView with id view, or this cast fails.
        StringView view = (StringView) rootView.findViewById(R.id.view);
        // item is whatever onCreate(Bundle) built; it is still null if onCreate has not run.
        view.bind(item, -1);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a PageFactory fails here with ClassCastException, before onCreate can
        // use callbacks.
        if (!(context instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFactory) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString("key");
        // Needs callbacks set by onAttach(Context); otherwise createPage throws NullPointerException.
        item = callbacks.createPage(key);
    }
}
