/*
 * Deferred discovery step for HtcFrontend: when the owner's CIRControl exists and is started, it
 * reports one HTC RemoteItem whose config holds a localized LearnInfo prompt; otherwise nothing is
 * reported.
 */
package com.dorronex.v3.frontend.ir2;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.model.RemoteItem;

import org.json.JSONException;
import org.json.JSONObject;

class HtcLearnStartTask implements Runnable {
    final ResultCallback callback;
    final HtcFrontend owner;

    HtcLearnStartTask(HtcFrontend driver, ResultCallback resultCallback) {
        this.owner = driver;
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        if (this.owner.cirControl != null && this.owner.cirControl.isStarted()) {
            JSONObject config = new JSONObject();
            try {
                // A JSONException here skips the report, leaving discovery with no result.
                config.put("LearnInfo", this.owner.getString(R.string.ir_learn_message_with_distance, "5cm"));
                this.callback.onResult(new RemoteItem(DriverType.HTC, config));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
