/*
 * Parses each edit as an IR code, converts it to unified form and submits it to the page. Text
 * that throws while parsing is ignored, and the page keeps its last value.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.page;

import android.text.Editable;

import com.dorronex.v3.frontend.ir.IrCode;

class InputTextWatcher extends IrInputFragment.NoOpTextWatcher {
    final IrInputFragment fragment;

    InputTextWatcher(IrInputFragment fragment) {
        // The inner-class base needs its enclosing fragment passed like this.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            String convertedCode = IrCode.parse(s.toString(), null).convertTo("unified").toString();
            fragment.page.putValue(convertedCode);
            fragment.page.submit();
        } catch (Exception ignored) {
        }
    }
}
