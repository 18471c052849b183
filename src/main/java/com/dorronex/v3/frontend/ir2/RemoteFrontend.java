/*
 * Exposes remotes managed by a backend service as IR drivers. Probe binds the service and waits
 * for onBackendAttached to report this driver. Discover lists cached remotes whose IR block allows
 * learning or sending, and learn and transmit send "irlearn" and "irsend" actions to a remote by
 * its ID. Learned codes come back as "@irlearned" actions through IrLearnListener, which calls
 * deliverIrCode to parse them in the format of the device given to learn. Discover, learn and
 * transmit use the connection that is set on attach and cleared on detach.
 */
package com.dorronex.v3.frontend.ir2;

import android.content.Context;
import android.util.Log;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.WearBackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.frontend.ir.IrFormatException;
import com.dorronex.v3.frontend.ir2.IrDriverFactory.DriverType;
import com.dorronex.v3.frontend.ir.driver.IrDriver;
import com.dorronex.v3.frontend.ir.driver.LearnCallback;
import com.dorronex.v3.frontend.ir.driver.ProbeCallback;
import com.dorronex.v3.frontend.ir.driver.ResultCallback;
import com.dorronex.v3.frontend.ir.model.RemoteItem;
import com.dorronex.v3.util.JsonBuilder;

import app.sensors.ServerManager;

import java.util.List;

import org.json.JSONObject;

public class RemoteFrontend extends IrDriver implements WearBackendObserver {

    private static String TAG = "k";

    /**
     * backendService handles binding. backend is the live connection, non-null only between attach
     * and detach.
     */
    private BackendConnector backendService;
    private BackendConnection backend;
    private BackendListener backendListener = new IrLearnListener(this);

    private JSONObject pendingLearnDevice;
    private ProbeCallback pendingStartCallback;
    private LearnCallback learnCallback;

    public RemoteFrontend(Context context) {
        super(context);

        this.backendService = new BackendConnector(context);
    }

    @Override
    public void stop() {
        backendService.unbind();
    }

    @Override
    public DriverType getType() {
        return DriverType.REMOTE;
    }

    // Service startup/shutdown
    @Override
    public void onBackendAttached(BackendConnection backend) {
        this.backend = backend;

        // Probe's callback fires once, on the first attach after probe. Later attachments only
        // refresh backend.
        if (pendingStartCallback != null) {
            pendingStartCallback.onResult(this);
            pendingStartCallback = null;
        }
    }

    @Override
    public void onBackendDetached(BackendConnection backend) {
        this.backend = null;
    }

    // IR Learning
    void deliverIrCode(String remoteId, Action info) {
        if (learnCallback == null) {
            Log.w(TAG, "IR code received without a listener to call");
            return;
        }

        if (pendingLearnDevice == null) {
            Log.w(TAG, "IR code received without a device to call");
            return;
        }

        // The code text is the action's first extra. The format comes from the device given to the
        // last learn call, and a missing Format key yields an empty string.
        String codeData = info.Extras.getStr(0);
        String format = pendingLearnDevice.optString("Format");

        try {
            // Parse failures go to the same callback with the exception message. Both learn fields
            // stay set afterwards, so later "@irlearned" actions are delivered too.
            IrCode code = IrCode.parse(codeData, format);
            learnCallback.onLearnResult(code, null);
        } catch (Exception e) {
            learnCallback.onLearnResult(null, e.getMessage());
        }
    }

    @Override
    public boolean acceptsCommand(RemoteItem remote) {
        // Reads the "Learn" flag that discover stores, while acceptsResult reads "Send".
        return remote.info.optBoolean("Learn", false);
    }

    @Override
    public boolean acceptsResult(RemoteItem remote) {
        return remote.info.optBoolean("Send", false);
    }

    // Discovery
    @Override
    public void probe(ProbeCallback callback) {
        this.pendingStartCallback = callback;

        backendService.bind(this, backendListener);
    }

    @Override
    public void discover(ResultCallback callback) {
        // Nothing is reported when no servers are configured or the connection set by
        // onBackendAttached is not connected.
        if (ServerManager.getServers(context).size() == 0) return;

        if (!backend.isConnected()) return;

        List<Remote> remotes = backend.getCachedRemotes();
        if (remotes == null) return;

        for (Remote r : remotes) {
            if (r.IR == null) continue;

            // Learn and Send are nullable Booleans, and null counts as false. For example,
            // Learn=null with Send=true lists the remote for sending only.
            boolean learn = r.IR.Learn != null && r.IR.Learn;
            boolean send = r.IR.Send != null && r.IR.Send;

            if (!learn && !send) continue;

            DriverType type = DriverType.REMOTE;
            JsonBuilder builder = JsonBuilder.create();
            builder.put("ID", r.ID);
            builder.put("Format", r.IR.Format);
            builder.put("Learn", learn);
            builder.put("Send", send);
            builder.put("Title", r.Name);
            builder.put("Summary", r.Description);
            // The remote's Description fills both Summary and LearnInfo.
            builder.put("LearnInfo", r.Description);

            callback.onResult(new RemoteItem(type, builder.build()));
        }
    }

    @Override
    public void learn(LearnCallback callback, JSONObject device) {
        pendingLearnDevice = device;
        this.learnCallback = callback;

        String id = device.optString("ID");
        // No result is returned here. The learned code arrives later as an "@irlearned" action
        // handled by deliverIrCode.
        Action action = new Action("irlearn", id);

        backend.sendAction(id, action, null);
    }

    // Transmitting
    @Override
    public void transmit(IrCode code, JSONObject device) throws IrFormatException {
        String id = device.optString("ID");
        // Conversion to the remote's own Format happens before the action is built, so if it
        // throws, nothing is sent.
        String convertedCode = code.convertTo(device.optString("Format")).toString();

        Action action = new Action("irsend", id)
                .put("code", convertedCode);

        backend.sendAction(id, action, null);
    }
}
