/*
 * Stand-in for the HTC IR SDK's HtcIrData: one IR frame, a carrier frequency in Hz and the pulse
 * counts, passed to CIRControl for sending and handed back in a learn result.
 */
package com.htc.htcircontrol;

import java.io.Serializable;

public class HtcIrData implements Serializable {
    private int frequency;
    private int[] frame = new int[0];

    public HtcIrData() {
    }

    public HtcIrData(int frequency, int[] frame) {
        this.frequency = frequency;
        this.frame = frame;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int[] getFrame() {
        return frame;
    }

    public void setFrame(int[] frame) {
        this.frame = frame;
    }
}
