// Stand-in for Play Services Wearable: a connected device (the watch stand-in on this machine).
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
