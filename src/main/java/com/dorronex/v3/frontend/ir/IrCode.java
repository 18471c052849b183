/*
 * Holds an IR signal as a carrier frequency plus pulse lengths counted in carrier periods, and
 * turns text into the matching subclass. parse either maps a format name to a subclass through
 * createByFormat and lets its decode read the text, or, without a name, picks a subclass from the
 * first token. In the second case it falls back between two candidates when hasPulseInRange finds
 * no pulse in (2, 50]. getTimes and setTimes convert between periods and times through getPeriod,
 * so the frequency must be set before either is used. convertTo copies frequency and pulses into a
 * freshly created subclass.
 */
package com.dorronex.v3.frontend.ir;

import com.dorronex.v3.frontend.ir.formats.CommaCode;
import com.dorronex.v3.frontend.ir.formats.CommaPairCode;
import com.dorronex.v3.frontend.ir.formats.KCode;
import com.dorronex.v3.frontend.ir.formats.LgCode;
import com.dorronex.v3.frontend.ir.formats.ProntoDataCode;
import com.dorronex.v3.frontend.ir.formats.ProntoTimingCode;
import com.dorronex.v3.frontend.ir.formats.SendirCode;
import com.dorronex.v3.frontend.ir.formats.UirCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class IrCode {
    /**
     * Carrier frequency; getPeriod divides 1000000 by it, which gives microseconds when the
     * frequency is in hertz.
     */
    private double frequency;
    /**
     * Pulse lengths in carrier periods, kept as doubles so time conversions keep their fractions;
     * starts empty.
     */
    private double[] pulses;

    public IrCode(double frequency) {
        this.frequency = frequency;
        pulses = new double[] {};
    }

    public IrCode() {
        this(0);
    }

    /**
     * Example at 38000: the period is about 26.32, so 10 periods give about 263.2.
     */
    private double periodsToTime(double periods) {
        return (periods * getPeriod());
    }

    private double timeToPeriods(double time) {
        return (time / getPeriod());
    }

    /**
     * Splits on spaces, commas, semicolons and periods and drops blank pieces, so "K 12,,34" gives
     * K, 12, 34; null or empty input, or input made only of separators, throws.
     */
    protected static List<String> tokenize(String code) throws IrFormatException {
        if (code == null || code.length() == 0)
            throw new IrFormatException("Invalid code (empty)");

        String[] rawTokens = code.split(" |,|;|\\.");
        List<String> tokens = new ArrayList<String>();
        for (String tk : rawTokens) {
            if (tk.trim().length() > 0)
                tokens.add(tk);
        }

        if (tokens.size() == 0)
            throw new IrFormatException("Invalid code (empty)");

        return tokens;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public int[] getTimes() {
        int[] times = new int[pulses.length];
        for (int i = 0; i < pulses.length; i++) {
            times[i] = (int) Math.round(periodsToTime(pulses[i]));
        }

        return times;
    }

    public boolean hasPulseInRange() {
        for (double pulse : pulses) {
            // Lower bound exclusive, upper inclusive: 2 fails, 50 passes.
            if (pulse <= 50 && pulse > 2)
                return true;
        }

        return false;
    }

    public void setPulses(double[] pulses) {
        // Stores the given array itself, so after convertTo the source and the result share one
        // array.
        this.pulses = pulses;
    }

    public void setTimes(double[] times) {
        double[] pulses = new double[times.length];
        for (int i = 0; i < times.length; i++) {
            // At 40000 Hz the period is 25, so a time of 500 becomes 20 periods.
            pulses[i] = timeToPeriods(times[i]);
        }

        setPulses(pulses);
    }

    public int getFrequencyRounded() {
        // Example: 37900.6 rounds to 37901.
        return (int) Math.round(frequency);
    }

    public void setPulses(int... pulses) {
        double[] dblPulses = new double[pulses.length];
        for (int i = 0; i < pulses.length; i++) {
            dblPulses[i] = (double) pulses[i];
        }

        setPulses(dblPulses);
    }

    private static IrCode parseCode(String code) throws IrFormatException {
        List<String> tokens = tokenize(code);

        // Only the first token chooses the subclass, matched without regard to case; decode still
        // receives the whole original text.
        String prefix = tokens.get(0);
        if (prefix.equalsIgnoreCase("uir")) {
            UirCode uir = new UirCode();
            uir.decode(code);
            return uir;
        } else if (prefix.equalsIgnoreCase("sendir")) {
            SendirCode sendir = new SendirCode();
            sendir.decode(code);
            return sendir;
        } else if (prefix.equalsIgnoreCase("K")) {
            KCode kCode = new KCode();
            kCode.decode(code);
            return kCode;
        } else if (prefix.equalsIgnoreCase("0000")) {
            IrCode pronto = new ProntoTimingCode();
            pronto.decode(code);
            // A timing decode with no pulse in range is retried as a data decode of the same text.
            if (!pronto.hasPulseInRange()) {
                pronto = new ProntoDataCode();
                pronto.decode(code);
            }
            return pronto;
        } else if (prefix.equalsIgnoreCase("LG")) {
            LgCode lgCode = new LgCode();
            lgCode.decode(code);
            return lgCode;
        } else { // many formats to check, but no easy to way to distinguish most of them :(
            // Any other prefix is tried as comma-separated values first, then as comma pairs.
            IrCode any = new CommaCode();
            any.decode(code);
            if (!any.hasPulseInRange()) {
                any = new CommaPairCode();
                any.decode(code);
            }
            return any;
        }
    }

    public double getFrequency() {
        return frequency;
    }

    public abstract void decode(String code) throws IrFormatException;

    public static IrCode createByFormat(String format) throws IrFormatException {
        // Names are matched exactly and case-sensitively; several names share a subclass, and a
        // null or unknown name throws.
        HashMap<String, Class<? extends IrCode>> formatMap = new HashMap<String, Class<? extends IrCode>>();
        formatMap.put("globalcache", SendirCode.class);
        formatMap.put("google", CommaCode.class);
        formatMap.put("googletime", CommaPairCode.class);
        formatMap.put("htc", CommaCode.class);
        formatMap.put("keene", KCode.class);
        formatMap.put("lg", LgCode.class);
        formatMap.put("pronto", ProntoTimingCode.class);
        formatMap.put("prontotime", ProntoDataCode.class);
        formatMap.put("urpronto", ProntoDataCode.class);
        formatMap.put("samsung", CommaCode.class);
        formatMap.put("unified", UirCode.class);
        formatMap.put("uir", UirCode.class);
        if (!formatMap.containsKey(format))
            throw new IrFormatException("Invalid IR format");
        try {
            Class<? extends IrCode> format_class = formatMap.get(format);
            // Reflection needs a no-argument constructor; any instantiation failure becomes the
            // same format exception.
            IrCode code = format_class.newInstance();
            return code;
        } catch (Exception ex) {
            throw new IrFormatException("Invalid IR format");
        }
    }

    public int[] getPulses() {
        int[] ipulses = new int[pulses.length];
        for (int i = 0; i < pulses.length; i++) {
            ipulses[i] = (int) Math.round(pulses[i]);
        }

        return ipulses;
    }

    public IrCode convertTo(String format) throws IrFormatException {
        IrCode irCode = createByFormat(format);
        irCode.setFrequency(this.frequency);
        irCode.setPulses(this.pulses);
        return irCode;
    }

    public double getPeriod() {
        return 1000000 / getFrequency();
    }

    public abstract String toString();

    public static IrCode parse(String code, String format) throws IrFormatException {
        // A null or empty format means the format is detected from the text itself.
        if (format == null || format.length() == 0)
            return parseCode(code);
        else
            return parseWithFormat(code, format);
    }

    private static IrCode parseWithFormat(String code, String format) throws IrFormatException {
        IrCode irCode = createByFormat(format);
        irCode.decode(code);
        return irCode;
    }
}
