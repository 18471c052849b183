/*
 * Wizard page that lets the user pick one IR button from a single-choice list and try it with a
 * test button. The choice list, data source, selected index and show-loading flag come from the
 * ChoicePageFragment parent. This class sets the flag and index at construction and wires the
 * views in onCreateView, where the test button sends the data source's current value through
 * ButtonSelectListener.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;

public class ButtonSelectFragment extends ChoicePageFragment {

    public ButtonSelectFragment() {
    }

    public ButtonSelectFragment(boolean preselect, int choice) {
        this.clearOnShow = preselect;
        this.selectedIndex = choice;
    }
    
    /**
     * Shortcut that always asks for the loading state on show.
     */
    public static ButtonSelectFragment newInstance(String key, int choice) {
        return newInstanceWithOptions(key, true, choice);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * The key goes into the arguments bundle, while preselect and choice go straight into the
     * constructor fields.
     */
    public static ButtonSelectFragment newInstanceWithOptions(String key, boolean preselect, int choice) {
        Bundle args = new Bundle();
        args.putString("key", key);
        ButtonSelectFragment fragment = new ButtonSelectFragment(preselect, choice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_ir_button_select_fragment_page, container, false);

        Button testButton = (Button) rootView.findViewById(R.id.irtestbutton);
        testButton.setOnClickListener(new ButtonSelectListener(this));

        choiceView = (SingleChoiceView) rootView.findViewById(R.id.view);
        choiceView.setup(choices, dataSource, selectedIndex, true);

        if (clearOnShow)
            choiceView.showLoading();

        return rootView;
    }
}
