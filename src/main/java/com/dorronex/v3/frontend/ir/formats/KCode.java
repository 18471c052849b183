/*
 * Converts a K code: after the K token comes a type token whose first two hex digits give the
 * frequency in kHz and whose remaining digits give the number of time pairs, followed by one hex
 * time per token. decode cuts the list at a 00 token, checks the value count against the pair
 * count, and stores the values with setTimes. toString rebuilds the same layout with spaces
 * between tokens and uppercases it.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.util.CodeFormat;

import java.util.List;

public class KCode extends IrCode {

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);

        tokens.remove(0); // K

        // cut the code off at the first "00" token
        int index = tokens.indexOf("00");
        // Removing from the end until the size equals the index drops the 00 token and everything
        // after it, so [2602, 0010, 0020, 00, 0030] keeps its first three tokens; if the type
        // token itself is 00, the list empties and the next remove throws.
        if (index > -1) {
            while (tokens.size() > index) {
                tokens.remove(tokens.size() - 1);
            }
        }

        String type = tokens.remove(0);

        // For the type token "2602", 0x26 = 38 gives 38000 Hz and 0x02 = 2 pairs, so exactly four
        // times must follow.
        int frequency = Integer.parseInt(type.substring(0, 2), 16) * 1000;
        setFrequency(frequency);
        int length = Integer.parseInt(type.substring(2), 16);

        // Convert all values to decimal. The final length must match the provided length value
        double[] pulses = new double[tokens.size()];

        for (int i = 0; i < pulses.length; i++) {
            pulses[i] = Integer.parseInt(tokens.get(i), 16);
        }

        // The count is checked only after parsing, so a non-hex token fails first with
        // NumberFormatException; an odd number of values can never pass.
        if ((length * 2) != pulses.length) throw new IrFormatException("Invalid code length");

        setTimes(pulses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("K ");

        // Rounds to whole kHz, so 38400 Hz is written as 38 ("26") and decodes back as 38000.
        double frequency = Math.round(getFrequency() / 1000.);
        builder.append(CodeFormat.padLeft(Integer.toHexString((int) frequency), 2));

        int[] pulses = getTimes();
        // The pair count uses integer division, so an odd number of times writes a count that
        // decode would reject.
        builder.append(CodeFormat.padLeft(Integer.toHexString(pulses.length / 2), 2));

        for (int pulse : pulses) {
            builder.append(" ").append(CodeFormat.padLeft(Integer.toHexString(pulse), 4));
        }

        return builder.toString().toUpperCase();
    }

}
