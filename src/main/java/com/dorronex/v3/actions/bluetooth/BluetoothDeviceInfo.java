/*
 * Plain holder for one paired device's display name and address.
 */
package com.dorronex.v3.actions.bluetooth;

public class BluetoothDeviceInfo
{
    public CharSequence address;
    public CharSequence name;
}
