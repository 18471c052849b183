package com.dorronex.v3.frontend.ir.formats;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;

import java.util.List;

public class SendirCode extends IrCode {

    @Override
    public void decode(String codeString) throws IrFormatException {
        List<String> tokens = tokenize(codeString);

        // A leading "sendir" keyword is optional; without it the string must begin at the
        // frequency field, and both forms decode the same way.
        if (tokens.get(0).equals("sendir")) {
            // skip the "sendir" keyword and the two fields after it
            tokens.remove(0);
            tokens.remove(0);
            tokens.remove(0);
        }

        setFrequency(Integer.parseInt(tokens.remove(0)));
        // skip the two fields that toString() writes as ",1,1"
        tokens.remove(0);
        tokens.remove(0);

        // Every token left after the header becomes a pulse; a non-numeric token makes parseInt
        // throw NumberFormatException.
        double[] pulses = new double[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            pulses[i] = Integer.parseInt(tokens.get(i));
        }

        setPulses(pulses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Written as the device sends it (module 1, connector 1, id 1337), so the text re-parses
        // as a sendir code.
        builder.append("sendir,1:1,1337,");
        builder.append(getFrequencyRounded());
        builder.append(",1,1");

        for (int pulse : getPulses()) {
            builder.append(",").append(pulse);
        }

        return builder.toString();
    }
}
