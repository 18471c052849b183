/*
 * Parses and writes the same space-separated hex layout as ProntoDataCode, a 0000 word, a
 * frequency word, two counts and hex values, but stores and reads them through setPulses and
 * getPulses. decode derives the frequency in Hz from the second word and reads count × 2 values.
 * toString writes 0000 as the first count and the pair count as the second, so its output is
 * decoded through the zero branch.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.util.CodeFormat;

import java.util.ArrayList;
import java.util.List;

public class ProntoTimingCode extends IrCode {

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);
        // Fewer than four tokens cannot hold the header; too few values after the counts later
        // fail with IndexOutOfBoundsException instead.
        if (tokens.size() < 4) throw new IrFormatException("Invalid code length");

        tokens.remove(0); // 0000
        int D = Integer.parseInt(tokens.remove(0), 16);

        // The double division means D = 0 yields an infinite frequency, not an
        // ArithmeticException.
        setFrequency(1000000 / (D * 0.241246));

        // Convert all values to decimal
        int head = Integer.parseInt(tokens.remove(0), 16);
        // With counts 0005 0000 the first count of five is used and the zero after it is dropped;
        // with 0000 0003 the second count of three is used, giving six values.
        if (head == 0) {
            head = Integer.parseInt(tokens.remove(0), 16);
        }
        else {
            tokens.remove(0);
        }

        // Only count × 2 values are read, so any extra tokens are dropped.
        double[] pulses = new double[head * 2];
        for (int i = 0; i < pulses.length; i++) {
            pulses[i] = Integer.parseInt(tokens.get(i), 16);
        }

        setPulses(pulses);
    }

    @Override
    public String toString() {
        List<String> tokens = new ArrayList<>();

        tokens.add("0000");
        tokens.add(CodeFormat.padLeft(Integer.toHexString((int) Math.round(getPeriod() / 0.241246)), 4));
        tokens.add("0000");
        int[] pulses = getPulses();

        // Integer division means an odd number of pulses writes a count that covers all but the
        // last value.
        tokens.add(CodeFormat.padLeft(Integer.toHexString(pulses.length / 2), 4));
        for (int pulse : pulses) {
            tokens.add(CodeFormat.padLeft(Integer.toHexString(pulse), 4));
        }

        return CodeFormat.join(tokens, " ").toUpperCase();
    }
}
