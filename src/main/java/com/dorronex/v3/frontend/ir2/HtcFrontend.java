/*
 * Wraps the CIRControl service for sending and learning. probe runs only when Build.MANUFACTURER
 * matches, starts CIRControl with a LearnResultHandler, and reports the driver if start succeeds.
 * learn stores its callback and asks CIRControl to learn; the handler later delivers the result to
 * that stored callback. transmit sends the code's pulses at its rounded frequency.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.Calsanex.RemoteIR.R;
import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.formats.CommaCode;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import org.json.JSONObject;

public class HtcFrontend extends IrDriver {
    CIRControl cirControl;
    /**
     * Set by learn and read by the handler, so a newer learn redirects where a pending result
     * goes.
     */
    private LearnCallback callback;

    /**
     * Created in probe, so it handles messages on the looper of the thread that ran probe; what ==
     * 1 carries a learn result and anything else goes to the default Handler.
     */
    private class LearnResultHandler extends Handler {
        private LearnResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                HtcIrData irdata = (HtcIrData) msg.getData().getSerializable("Result");
                if (irdata != null) {
                    // The learned frame becomes a CommaCode at the reported frequency, and the
                    // message stays null on success.
                    CommaCode code = new CommaCode(irdata.getFrequency());
                    code.setPulses(irdata.getFrame());
                    HtcFrontend.this.callback.onLearnResult(code, null);
                    return;
                }
                // A missing "Result" entry is reported as a failure with the localized learn-error
                // text.
                HtcFrontend.this.callback.onLearnResult(null, HtcFrontend.this.getString(R.string.ir_learn_error, new Object[0]));
                return;
            }
            super.handleMessage(msg);
        }
    }

    public HtcFrontend(Context context) {
        super(context);
    }

    @Override
    public DriverType getType() {
        return DriverType.HTC;
    }

    @Override
    public void probe(ProbeCallback callback) {
        if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            Handler learnHandler = new LearnResultHandler();
            this.cirControl = new CIRControl(this.context, learnHandler);
            if (this.cirControl.start()) {
                callback.onResult(this);
            }
        }
    }

    public void stop() {
        if (this.cirControl != null) {
            this.cirControl.stop();
        }
    }

    public void discover(ResultCallback callback) {
        // new Handler() binds to the calling thread's Looper, so discover must be called on a
        // thread that has one; the task runs there after 500 ms.
        new Handler().postDelayed(new HtcLearnStartTask(this, callback), 500);
    }

    public boolean acceptsCommand(RemoteItem item) {
        return true;
    }

    public void learn(LearnCallback callback, JSONObject config) {
        this.callback = callback;
        // If CIRControl is not started the callback is never called; cirControl only exists after
        // probe, so learn must follow it.
        if (this.cirControl.isStarted()) {
            this.cirControl.learnIRCmd(60);
        }
    }

    public void transmit(IrCode code, JSONObject config) {
        HtcIrData irdata = new HtcIrData();
        irdata.setFrequency(code.getFrequencyRounded());
        // Unlike GoogleFrontend, this always sends getPulses rather than getTimes.
        irdata.setFrame(code.getPulses());
        this.cirControl.transmitIRCmd(irdata);
    }
}
