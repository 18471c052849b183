package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.IrLearnFragment;

import java.util.ArrayList;

import b.j.a.h;

/**
 * Single learned action grouped under a RemoteListPage. The value field holds the constructor
 * argument, separate from the Bundle value that isValid checks.
 */
public class ActionPage extends BasePage
{
	protected String value = "";
	
	protected ActionPage(Bundle bundle, Refreshable navigator, String groupKey, String key, String value)
	{
        // Passes no hint, and groupKey goes to the base as the title.
        super(bundle, navigator, groupKey, key, null);
        this.value = value;
	}

	@Override
    public h createPage()
	{
		return IrLearnFragment.newInstance(getFullKey(), false);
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
