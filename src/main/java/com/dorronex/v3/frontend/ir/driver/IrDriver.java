/*
 * Base class for each IR back end: probe reports a usable driver through ProbeCallback, discover
 * offers RemoteItems, learn and transmit handle codes with a JSON config, and stop ends the
 * driver's work.
 */
package com.dorronex.v3.frontend.ir.driver;

import android.content.Context;

import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir2.IrDriverFactory;

import org.json.JSONObject;

public abstract class IrDriver {
    protected Context context;

    public IrDriver(Context context) {
        this.context = context;
    }

    public String getString(int id, Object... args) {
        return this.context.getString(id, args);
    }

    public abstract void discover(ResultCallback callback);

    /**
     * The default does nothing, so the callback is never invoked unless a subclass overrides this.
     */
    public void learn(LearnCallback callback, JSONObject config) throws IrFormatException {
    }

    public abstract void probe(ProbeCallback callback);

    public abstract void transmit(IrCode irCode, JSONObject config) throws IrFormatException;

    public abstract void stop();

    public abstract IrDriverFactory.DriverType getType();

    public boolean acceptsResult(RemoteItem remoteItem) {
        return true;
    }

    public boolean acceptsCommand(RemoteItem remoteItem) {
        return false;
    }
}
