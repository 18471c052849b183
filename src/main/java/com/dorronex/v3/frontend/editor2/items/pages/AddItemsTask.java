package com.dorronex.v3.frontend.editor2.items.pages;

import android.os.Handler;
import android.os.Looper;

import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;

import java.util.ArrayList;

/**
 * Runs on the thread started by loadAsync and hands the loader's list to the main thread, which
 * appends it to the owner's options.
 */
class AddItemsTask implements Runnable
{
    final OptionPage owner;
    final OptionPage.ItemLoader loader;

    AddItemsTask(OptionPage owner, OptionPage.ItemLoader loader)
    {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public void run()
    {
        final ArrayList<KeyEntry> items = loader.load();
        new Handler(Looper.getMainLooper()).post(() -> owner.options.addAll(items));
    }
}
