/*
 * Builds the list of IR drivers and names each driver type. createDrivers only constructs the
 * drivers, in a fixed order, without probing them; GoogleFrontend is added last and only when
 * AppHelper.isKitKatOrLater() returns true.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;

public class IrDriverFactory {

    /**
     * Each type carries string resource ids for its name, its summary and an unsupported-feature
     * note; 0 marks a missing string, as for REMOTE and DUMMY.
     */
    public enum DriverType {
        GOOGLE(R.string.ir_google_name, R.string.ir_google_summary, R.string.ir_learn_not_supported),
        HTC(R.string.ir_htc_name, R.string.ir_htc_summary, 0),
        KEENE(R.string.ir_keene_name, 0, 0),
        ITACH(R.string.ir_global_cache_name, 0, 0),
        LG(R.string.ir_lg_name, R.string.ir_lg_summary, 0),
        SAMSUNG(R.string.ir_samsung_name, R.string.ir_samsung_summary, 0),
        REMOTE(0, 0, 0),
        DUMMY(0, 0, 0);
        
        private final int nameResId;
        private final int summaryResId;
        private final int unsupportedResId;

        private DriverType(int nameResId, int summaryResId, int unsupportedResId) {
            this.nameResId = nameResId;
            this.summaryResId = summaryResId;
            this.unsupportedResId = unsupportedResId;
        }

        public int getSummaryRes() {
            return this.summaryResId;
        }

        public int getNameRes() {
            return this.nameResId;
        }
    }

    /**
     * Returns a new list on each call, so each caller probes its own driver instances.
     */
    public static ArrayList<IrDriver> createDrivers(Context context) {
        ArrayList<IrDriver> frontends = new ArrayList<>();
        frontends.add(new HtcFrontend(context));
        frontends.add(new KeeneFrontend(context));
        frontends.add(new ITachFrontend(context));
        frontends.add(new SamsungFrontend(context));
        frontends.add(new LgFrontend(context));
        frontends.add(new RemoteFrontend(context));
        if (AppHelper.isKitKatOrLater()) {
            frontends.add(new GoogleFrontend(context));
        }
        return frontends;
    }
}
