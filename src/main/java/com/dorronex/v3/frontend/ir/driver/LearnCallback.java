/*
 * Receives a learned code with a null message, or null with an error message.
 */
package com.dorronex.v3.frontend.ir.driver;

import com.dorronex.v3.frontend.ir.IrCode;

public interface LearnCallback {
    void onLearnResult(IrCode irCode, String str);
}
