package com.dorronex.v3.frontend.editor2;

import static com.dorronex.v3.frontend.editor2.EditorTestSupport.*;
import static com.dorronex.v3.frontend.views.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoiceOwner;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.IrInputFragment;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.IrLearnFragment;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.views.ViewsTestSupport;

import app.core.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

import standin.ir.PhoneIrEmitter;
import standin.irdb.IrDatabaseStandIn;
import standin.server.StandInServer;

/**
 * The action wizard, started as the main screen's share dialog starts it, walked through a
 * remote action of the stand-in server and through the IR send device action with the code looked
 * up in the stand-in IR database (and tested on the phone's emitter); a step left empty adds
 * nothing to the uri.
 */
@RunWith(RobolectricTestRunner.class)
public class Editor2URIWizardActivityTest {
    private Editor2URIWizardActivity wizard;
    private StandInServer server;
    private ServiceController<BackendService> service;
    private IrDatabaseStandIn irdb;
    private PhoneIrEmitter emitter;

    @After
    public void tearDown() {
        ViewsTestSupport.closeScreens();
        if (service != null) service.destroy();
        if (server != null) server.stop();
        if (irdb != null) irdb.close();
        System.clearProperty("remoteir.irdb.url");
        IrControllerHolder.release();
    }

    private void open() {
        wizard = start(Editor2URIWizardActivity.class, new Intent(app(), Editor2URIWizardActivity.class)).get();
        waitFor(() -> wizard.steps != null);
    }

    private Fragment page() {
        return (Fragment) wizard.adapter.instantiateItem(wizard.pager, wizard.pager.getCurrentItem());
    }

    /** Taps the row labelled label on the current page once the page lists it. */
    private void choose(String label) {
        int[] at = {-1};
        waitFor(() -> {
            ListView list = (ListView) page().getView().findViewById(android.R.id.list);
            ListAdapter a = list.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (label.equals(((KeyEntry) a.getItem(i)).label)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        ListView list = (ListView) page().getView().findViewById(android.R.id.list);
        list.performItemClick(null, at[0], 0);
        idle();
    }

    private void chooseStarting(String prefix) {
        ListView list = (ListView) page().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((KeyEntry) list.getAdapter().getItem(i)).label.startsWith(prefix)) {
                choose(((KeyEntry) list.getAdapter().getItem(i)).label);
                return;
            }
        }
        choose(prefix);
    }

    private void next() {
        Button next = (Button) wizard.findViewById(R.id.next_button);
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
    }

    /** On the review page: the entries are listed, and finish returns the uri. */
    private String finish() {
        assertTrue(page() instanceof ChoiceOwner);
        assertTrue(((ChoiceOwner) page()).getListAdapter().getCount() > 0);
        assertEquals(wizard.getString(R.string.editor2_wizard_finish), ((Button) wizard.findViewById(R.id.next_button)).getText().toString());
        wizard.findViewById(R.id.next_button).performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        return shadowOf(wizard).getResultIntent().getStringExtra("uri");
    }

    /**
     * The app is always eligible (LicenseVerifier.isActivated), so the remote action is the IR
     * edition's: the user's remotes, an action picked by its help text, no server step, and the
     * action's IR code sent by the device.
     */
    @Test
    public void remoteActionSendsTheActionsCode() throws Exception {
        server = new StandInServer("pwd");
        server.start();
        service = backend(server, "pwd");
        waitFor(() -> service.get().getConnector().getLayout("Unified.Media") != null);
        AppPrefs.setSelectedRemotes(app(), Arrays.asList("Unified.Media"));
        open();

        choose(wizard.getString(R.string.editor2_wizard_remoteaction));
        next();
        choose("Media Player");
        next();
        choose("Power");
        next();
        String uri = finish();
        assertTrue(uri, uri.contains("/device:irsend/extra:sendir"));
        assertFalse(uri, uri.contains("remote:"));
    }

    /** Open remote, change server, open in app and quick actions each give their one parameter. */
    @Test
    public void otherBranchesGiveTheirParameter() throws Exception {
        server = new StandInServer("pwd");
        server.start();
        service = backend(server, "pwd");
        waitFor(() -> service.get().getConnector().getRemotes() != null);
        String[][] walks = {
                {wizard(R.string.editor2_wizard_openremote), "Media Player", "/remote:Unified.Media"},
                {wizard(R.string.editor2_wizard_changeserver), StandInServer.NAME, "/server:" + StandInServer.NAME},
                {wizard(R.string.editor2_wizard_openinapp), wizard(R.string.home_status), "/show:Status"},
                {wizard(R.string.editor2_wizard_qa), wizard(R.string.editor2_wizard_qa_start), "/qa:start"},
        };
        for (String[] walk : walks) {
            open();
            choose(walk[0]);
            next();
            chooseStarting(walk[1]);
            next();
            String uri = finish();
            assertTrue(uri, uri.contains(walk[2]));
        }
    }

    private static String wizard(int id) {
        return app().getString(id);
    }

    /** The phone's IR emitter (stand-in), so the wizard offers the IR send action. */
    private void irDevice() {
        emitter = new PhoneIrEmitter();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        IrControllerHolder.release();
        // the service starts the IR controller, which finds the emitter
        service = backend(null, null);
        waitFor(() -> IrControllerHolder.getInstance(app()).hasDevices());
    }

    @Test
    public void irLookupSendsTheCodeFromTheDatabase() throws Exception {
        irDevice();
        irdb = new IrDatabaseStandIn(0, IrDatabaseStandIn.defaultData()).start();
        System.setProperty("remoteir.irdb.url", irdb.baseUrl("YOUR_API_KEY"));
        open();

        choose(wizard.getString(R.string.editor2_wizard_deviceaction));
        next();
        choose(wizard.getString(R.string.editor2_wizard_ir));
        next();
        choose(wizard.getString(R.string.editor2_wizard_lookup));
        next();
        choose("Sony");
        next();
        choose("TV");
        next();
        choose("1001");
        next();
        choose("Power");
        // the button page's test sends the chosen code through the phone's emitter
        wizard.findViewById(R.id.irtestbutton).performClick();
        idle();
        waitFor(() -> emitter.sent().size() == 1);
        assertEquals(40000, emitter.sent().get(0).frequency);
        next();
        String uri = finish();
        assertTrue(uri, uri.contains("/device:irsend/extra:"));
        assertTrue(irdb.requests().contains("/api/v1/your_api_key/manufacturers/sony/devicetypes/tv/codesets/1001/"));
    }

    /** The learn and input pages may be left empty: the uri then names only the device. */
    @Test
    public void anIrCodeLeftEmptyAddsNothing() {
        irDevice();
        for (int path : new int[] {R.string.editor2_wizard_Learn, R.string.editor2_wizard_input}) {
            open();
            choose(wizard.getString(R.string.editor2_wizard_deviceaction));
            next();
            choose(wizard.getString(R.string.editor2_wizard_ir));
            next();
            choose(wizard.getString(path));
            next();
            assertTrue(page() instanceof IrLearnFragment || page() instanceof IrInputFragment);
            next();
            String uri = finish();
            assertTrue(uri, uri.endsWith("/device:irsend"));
        }
    }
}
