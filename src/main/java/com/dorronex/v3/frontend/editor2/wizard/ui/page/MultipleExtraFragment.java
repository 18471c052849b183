/*
 * Wizard page that keeps a list of values, each edited through a dialog. onAttach stores the
 * PageFactory host, onCreate creates the page for the "key" argument, and onCreateView rebuilds
 * the shared state from the page. That state is the value list choices, the row models in
 * wizardItems (which all point at that same list), the adapter, and nextIndex, the slot the next
 * added entry will take. The add button opens showEditDialog for slot nextIndex with index -1, and
 * ItemDialogListener writes the result back into choices, wizardItems and the page.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.adapters.ChoiceAdapter;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.items.pages.ChoicePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.NumberView;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.SingleChoiceView;
import com.dorronex.v3.frontend.editor2.wizard.ui.Views.StringView;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.ListItem;

import java.util.ArrayList;

public class MultipleExtraFragment extends ListFragment {
    private static final String ARG_KEY = "key";
    private PageFactory callbacks;

    ArrayList<ListItem> wizardItems = new ArrayList<>();
    ArrayList<String> choices = new ArrayList<>();
    ChoiceAdapter adapter;
    BasePage page;
    private String key;

    /**
     * Next free slot index. It equals the number of rows loaded in onCreateView and grows by one
     * each time the add button is clicked.
     */
    int nextIndex = 0;
    private Button addButton;

    /**
     * Selects which editor layout showEditDialog inflates.
     */
    public enum PageType {
        Number,
        Single,
        String
    }

    public MultipleExtraFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    public static MultipleExtraFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        MultipleExtraFragment fragment = new MultipleExtraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        key = args.getString(ARG_KEY);
        // Needs callbacks, which only onAttach(Context) sets; while it is null this throws.
        page = callbacks.createPage(key);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_multiple_extra_fragment_page, container, false);

        TextView title = (TextView) rootView.findViewById(android.R.id.title);
        title.setText(page.getTitle());
        TextView desc = (TextView) rootView.findViewById(R.id.twDesc);
        desc.setText(page.getHint() != null ? page.getHint() : "");


        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        ArrayList<String> items = page.getValues();
        // Fresh lists and a reset counter each time the view is created, so rows are not
        // duplicated when the view is rebuilt.
        choices = new ArrayList<>();
        wizardItems = new ArrayList<>();
        nextIndex = 0;
        adapter = new ChoiceAdapter(getActivity().getBaseContext(), R.layout.wizard_list_item_multiple_extra, wizardItems, getActivity());
        listView.setAdapter(adapter);

        // Example: page values ["a", "b"] give choices [a, b], rows with indices 0 and 1, and
        // nextIndex 2, so the first added entry is edited at slot 2.
        if (items != null) {
            for (String item : items) {
                choices.add(item);
                wizardItems.add(new ListItem(item, choices, page, nextIndex++));
            }
            // Writes the loaded values back to the page and submits them before any edit.
            page.putValues(choices);
            page.submit();
        }

        addButton = (Button) rootView.findViewById(R.id.btAdd);
        addButton.setOnClickListener(new AddItemListener(this));

        return rootView;
    }

    /**
     * Builds and shows the editor for one slot. The page must be a ChoicePage or the cast throws,
     * and its options are copied into allChoices up front so the OK handler can restore them. The
     * page type picks the editor: Single shows a single-choice list of the options, String a text
     * field, and anything else, including Number, a number field, each bound to the page at
     * position. An index of -1 makes OK append; any other value replaces that row.
     */
    static public void showEditDialog(final BasePage page, Context context, final int position, final ArrayList choices, final ArrayList wizardItems, final ChoiceAdapter adapter, final int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView;
        final ArrayList allChoices = new ArrayList();
        ChoicePage choicePage = ((ChoicePage) page);
        allChoices.addAll(choicePage.getOptions());
        PageType viewType = choicePage.getPageType();

        if (viewType == PageType.Single) {

            dialogView = inflater.inflate(R.layout.wizard_fragment_page, null);
            SingleChoiceView view = (SingleChoiceView) dialogView.findViewById(R.id.view);
            view.setup(choicePage.getOptions(), page, position, true);

        } else if (viewType == PageType.String) {

            dialogView = inflater.inflate(R.layout.wizard_string_page, null);
            StringView view = (StringView) dialogView.findViewById(R.id.view);
            view.bind(page, position);

        } else {
            dialogView = inflater.inflate(R.layout.wizard_number_page, null);
            NumberView view = (NumberView) dialogView.findViewById(R.id.view);
            view.bind(page, position);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        builder.setView(dialogView);
        builder.setPositiveButton(R.string.button_ok, new ItemDialogListener(index, choices, page, position, wizardItems, adapter, allChoices));
        builder.show();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFactory)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        callbacks = (PageFactory) activity;
    }

}
