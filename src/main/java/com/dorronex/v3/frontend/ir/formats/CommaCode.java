/*
 * Reads and writes a comma-separated code whose first value is the frequency and whose remaining
 * values are pulses, stored and read through the inherited setPulses and getPulses.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;

import java.util.List;

public class CommaCode extends IrCode {

    public CommaCode() {}

    public CommaCode(double frequency) {
        super(frequency);
    }

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);

        // The frequency token is removed before the loop, so every remaining token becomes a
        // pulse; tokens [38000, 10, 20] give frequency 38000 and pulses [10, 20].
        setFrequency(Integer.parseInt(tokens.remove(0)));

        double[] pulses = new double[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            pulses[i] = Integer.parseInt(tokens.get(i));
        }

        setPulses(pulses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The rounded frequency goes first so decode reads it back as the leading token.
        builder.append(getFrequencyRounded());

        for (int pulse : getPulses()) {
            builder.append(",").append(pulse);
        }

        return builder.toString();
    }
}
