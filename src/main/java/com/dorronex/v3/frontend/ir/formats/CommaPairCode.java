/*
 * Uses the same frequency-first comma layout as CommaCode, but stores and reads the values through
 * setTimes and getTimes instead of the pulse accessors.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;

import java.util.List;

public class CommaPairCode extends IrCode {

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);

        // Every token must be a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException rather than IrFormatException.
        setFrequency(Integer.parseInt(tokens.remove(0)));

        double[] pulses = new double[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            pulses[i] = Integer.parseInt(tokens.get(i));
        }

        setTimes(pulses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getFrequencyRounded());

        for (int pulse : getTimes()) {
            builder.append(",").append(pulse);
        }

        return builder.toString();
    }
}
