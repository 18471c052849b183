/*
 * Wizard page where the user types an IR code by hand. The host activity must implement
 * PageFactory: onAttach stores it, and onCreate asks it for the page named by the "key" argument,
 * so both must run before the views exist. onCreateView wires a test button that sends the current
 * text and a watcher that submits every parsable edit to the page. onResume refills the field from
 * the page value.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrControllerHolder;

public class IrInputFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private PageFactory callbacks;
    BasePage page;
    Button testButton;
    EditText editText;

    public IrInputFragment() {

    }

    /**
     * Builds the fragment with its page key in the arguments bundle, the form that onCreate reads
     * back.
     */
    public static IrInputFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        IrInputFragment fragment = new IrInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the field's text as a unified IR code for a quick test. Empty text is skipped, and any
     * parse or send exception is swallowed, so nothing reaches the page from here.
     */
    final void sendCurrentText() {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            try {
                String convertedCode = IrCode.parse(editText.getText().toString(), null).convertTo("unified").toString();
                IrControllerHolder.getInstance(getActivity()).sendCode(convertedCode);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach(Context).
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        editText.setText(page.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_ir_input, container, false);
        testButton = (Button) rootView.findViewById(R.id.wizard_ir_input_test);
        testButton.setOnClickListener(new TestButtonListener(this));
        editText = (EditText) rootView.findViewById(R.id.wizard_ir_input_edit);
        // From here on every edit, including the setText in onResume(), is converted and submitted to
        // the page.
        editText.addTextChangedListener(new InputTextWatcher(this));
        // The title comes from a fixed string resource rather than from the page.
        TextView title = (TextView) rootView.findViewById(android.R.id.title);
        title.setText(R.string.title_ir_input);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        final String key = args.getString(ARG_KEY);
        // Needs callbacks, which only onAttach(Context) sets; while it is null this throws
        // NullPointerException.
        page = callbacks.createPage(key);
    }

    /**
     * Rejects any host that is not a PageFactory with a ClassCastException before storing it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFactory) activity;
    }

    // Watcher base that only leaves afterTextChanged to subclasses.
    abstract class NoOpTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


    }

}
