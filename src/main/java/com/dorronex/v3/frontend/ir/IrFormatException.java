/*
 * Checked exception for unparsable IR codes or unknown format names.
 */
package com.dorronex.v3.frontend.ir;

public class IrFormatException extends Exception {

    public IrFormatException(String message) {
        super(message);
    }
}
