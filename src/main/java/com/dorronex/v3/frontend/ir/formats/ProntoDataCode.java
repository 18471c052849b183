/*
 * Parses and writes a space-separated hex code: a leading 0000 word, a frequency word, two count
 * words and then hex time values, stored through setTimes. decode turns the frequency word into Hz
 * and reads count × 2 values. toString always writes 0000 as the first count and the pair count as
 * the second, which decode reads back through its zero branch.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.util.CodeFormat;

import java.util.ArrayList;
import java.util.List;

public class ProntoDataCode extends IrCode {

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);
        // Four tokens are needed to reach the counts; if fewer than count × 2 values follow, the
        // loop still fails with IndexOutOfBoundsException.
        if (tokens.size() < 4) throw new IrFormatException("Invalid code length");

        tokens.remove(0); // 0000
        int D = Integer.parseInt(tokens.remove(0), 16);

        // D divides into a constant, so a larger D means a lower frequency; since the division is
        // in double, D = 0 gives an infinite frequency rather than an exception.
        setFrequency(1000000 / (D * 0.241246));

        // Convert all values to decimal
        int head = Integer.parseInt(tokens.remove(0), 16);
        // A nonzero first count is used and the second count is discarded; a zero first count
        // falls through to the second, so counts 0000 0003 read six values.
        if (head == 0) {
            head = Integer.parseInt(tokens.remove(0), 16);
        }
        else {
            tokens.remove(0);
        }

        // Tokens beyond count × 2 are ignored.
        double[] pulses = new double[head * 2];
        for (int i = 0; i < pulses.length; i++) {
            pulses[i] = Integer.parseInt(tokens.get(i), 16);
        }

        setTimes(pulses);
    }

    @Override
    public String toString() {
        List<String> tokens = new ArrayList<>();

        tokens.add("0000");
        // The frequency word is rebuilt from getPeriod rather than from the stored frequency, and
        // is rounded to an integer before hex formatting.
        tokens.add(CodeFormat.padLeft(Integer.toHexString((int) Math.round(getPeriod() / 0.241246)), 4));
        tokens.add("0000");
        int[] pulses = getTimes();

        tokens.add(CodeFormat.padLeft(Integer.toHexString(pulses.length / 2), 4));
        for (int pulse : pulses) {
            tokens.add(CodeFormat.padLeft(Integer.toHexString(pulse), 4));
        }

        return CodeFormat.join(tokens, " ").toUpperCase();
    }
}
