/*
 * Orders list entries by level, lowest first; for example, level 1 against level 3 gives -1, and
 * equal levels give 0.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import com.dorronex.v3.frontend.editor2.items.ListEntry;

import java.util.Comparator;

class EntryComparator implements Comparator<ListEntry> {
    final ChoiceOwner owner;

    EntryComparator(ChoiceOwner owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ListEntry o1, ListEntry o2) {
        if (o1.getLevel() > o2.getLevel())
            return 1;
        else if (o1.getLevel() < o2.getLevel())
            return -1;
        else
            return 0;
    }
}
