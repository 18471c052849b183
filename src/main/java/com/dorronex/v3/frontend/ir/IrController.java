/*
 * Central point for IR hardware: it finds drivers, collects the remotes they report, keeps a
 * persisted default remote and queues codes for sending through it. start probes every driver from
 * IrDriverFactory; each driver that answers through onResult(IrDriver) is kept in modules and
 * asked to discover remotes, which arrive at onResult(RemoteItem). findDevices, the string
 * sendCode overloads and learn need start to have run. Sending and learning go to the module whose
 * type matches the default remote. Transmission runs on one background thread, so codes go out one
 * at a time in submission order.
 */
package com.dorronex.v3.frontend.ir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.frontend.ir2.IrDriverFactory;

import app.core.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IrController implements ProbeCallback, ResultCallback {
    private static final String TAG = "d";

    /**
     * Single thread, so queued codes are transmitted one after another.
     */
    private ExecutorService sendExecutor;
    /**
     * Drivers that answered a probe; stop clears them, so sending and learning fail until start
     * probes again.
     */
    private List<IrDriver> modules;
    private List<RemoteItem> devices;
    private RemoteItem selectedDevice;
    /**
     * True when no default existed as the current search began, so onResult may choose one.
     */
    private boolean defaultPending;
    private Context context;
    private boolean started;

    public IrController(Context context) {
        this.context = context;
        started = false;
        sendExecutor = Executors.newSingleThreadExecutor();
        modules = new ArrayList<IrDriver>();
        devices = new ArrayList<RemoteItem>();
    }

    private void loadDefaultDevice() {
        String tmp = AppPrefs.getDefaultIrDevice(context);
        // A missing saved value, or one that fromJson cannot read, leaves the selection unchanged.
        if (tmp == null)
            return;

        RemoteItem rv = RemoteItem.fromJson(tmp);
        if (rv == null)
            return;

        selectedDevice = rv;
    }

    private boolean hasDefaultDevice() {
        return selectedDevice != null;
    }

    private boolean hasSendableDefault() {
        return hasDefaultDevice() && (findModuleFor(getDefaultDevice()) != null);
    }

    /**
     * Both failures show the same message; true means a default exists and a module of its type is
     * loaded.
     */
    private boolean checkDefaultDevice() {
        if (!hasDefaultDevice()) {
            Toast.makeText(context, R.string.ir_no_default, Toast.LENGTH_LONG).show();
            return false;
        }

        // do we have a module for the default?
        if (findModuleFor(getDefaultDevice()) == null) {
            Toast.makeText(context, R.string.ir_no_default, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public List<RemoteItem> getDevices() {
        return devices;
    }

    public boolean hasDevices() {
        return devices.size() > 0;
    }

    public void forgetDevices() {
        selectedDevice = null;
        AppPrefs.setDefaultIrDevice(context, (String) null);
        devices.clear();
    }

    public void start() {
        if (started)
            return;

        loadDefaultDevice();
        defaultPending = !hasDefaultDevice();
        Log.v(TAG, "setting default during find: " + (defaultPending ? "yes" : "no"));
        List<IrDriver> _mods = IrDriverFactory.createDrivers(context);
        for (IrDriver drv : _mods) {
            try {
                // The controller is the probe callback, so answering drivers reach
                // onResult(IrDriver); a driver that throws is logged and skipped.
                drv.probe(this);
            } catch (Exception ex) {
                Log.e(TAG, "could not start module", ex);
            }
        }

        started = true;
    }

    public void stop() {
        if (!started)
            return;

        started = false;
        // Each driver is stopped even if an earlier one throws; found devices and the default are
        // kept.
        for (IrDriver drv : modules) {
            try {
                drv.stop();
            } catch (Exception ex) {
                Log.e(TAG, "could not stop module", ex);
            }
        }
        modules.clear();
    }

    private IrDriver findModuleFor(RemoteItem dev) {
        for (IrDriver module : modules) {
            // Matching is by type only, so the first module of that type is used.
            if (dev.type == module.getType())
                return module;
        }

        return null;
    }

    public RemoteItem getDefaultDevice() {
        return selectedDevice;
    }

    public void findDevices(ResultCallback callback) {
        if (!started)
            return;

        defaultPending = !hasDefaultDevice();
        Log.v(TAG, "setting default during find: " + (defaultPending ? "yes" : "no"));
        // Each found remote reaches the controller first, then the caller's callback.
        ChainedListener listener = new ChainedListener(this, callback);
        for (IrDriver mod : modules) {
            try {
                mod.discover(listener);
            } catch (Exception ex) {
                Log.e(TAG, "could not perform find on module", ex);
            }
        }
    }

    public void setDefaultDevice(RemoteItem dev) {
        Analytics.trackValue(context, AnalyticsEvent.IR_SELECTED, EventParam.IR_MODULE,
                dev.type.name());
        // loadDefaultDevice reads this string back through RemoteItem.fromJson on the next start.
        AppPrefs.setDefaultIrDevice(context, dev.toString());
        selectedDevice = dev;
    }

    private void sendAsync(IrCode code) {
        sendExecutor.submit(new SendTask(code, selectedDevice));
    }

    private class SendTask implements Runnable {
        public IrCode code;
        public RemoteItem device;

        public SendTask(IrCode code, RemoteItem device) {
            this.code = code;
            this.device = device;
        }

        @Override
        public void run() {
            // The device is read when the task runs, so a default changed after queuing applies to
            // it; with no matching module the code is dropped without notice.
            RemoteItem dev = selectedDevice;
            IrDriver mod = findModuleFor(dev);
            if (mod == null)
                return;

            try {
                mod.transmit(code, dev.info);
                // Holds the single send thread briefly, spacing consecutive queued codes at least
                // 100 ms apart.
                Thread.sleep(100); // small breathing period
            } catch (Exception ex) {
                final String msg = "Could not send IR (" + ex.getMessage() + ")";
                // Toasts must be shown from the main thread, so the error is posted to its looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onResult(IrDriver module) {
        // Modules are added in the order drivers answer, which sets their precedence in
        // findModuleFor.
        modules.add(module);
        try {
            module.discover(this);
        } catch (Exception ex) {
            Log.e(TAG, "could not perform find on module", ex);
        }
    }

    @Override
    public void onResult(RemoteItem dev) {
        // Duplicates are detected with equals and ignored, so they cannot affect the default
        // either.
        for (RemoteItem i : devices)
            if (i.equals(dev)) {
                Log.d(TAG, String.format("Found device already detected:%n%s", dev.toString()));
                return;
            }

        devices.add(dev);

        // do we need to set a new default?
        if (defaultPending) {
            if (hasDefaultDevice()) {
                // is our new candidate better? (e.g. does it support command (RX/TX))
                boolean betterDevice = false;
                boolean oldCommand, oldResult, newCommand, newResult;

                RemoteItem defaultDevice = getDefaultDevice();
                IrDriver defMod = findModuleFor(defaultDevice);
                // If either remote has no loaded module, the new one stays listed but the default
                // is kept.
                if (defMod == null)
                    return;

                oldCommand = defMod.acceptsCommand(defaultDevice);
                oldResult = defMod.acceptsResult(defaultDevice);

                IrDriver newMod = findModuleFor(dev);
                if (newMod == null)
                    return;

                newCommand = newMod.acceptsCommand(dev);
                newResult = newMod.acceptsResult(dev);

                // The new remote wins when the old default supports neither direction, when the
                // new one supports both and the old one lacks either, or when a command-only
                // default meets a result-only one; an old default supporting both is never
                // replaced.
                if (!oldCommand && !oldResult) {
                    betterDevice = true;
                }

                if (!oldCommand && oldResult && newCommand && newResult) {
                    betterDevice = true;
                }

                if (oldCommand && !oldResult && !newCommand && newResult) {
                    betterDevice = true;
                }

                if (oldCommand && !oldResult && newCommand && newResult) {
                    betterDevice = true;
                }

                // if we meet the previous conditions, we have a new default
                if (betterDevice)
                    setDefaultDevice(dev);
            } else { // no device? accept new one automatically
                setDefaultDevice(dev);
            }
        }

    }

    public boolean sendCode(String code) {
        return sendCode(code, null);
    }

    /**
     * Returns true once the code is queued, not once it is transmitted; parse errors show their
     * own message, other errors a generic one.
     */
    public boolean sendCode(String code, String format) {
        if (!started)
            return false;

        try {
            IrCode ircode = IrCode.parse(code, format);
            sendCode(ircode);
            return true;
        } catch (IrFormatException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.ir_send_error, Toast.LENGTH_LONG).show();
        }

        return false;
    }

    public boolean sendCode(IrCode code) {
        // Unlike the string overloads, this does not check that start has run.
        if (!checkDefaultDevice())
            return false;

        sendAsync(code);
        return true;
    }

    /**
     * Transmits nothing; only reports whether the default remote's module accepts commands for it.
     */
    public boolean sendDefault() {
        if (!hasSendableDefault())
            return false;

        IrDriver mod = findModuleFor(selectedDevice);
        boolean rv = mod.acceptsCommand(selectedDevice);

        return rv;
    }

    public boolean learn(LearnCallback callback) {
        if (!started)
            return false;

        if (!checkDefaultDevice())
            return false;

        RemoteItem dev = getDefaultDevice();
        IrDriver module = findModuleFor(dev);
        try {
            // Errors thrown while learning starts are shown as toasts and yield false; learned
            // results arrive through the callback.
            module.learn(callback, dev.info);
        } catch (IrFormatException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            Toast.makeText(context, R.string.ir_learn_error, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
