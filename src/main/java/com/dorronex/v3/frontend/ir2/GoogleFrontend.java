/*
 * Sends codes through Android's ConsumerIrManager. probe looks up the system service and reports
 * the driver only when an emitter exists; otherwise the callback is never called and irManager
 * stays null. discover always offers one RemoteItem of type GOOGLE, learning keeps the base no-op,
 * and stop has nothing to release.
 */
package com.dorronex.v3.frontend.ir2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class GoogleFrontend extends IrDriver {

    private ConsumerIrManager irManager;

    public GoogleFrontend(Context context) {
        super(context);
    }

    @Override
    public void probe(ProbeCallback callback) {
        this.irManager = (ConsumerIrManager) this.context.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (this.irManager == null || !this.irManager.hasIrEmitter()) {
            this.irManager = null;
        } else {
            callback.onResult(this);
        }
    }

    @Override
    public DriverType getType() {
        return DriverType.GOOGLE;
    }

    @Override
    public void discover(ResultCallback callback) {
        callback.onResult(new RemoteItem(DriverType.GOOGLE));
    }

    @Override
    public void transmit(IrCode irCode, JSONObject config) {
        int[] pulsesType;
        int lastDot = Build.VERSION.RELEASE.lastIndexOf(".");
        // Takes the text after the last dot of the release string: "4.4.2" gives 2, while a
        // release with no dot, such as "10", is taken whole because lastIndexOf returns -1.
        int version = Integer.valueOf(Build.VERSION.RELEASE.substring(lastDot + 1));
        boolean isKK_HTC = Build.MANUFACTURER.equalsIgnoreCase("HTC");
        boolean isKK_Sam = Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
        int sdk = Build.VERSION.SDK_INT;
        // Samsung up to Android 4.4.2 gets getPulses() (carrier counts), everything else getTimes()
        // (microseconds)
        boolean isOldSam = sdk <= 19 && (sdk != 19 || version < 3);
        if (isKK_Sam && isOldSam) {
            pulsesType = irCode.getPulses();
        } else {
            pulsesType = irCode.getTimes();
        }
        // irManager is only set by a successful probe, so transmit must follow one.
        this.irManager.transmit(irCode.getFrequencyRounded(), pulsesType);
    }

    @Override
    public void stop() {
    }
}
