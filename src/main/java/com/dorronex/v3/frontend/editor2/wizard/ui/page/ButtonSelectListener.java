/*
 * Test-button handler that reads the current code from the fragment's data source and sends it
 * through the IR controller for the fragment's activity, with no conversion or error handling
 * here.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.view.View;

import com.dorronex.v3.frontend.ir.IrControllerHolder;

class ButtonSelectListener implements View.OnClickListener {
    final ButtonSelectFragment fragment;

    ButtonSelectListener(ButtonSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        androidx.fragment.app.FragmentActivity context = fragment.getActivity();
        String convertedCode = fragment.dataSource.getValue();
        IrControllerHolder.getInstance(context).sendCode(convertedCode);
    }
}
