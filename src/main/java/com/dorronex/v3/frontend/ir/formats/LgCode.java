/*
 * Holds an LG code as raw signed bytes instead of a frequency and timings. decode parses the
 * decimal tokens after the leading LG token into data, toString writes them back as LG followed by
 * comma-separated values, and getData returns the array. The inherited frequency, timing, pulse
 * and conversion methods overridden here all throw UnsupportedOperationException, so callers can
 * work with this type only through data.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.util.CodeFormat;

import java.util.ArrayList;
import java.util.List;

public class LgCode extends IrCode {

    /**
     * Shared by reference: the constructor stores the given array and getData returns it, so
     * changes made on either side are seen by the other.
     */
    byte[] data;

    public LgCode(byte[] data) {
        this.data = data;
    }

    /**
     * Leaves data null, so decode must run before toString, whose loop needs an array.
     */
    public LgCode() {}

    //<editor-fold desc="IMPLEMENTED">

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);

        tokens.remove(0); // LG

        byte[] bytes = new byte[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            // Byte.parseByte accepts only decimal -128 to 127, so 200 throws
            // NumberFormatException; higher byte values must appear as negatives, as Byte.toString
            // writes them.
            bytes[i] = Byte.parseByte(tokens.get(i));
        }

        this.data = bytes;
    }

    @Override
    public String toString() {
        List<String> arr = new ArrayList<>();
        for (byte b : data) {
            arr.add(Byte.toString(b));
        }

        // Byte.toString gives signed decimal, the same form decode parses, so the text can be read
        // back into the same bytes.
        return "LG," + CodeFormat.join(arr, ",");
    }

    public byte[] getData() {
        return data;
    }

    //</editor-fold>

    //<editor-fold desc="NOT IMPLEMENTED">

    @Override
    public double getFrequency() {
        // The class keeps only data and no frequency or times, so every accessor in this group
        // throws instead of returning a value.
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getTimes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFrequencyRounded() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getPeriod() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPulseInRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getPulses() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFrequency(double newFrequency) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPulses(double[] newPulses) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IrCode convertTo(String type) {
        throw new UnsupportedOperationException();
    }

    //</editor-fold>

}
