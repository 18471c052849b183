/*
 * Parses and writes a dot-separated text of the form UIR.FREQ.<Hz>.SEQ.<values>, with the decimal
 * frequency and pulse values stored through setFrequency and setPulses. decode checks the text
 * against a regular expression and splits its value group on dots; toString writes the same
 * layout.
 */
package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UirCode extends IrCode {

    // UIR.FREQ.<Hz>.SEQ.<times*>

    private Pattern pattern = Pattern.compile("UIR\\.FREQ\\.(\\d+).SEQ\\.(.+)");

    @Override
    public void decode(String codeString) throws IrFormatException {
        // Null and blank input are rejected before matching, with the same message.
        if (codeString == null) throw new IrFormatException("Invalid code (empty)");
        codeString = codeString.trim();
        if (codeString.length() == 0) throw new IrFormatException("Invalid code (empty)");

        // Match against pattern
        Matcher matcher = pattern.matcher(codeString);
        // find() searches anywhere in the text, so characters before UIR are skipped; group 2 is
        // greedy and takes everything after SEQ. to the end.
        if (!matcher.find()) throw new IrFormatException("Invalid code");

        int frequency = Integer.parseInt(matcher.group(1));
        setFrequency(frequency);
        // The text "UIR.FREQ.38000.SEQ.10.20" gives frequency 38000 and pulses [10, 20]; an empty
        // part, as in "10..20", makes parseInt throw NumberFormatException.
        String[] codes = matcher.group(2).split("\\.");

        double[] pulses = new double[codes.length];
        for (int i = 0; i < codes.length; i++) {
            pulses[i] = Integer.parseInt(codes[i]);
        }

        setPulses(pulses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each pulse adds its own leading dot; with no pulses the text ends at SEQ and would not
        // match the pattern on decode.
        builder.append("UIR.FREQ.").append(getFrequencyRounded()).append(".SEQ");

        for (int pulse : getPulses()) {
            builder.append(".").append(pulse);
        }

        return builder.toString();
    }
}
