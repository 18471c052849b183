// Stand-in for Play Services Wearable: the entry point handing out the node and message clients,
// both speaking to the watch stand-in over WearLink.
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }
}
