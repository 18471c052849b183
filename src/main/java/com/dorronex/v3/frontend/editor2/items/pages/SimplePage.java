/*
 * Page whose value is entered on an IrInputFragment; it is valid once the value is non-empty and
 * reports one entry made of title, value and full key.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.IrInputFragment;

import java.util.ArrayList;

public class SimplePage extends BasePage {
    /**
     * Unlike the option pages, the group is given to BasePage at construction.
     */
    public SimplePage(Bundle args, Refreshable navigator, String fullKey, String title, String group) {
        super(args, navigator, fullKey, title, group);
    }

    @Override
    public Fragment createPage() {
        return IrInputFragment.newInstance(getFullKey());
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getValue());
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries) {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }
}
