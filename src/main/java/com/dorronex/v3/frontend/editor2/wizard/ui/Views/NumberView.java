/*
 * Numeric input row for a wizard page: bind fills a title, hint and text field from the page,
 * using either its single value or the value at a slot index, where -1 means no slot. Each edit is
 * written back to the page and submitted. A lone minus sign stores an empty value. A leading-minus
 * entry that Double.parseDouble rejects is replaced in the field by the page's stored value.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.items.pages.ChoicePage;

public class NumberView extends LinearLayout {

	Context context;
	private BasePage page;
	private int index;
	View rootView;
	private EditText editText;
	private TextView descriptionView;
	private boolean negativePending = false;

	public NumberView(Context context) {
		super(context);
		initView(context);
	}

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The inflated layout is added as the only child, filling this view; bind looks up its
		// widgets inside it.
		rootView = (View) LayoutInflater.from(context).inflate(
				R.layout.wizard_number_view_page, null);
		addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * index selects which page slot is shown and edited, with -1 for the single value; each call
	 * attaches another InputWatcher to the same EditText.
	 */
	public void bind(BasePage page, int index) {
		this.page = page;
		this.index = index;

		TextView title = (TextView) rootView.findViewById(android.R.id.title);
		title.setText(this.page.getTitle());
		editText = (EditText) rootView.findViewById(R.id.etString);
		descriptionView = (TextView) rootView.findViewById(R.id.twDesc);
		descriptionView.setText(this.page.getHint());

		// The text is set before the watcher is attached, so loading the stored value on the first
		// bind does not save it back.
		if (index != -1)
			editText.setText(this.page.getValueAt(index));
		else
			editText.setText(this.page.getValue());

		editText.addTextChangedListener(new InputWatcher());
	}

	/**
	 * Puts the cursor after the last character once the text has been reset.
	 */
	private void selectEnd() {
		editText.setSelection(editText.length());
	}

	/**
	 * Writes to the slot or the single value, matching bind, then submits the page.
	 */
	private void saveValue(String text) {
		if (index != -1) {
			page.putValueAt(index, text);
		} else {
			page.putValue(text);
		}
		page.submit();
	}

	class InputWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String value = s.toString();

				// A lone minus is an unfinished negative number: the page gets an empty value
				// while the minus stays in the field.
				if (value.length() == 1 && value.equals("-")) {
					negativePending = true;
					saveValue("");
					return;
				} else if (value.startsWith("-")) {
					negativePending = true;
					// throws on invalid input, which restores the stored value below
					Double.parseDouble(value);
				}
				saveValue(s.toString());
			} catch (Exception ex) {
				// Non-empty bad input is replaced by the stored value, which runs this watcher
				// again with that text; empty input on a ChoicePage clears its value with
				// withValue(null).
				if (!s.toString().equals("")) {
					if (index != -1) {
						editText.setText(page.getValueAt(index));
					} else {
						editText.setText(page.getValue());
					}
					selectEnd();
				} else if (page instanceof ChoicePage) {
					((ChoicePage) page).withValue(null);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
