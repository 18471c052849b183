package com.dorronex.v3.frontend.editor2.items.pages;

/**
 * Runs on the thread started by loadAsync and appends the loader's list to the owner's options.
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
        owner.options.addAll(loader.load());
    }
}
