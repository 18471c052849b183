/*
 * Supports IR on LG phones that have the "com.lge.qremote" package, through the c.d.a.a.j object
 * created in probe and the c.d.a.a.k callbacks implemented here. Probe and discover first check
 * the manufacturer and the package, and discover reports one fixed item whose LearnInfo gives a
 * 10cm distance. Learning starts in learn, which saves the callback, and finishes in b, which
 * turns error code 0 into an LgCode. Transmit sends LgCode data unchanged and converts any other
 * code into a frequency and a timing array.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import c.d.a.a.m;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.formats.LgCode;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LgFrontend extends IrDriver implements c.d.a.a.k {
    private LearnCallback learnCallback;
    private c.d.a.a.j lgRemote;

    public LgFrontend(Context context) {
        super(context);
    }

    private boolean isLgDeviceInstalled() {
        // The prefix match is case-sensitive, so only manufacturer values starting with uppercase
        // "LG" pass.
        if (!Build.MANUFACTURER.startsWith("LG")) return false;

        PackageManager m = context.getPackageManager();
        try {
            // Only the package's existence matters: the returned info is discarded, and a missing
            // package throws NameNotFoundException, which gives false.
            m.getPackageInfo("com.lge.qremote", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    public void probe(ProbeCallback callback) {
        if (!isLgDeviceInstalled()) return;

        // lgRemote is assigned only here, so stop, learn and transmit depend on a successful probe
        // first.
        lgRemote = c.d.a.a.j.a(context, this);
        callback.onResult(this);
    }

    @Override
    public void stop() {
        lgRemote.a();
    }

    @Override
    public DriverType getType() {
        return DriverType.LG;
    }

    @Override
    public void discover(ResultCallback callback) {
        if (!isLgDeviceInstalled()) return;
        if (!c.d.a.a.j.b(context)) return;
        
        JSONObject info = new JSONObject();
        try {
            info.put("LearnInfo", getString(R.string.ir_learn_message_with_distance, "10cm"));
            
            callback.onResult(new RemoteItem(DriverType.LG, info));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void learn(LearnCallback callback, JSONObject device) {
        learnCallback = callback;
        String result = lgRemote.a(lgRemote.j());

        // Only a non-success string is reported right away. On "Success." the result arrives later
        // through b.
        if (!result.equals("Success.")) {
            callback.onLearnResult(null, result);
        }
    }

    @Override
    public boolean acceptsCommand(RemoteItem remote) {
        try {
            // Any exception, including one from lgRemote still being null, yields true.
            return lgRemote.h();
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void transmit(IrCode code, JSONObject device) {
        // LgCode data is sent as is. Other formats are sent as a rounded frequency plus their time
        // array.
        if (code instanceof LgCode) {
            LgCode lgCode = (LgCode) code;
            lgRemote.a(lgCode.getData(), 1, 1, false);
        } else {
            int frequency = code.getFrequencyRounded();
            int[] time = code.getTimes();
            lgRemote.a(frequency, time);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void c(int state) {

    }

    // Learn result from the LG remote service; 0 means success
    @Override
    public void b(int error) {
        lgRemote.l();

        // The learnCallback stored by learn receives both outcomes, and any nonzero code becomes
        // the generic learn error text.
        if (error == 0) {
            m result = lgRemote.c();
            learnCallback.onLearnResult(new LgCode(result.b), null);
        } else {
            learnCallback.onLearnResult(null, getString(R.string.ir_learn_error));
        }
    }

    @Override
    public void d(int error) {

    }
}
