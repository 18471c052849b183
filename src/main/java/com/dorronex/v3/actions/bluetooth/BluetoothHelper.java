/*
 * Lists bonded Bluetooth devices as BluetoothDeviceInfo entries and opens RFCOMM sockets to them.
 * getPairedDevices walks the adapter's bonded set, optionally keeps only devices that accept an
 * SPP connection, and converts each through toDeviceInfo, which drops devices without a name or
 * address. With no Bluetooth adapter the result is an empty list.
 */
package com.dorronex.v3.actions.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.connection.BluetoothConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class BluetoothHelper
{
	/**
	 * The insecure RFCOMM factory is looked up by reflection and called for channel 1; lookup and
	 * invocation errors are thrown to the caller, and the socket returned is not yet connected.
	 */
	public static BluetoothSocket createInsecureSocket(BluetoothDevice device)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
		BluetoothSocket sock = (BluetoothSocket) m.invoke(device, 1);

		return sock;
	}

	/**
	 * A device counts as reachable only when a full SPP connect succeeds; connect blocks until it
	 * succeeds or fails, and any exception, including one from close, gives false.
	 */
	private static boolean isReachable(BluetoothDevice device)
	{
		boolean reachable = false;
		BluetoothSocket btSocket = null;

		try
		{
			btSocket = device.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
			btSocket.connect();
			btSocket.close();
			reachable = true;
		}
		catch (Exception e1)
		{
			reachable = false;
			if (btSocket != null)
			{
				try
				{
					btSocket.close();
				}
				catch (Exception e2)
				{
				}
			}
		}

		return reachable;
	}

	public static ArrayList<BluetoothDeviceInfo> getPairedDevices(Context context)
	{
		return getPairedDevices(context, false);
	}

	public static ArrayList<BluetoothDeviceInfo> getPairedDevices(Context context, boolean checkReachable)
	{
		ArrayList<BluetoothDeviceInfo> bluetoothPairedDevices = new ArrayList<BluetoothDeviceInfo>();
		BluetoothAdapter myBtAdapter = BluetoothAdapter.getDefaultAdapter();

		if (myBtAdapter == null)
			return bluetoothPairedDevices;

		Set<BluetoothDevice> devices = myBtAdapter.getBondedDevices();
		if (devices != null && devices.size() != 0)
		{
			for (BluetoothDevice device : devices)
			{
				// Null entries are skipped, and the connection probe runs only when checkReachable
				// is true.
				if (device != null && (!checkReachable || isReachable(device)))
				{
					BluetoothDeviceInfo deviceInfo = toDeviceInfo(context, device);
					if (deviceInfo != null)
					{
						bluetoothPairedDevices.add(deviceInfo);
					}
				}
			}
		}

		return bluetoothPairedDevices;
	}

	private static BluetoothDeviceInfo toDeviceInfo(Context context, BluetoothDevice device)
	{
		String name = device.getName();
		String address = device.getAddress();

		// A device missing either its name or its address is left out of the list.
		if (name == null || address == null)
			return null;


		// A blank or whitespace-only name is replaced by the unnamed label from resources.
		if (name.trim().equals(""))
			name = context.getResources().getString(R.string.bt_unnamed);

		BluetoothDeviceInfo info = new BluetoothDeviceInfo();
		info.name = name;
		info.address = address;

		return info;
	}
}
