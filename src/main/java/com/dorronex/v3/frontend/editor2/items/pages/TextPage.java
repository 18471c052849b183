/*
 * Text page whose input fragment is an IrLearnFragment created with the full key and false. It is
 * valid when a non-empty string is stored under the page key, and it adds one summary row.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.IrLearnFragment;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public class TextPage extends BasePage
{
	/**
	 * The groupKey argument is passed to BasePage as the title, so it is what getTitle returns and
	 * what labels the summary row.
	 */
	public TextPage(Bundle bundle, Refreshable navigator, String groupKey, String key, String hint) {super(bundle, navigator, groupKey, key, hint);}

	@Override
    public Fragment createPage()
	{
		return IrLearnFragment.newInstance(getFullKey(), false);
	}

	@Override
    public boolean isValid() {return !TextUtils.isEmpty(getValue());}

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }
}
