/*
 * Carries objects between this device and connected wearable nodes. Values are turned into bytes
 * with standard Java serialization and sent as Wearable messages on a path. Received payloads are
 * turned back into objects with deserialize, which needs the same Serializable classes on both
 * sides.
 */
package com.dorronex.v3.wear;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class Link {
    /**
     * Returns null after printing the stack trace on an IO or class-not-found error, so callers
     * that cast the result get null.
     */
    public static Object deserialize(byte[] bytes) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Object obj = null;
        try {
            return new ObjectInputStream(byteArrayInputStream).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return obj;
        }
    }
    public static void send(final Context context, final String path) {
        // The cast picks the Object overload, and serialize turns null into null, so the message
        // carries no payload.
        send(context, path, (Object) null);
    }
    public static byte[] serialize(Object object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytesOutput = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(bytesOutput).writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesOutput.toByteArray();
    }
    public static void send(final Context context, final String path, final Object object) {
        send(context, path, serialize(object));
    }
    public static void send(final Context context, final String path, final byte[] data) {
        // The message goes to each node that is connected when the query succeeds. With no
        // connected nodes nothing is sent, and the result of each send is not observed.
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> list) {
                for (Node node : list) {
                    Wearable.getMessageClient(context).sendMessage(node.getId(), path, data);
                }
            }
        });
    }
}
