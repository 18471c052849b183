/*
 * Sends IR on Samsung devices by calling a "write_irsend" method found by reflection on the "irda"
 * system service. Probe looks up the service and the method, and discover reports one item when
 * the service was found. Transmit converts a code to the "google" format and passes its text to
 * that method.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;
import android.os.Build;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SamsungFrontend extends IrDriver {

    private Object irdaService;
    private Method writeIrsendMethod;

    public SamsungFrontend(Context context) {
        super(context);
    }

    @Override
    public void probe(ProbeCallback callback) {
        // The manufacturer check ignores case, so "samsung" and "SAMSUNG" both pass.
        if (!Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) return;

        try {
            // If the service is null, getClass throws and the outer catch leaves the driver
            // unreported.
            irdaService = context.getSystemService("irda");
            Class irda = irdaService.getClass();

            try {
                writeIrsendMethod = irda.getMethod("write_irsend", String.class);
            } catch (Exception e) {
                // Without the method the driver is still reported and discoverable, but
                // acceptsResult returns false and transmit does nothing.
                writeIrsendMethod = null;
            }

            callback.onResult(this);
        } catch (Exception e) {
            irdaService = null;
        }
    }

    @Override
    public void stop() {
        irdaService = null;
        writeIrsendMethod = null;
    }

    @Override
    public DriverType getType() {
        return DriverType.SAMSUNG;
    }

    @Override
    public void discover(ResultCallback callback) {
        if (irdaService != null) {
            RemoteItem remote = new RemoteItem(DriverType.SAMSUNG);
            callback.onResult(remote);
        }
    }

    @Override
    public void transmit(IrCode code, JSONObject device) throws IrFormatException {
        if (writeIrsendMethod != null) {
            String data = code.convertTo("google").toString();
            try {
                writeIrsendMethod.invoke(irdaService, data);
            } catch (IllegalAccessException e) {
                // Both reflection failures are rethrown as the same localized send error.
                throw new IrFormatException(getString(R.string.ir_send_error));
            } catch (InvocationTargetException e) {
                throw new IrFormatException(getString(R.string.ir_send_error));
            }
        }
    }

    @Override
    public boolean acceptsResult(RemoteItem remote) {
        return writeIrsendMethod != null;
    }
}
