/*
 * Opens the edit dialog for a new entry. It claims the host's next slot index, advancing the
 * counter, and passes -1 so the dialog appends.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.view.View;

class AddItemListener implements View.OnClickListener {
    final MultipleExtraFragment host;

    AddItemListener(MultipleExtraFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        MultipleExtraFragment.showEditDialog(host.page, host.getActivity(), host.nextIndex++, host.choices, host.wizardItems, host.adapter, -1);
    }


}
