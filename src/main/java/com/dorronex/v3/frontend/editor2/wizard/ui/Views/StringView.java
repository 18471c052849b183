/*
 * Free-text input for a wizard page: bind shows the page's title and hint, puts a freshly inflated
 * EditText into the layout's container in place of the previous one, and fills it from the page's
 * slot or single value. One shared TextChangeWatcher writes each edit back to the page and submits
 * it.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.Views;

import android.content.Context;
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

public class StringView extends LinearLayout {

	Context context;
	private BasePage page;
	private int index;
	View rootView;
	private EditText editText;
	private TextView descriptionView;
	/**
	 * Created once and reused, attached to each new EditText that bind inflates.
	 */
	TextChangeWatcher watcher;

	public StringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		rootView = (View) LayoutInflater.from(context).inflate(
				R.layout.wizard_string_view_page, null);
		addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public StringView(Context context) {
		super(context);
		initView(context);
	}

	public void bind(BasePage page, int index) {
		this.page = page;
		this.index = index;
		// With a null page the fields are still updated, but nothing is shown or attached.
		if (this.page == null)
			return;

		TextView title = (TextView) rootView.findViewById(android.R.id.title);
		title.setText(this.page.getTitle());
		LinearLayout lnEditText = (LinearLayout) rootView
				.findViewById(R.id.lnEditText);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Removing the old field keeps a single EditText in the container, so rebinding does not
		// carry over earlier text or listeners.
		if (editText != null)
			lnEditText.removeView(editText);
		editText = (EditText) inflater.inflate(
				R.layout.wizard_string_edittext, null);
		lnEditText.addView(editText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Text is loaded only when both the single value and the value at index are non-null, then
		// taken from the slot or the single value; otherwise the field starts empty.
		if (this.page.getValue() != null && this.page.getValueAt(index) != null) {
			if (index != -1) {
				editText.setText(this.page.getValueAt(index));
			} else {
				editText.setText(this.page.getValue());
			}
		} else {
			editText.setText("");
		}

		// The watcher is attached after setText, so the initial load is not saved back.
		if (watcher == null) {
			watcher = new TextChangeWatcher();
		}
		editText.addTextChangedListener(watcher);
		descriptionView = (TextView) rootView.findViewById(R.id.twDesc);
		descriptionView.setText(page.getHint());
	}

	class TextChangeWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// An empty field on a page with no stored values is not saved, so clearing an
			// untouched field creates no empty value.
			if (page.getValue() == null && page.getValueAt(index) == null
					&& s.toString().equals(""))
				return;
			if (index != -1)
				page.putValueAt(index, s.toString());
			else
				page.putValue(s.toString());
			page.submit();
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
