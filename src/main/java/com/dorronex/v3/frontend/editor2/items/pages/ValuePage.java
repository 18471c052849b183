/*
 * Free-text page edited in a StringPageFragment. The string is stored under the page key, the page
 * is valid when that string is non-empty, and it adds one summary row of title, value and full
 * key.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.StringPageFragment;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public class ValuePage extends BasePage
{
	/**
	 * The groupKey argument is passed to BasePage as the title, so it becomes the label of the
	 * summary row rather than a group.
	 */
	public ValuePage(Bundle bundle, Refreshable navigator, String groupKey, String key, String hint) {super(bundle, navigator, groupKey, key, hint);}

	@Override
    public Fragment createPage()
	{
		return StringPageFragment.newInstance(getFullKey());
	}

	@Override
    public boolean isValid()
	{
		return !TextUtils.isEmpty(getValue());
	}

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }
}
