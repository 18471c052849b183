package com.dorronex.v3.frontend.editor2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorronex.v3.backend.core.BackendService;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the editor tests: a backend service the screens bind (not connected to any
 * server), the unlock through the app's own upgrade path, and control (de)serialization.
 */
class EditorTestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts BackendService, which bindService hands to the screens (and to the IR controller's
     * server driver while the service starts); with a server it is saved as the active server first
     * and the service connects to it.
     */
    static ServiceController<BackendService> backend(StandInServer server, String password) {
        // The service starts the IR controller: keep its device searches on this machine.
        System.setProperty("remoteir.broadcast", "127.0.0.1");
        System.setProperty("remoteir.itach.interface", "lo");
        System.setProperty("remoteir.itach.mask", "255.255.255.255");
        return server == null ? ViewsTestSupport.bindBackend() : ViewsTestSupport.connect(server, password);
    }

    /** BackendService with no server for each test; afterwards it and the IR controller it started are let go. */
    static class BackendServiceRule extends ExternalResource {
        private ServiceController<BackendService> service;

        @Override
        protected void before() {
            service = backend(null, null);
        }

        @Override
        protected void after() {
            ViewsTestSupport.closeScreens();
            service.destroy();
            IrControllerHolder.release();
        }
    }

    /**
     * Starts the screen; while the app is locked the screen opens the upgrade screen and closes, as
     * written, and the upgrade screen marks the app unlocked, after which the screen is started
     * again.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = ViewsTestSupport.open(type, intent);
        idle();
        if (controller.get().isFinishing()) {
            Intent upgrade = shadowOf(app()).getNextStartedActivity();
            assertTrue(upgrade.getComponent().getClassName().equals(UpgradeActivity.class.getName()));
            ViewsTestSupport.open(UpgradeActivity.class, upgrade);
            assertTrue(LicenseManager.isUnlocked(app()));
            controller = ViewsTestSupport.open(type, intent);
            idle();
        }
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] bytes(Control control) {
        return ObjectSerializer.serialize(control);
    }

    static Control control(Intent data) {
        return (Control) ObjectDeserializer.deserialize(data.getByteArrayExtra("control"), Control.class);
    }

    static Control control(byte type, String id, String text) {
        Control c = new Control();
        c.Type = type;
        c.ID = id;
        c.Text = text;
        return c;
    }
}
