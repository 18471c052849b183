/*
 * Page that asks for a number through a NumberFragment and stores it as a string under the page
 * key. It is valid when that string is non-empty, and it contributes one summary row of title,
 * stored value and full key.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.NumberFragment;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

public class NumberPage extends BasePage
{
    public NumberPage(Bundle bundle, Refreshable navigator, String title, String key, String hint)
    {
        super(bundle, navigator, title, key, hint);
    }

    @Override
    public Fragment createPage()
    {
        return NumberFragment.newInstance(getFullKey());
    }

    @Override
    public boolean isValid()
    {
        return !TextUtils.isEmpty(getValue());
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries)
    {
        // The row is added even when nothing is stored, in which case its value is null.
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }
}
