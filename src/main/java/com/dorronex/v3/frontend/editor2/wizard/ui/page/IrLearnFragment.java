/*
 * Wizard page that captures an IR code by learning it through an embedded IRFragment. As with the
 * other pages, onAttach stores the PageFactory host, and onCreate uses it to create the page for
 * the "key" argument and reads the "share" flag. onCreateView finds the child IRFragment in the
 * inflated layout, registers this fragment as its result listener and shows its share button only
 * when share is true. Each learned code is then stored on the page and submitted.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.views.infrared.IRFragment;

public class IrLearnFragment extends Fragment implements LearnCallback {
    private static final String ARG_KEY = "key";
    private static final String ARG_SHARE = "share";

    private boolean share;
    private PageFactory callbacks;
    private Context context;
    private BasePage item;
    private String key;


    public IrLearnFragment() {

    }

    public static IrLearnFragment newInstance(String key, boolean share) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_SHARE, share);

        IrLearnFragment fragment = new IrLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        key = args.getString(ARG_KEY);
        // Share defaults to false when the argument is absent.
        share = args.getBoolean(ARG_SHARE, false);
        item = callbacks.createPage(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_ir_learn, container, false);
        TextView title = (TextView) rootView.findViewById(android.R.id.title);
        title.setText(R.string.title_ir_learn);

        // The child fragment must be declared in the layout under ir_learn_content; if it is
        // missing, the cast yields null and the next call throws.
        IRFragment fragment = IRFragment.class.cast(getChildFragmentManager().findFragmentById(R.id.ir_learn_content));
        fragment.setResultListener(this);
        fragment.setShareButtonVisible(share);

        // Replaces the context stored in onAttach(Context) with the inflater's.
        context = inflater.getContext();

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFactory) activity;
        context = activity;

    }

    /**
     * A null code means nothing was learned; the error text is not used, and the page keeps its
     * old value.
     */
    @Override
    public void onLearnResult(IrCode code, String error) {
        if (code != null) {
            item.putValue(code.toString());
            item.submit();
        }
    }
}
