/*
 * Exercises the server form's Bluetooth choice against Robolectric's Bluetooth shadows. With no
 * bonded device, choosing Bluetooth toasts an error and saving is refused, so no host is stored.
 * With one bonded device, its name and hardware address are saved as a host entry and the form
 * closes.
 */
package com.dorronex.v3.frontend.views.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.Spinner;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.views.ViewsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

/** The server form's Bluetooth choice: a paired device is required, and its address is saved. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServerTest {
	/**
	 * Robolectric's application, whose granted permissions and stored hosts the test reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeScreens() {
		ViewsTestSupport.closeScreens();
	}

	/**
	 * Opens a new ServerActivity and picks position 1 of the client spinner. Idling the main
	 * looper runs the posted selection callback, so the paired-device lookup is done before the
	 * form is returned.
	 */
	private ServerActivity chooseBluetooth() {
		ServerActivity form = ViewsTestSupport.open(ServerActivity.class, null).get();
		((Spinner) form.findViewById(R.id.client)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	@Test
	public void aPairedDeviceIsSavedByItsAddressAndNoneIsRefused() {
		// The permission is granted first, so the lookup gets as far as finding no paired device
		// and shows that toast.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		ServerActivity form = chooseBluetooth();
		assertEquals(app.getString(R.string.conn_error_bt_no_paired), ShadowToast.getTextOfLatestToast());
		shadowOf(form).clickMenuItem(R.id.menu_save);
		assertEquals(app.getString(R.string.conn_error_bt_no_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(AppPrefs.getHosts(app).isEmpty());

		// The device is bonded only after the first form was checked, so only the second form's
		// lookup sees it.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice desk = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(desk).setName("Desk");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(desk)));
		// A fresh form is needed because the lookup runs when Bluetooth is chosen, not when
		// saving.
		form = chooseBluetooth();
		shadowOf(form).clickMenuItem(R.id.menu_save);
		assertTrue(form.isFinishing());
		RemoteEntry saved = AppPrefs.getHosts(app).get(0);
		// Host is the device name, label is "bt", and path is the hardware address.
		assertEquals("Desk", saved.host);
		assertEquals("bt", saved.label);
		assertEquals("00:11:22:33:44:55", saved.path);
	}
}
