/*
 * Stand-in for the HTC IR SDK's CIRControl, the phone's IR blaster and receiver. transmitIRCmd
 * records each frame it "emits" (see transmitted()); learnIRCmd arms the receiver, and the next
 * signal that reaches it (receive(), what a remote pointed at the phone would produce) comes back
 * to the handler as message 1 with the frame under "Result". With no signal before the learn
 * timeout, message 1 carries no result.
 */
package com.htc.circontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.htc.htcircontrol.HtcIrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CIRControl {
    public static final int MSG_RET_LEARN_IR = 1;

    private static final List<HtcIrData> TRANSMITTED = Collections.synchronizedList(new ArrayList<HtcIrData>());
    private static CIRControl current;

    private final Handler handler;
    private boolean started;
    private boolean learning;
    private final Runnable learnTimeout = new Runnable() {
        @Override
        public void run() {
            finishLearn(null);
        }
    };

    public CIRControl(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean start() {
        started = true;
        current = this;
        return true;
    }

    public void stop() {
        started = false;
        learning = false;
        handler.removeCallbacks(learnTimeout);
        if (current == this)
            current = null;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Arms the receiver for timeoutSeconds.
     */
    public void learnIRCmd(int timeoutSeconds) {
        if (!started)
            return;
        learning = true;
        handler.removeCallbacks(learnTimeout);
        handler.postDelayed(learnTimeout, timeoutSeconds * 1000L);
    }

    public void transmitIRCmd(HtcIrData data) {
        if (started)
            TRANSMITTED.add(data);
    }

    private void finishLearn(HtcIrData data) {
        if (!learning)
            return;
        learning = false;
        handler.removeCallbacks(learnTimeout);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Result", data);
        Message msg = handler.obtainMessage(MSG_RET_LEARN_IR);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * A signal reaching the receiver of the started control: captured if a learn is armed.
     */
    public static boolean receive(int frequency, int[] frame) {
        CIRControl control = current;
        if (control == null || !control.learning)
            return false;
        control.finishLearn(new HtcIrData(frequency, frame));
        return true;
    }

    public static List<HtcIrData> transmitted() {
        return TRANSMITTED;
    }
}
