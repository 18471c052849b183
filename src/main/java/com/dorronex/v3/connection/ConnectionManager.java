package com.dorronex.v3.connection;

import android.content.Context;
import android.os.Handler;

import app.core.AppPrefs;
import app.core.ErrorLog;
import app.remote.AesCipher;

import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;

/**
 * Turns Packets into Frames and back over a SocketConnector and reports to the ManagerListener on
 * the given Handler. When the server asked for security, payloads go through AesCipher: the key
 * phrase is the credentials of the selected host, prefixed by the session when the server has
 * Encryption2. Incoming encrypted frames use the key of the last send, which the client always
 * makes (auth) before the server starts encrypting.
 */
public class ConnectionManager implements ConnectionListener {

    private final Context context;
    private final Handler handler;
    private final ManagerListener listener;
    private final Connection connection;

    private AesCipher cipher;
    private String keyPhrase;
    private volatile boolean closed;

    public ConnectionManager(Context context, Handler handler, ManagerListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        connection = new SocketConnector(context, this);
    }

    public void connect() {
        connection.connect();
    }

    /** After this the listener hears nothing more from this manager, also what was already posted. */
    public void disconnect() {
        closed = true;
        connection.close();
    }

    public boolean isConnected() {
        return connection.getState() == SocketState.CONNECTED;
    }

    /**
     * fast sends on the datagram path, otherwise on the stream; secure encrypts the payload.
     */
    public void send(Packet packet, boolean fast, boolean secure, boolean encryption2, String session) {
        AesCipher aes = getCipher(encryption2, session);
        byte[] data = ObjectSerializer.serialize(packet);
        if (secure) {
            data = aes.encrypt(data);
        }
        byte[] frame = new Frame(data, secure).toBytes();
        if (fast) {
            connection.send(frame);
        } else {
            connection.write(frame);
        }
    }

    private synchronized AesCipher getCipher(boolean encryption2, String session) {
        String phrase = AppPrefs.getHost(context).port;
        if (encryption2 && session != null) {
            phrase = session + phrase;
        }
        if (cipher == null || !phrase.equals(keyPhrase)) {
            cipher = new AesCipher(phrase);
            keyPhrase = phrase;
        }
        return cipher;
    }

    private synchronized AesCipher getCurrentCipher() {
        return cipher;
    }

    private void post(Runnable report) {
        handler.post(() -> {
            if (!closed) report.run();
        });
    }

    @Override
    public void onConnected() {
        post(() -> listener.onConnectionChanged(true));
    }

    @Override
    public void onDisconnected() {
        post(() -> listener.onConnectionChanged(false));
    }

    @Override
    public void onConnectionLost() {
        post(() -> listener.onConnectionLost());
    }

    /**
     * Runs on the receiver thread; a frame that cannot be decrypted or read is logged and dropped.
     */
    @Override
    public void onPacketReceived(Frame frame) {
        byte[] data = frame.data;
        if (frame.encrypted) {
            data = getCurrentCipher().decrypt(data);
        }
        final Packet packet = (Packet) ObjectDeserializer.deserialize(data, Packet.class);
        if (packet == null) {
            ErrorLog.logMessage(context, "Invalid packet received.");
            return;
        }
        post(() -> listener.onPacketReceived(packet));
    }

    @Override
    public void onStatusChanged(final int current, final int expected) {
        post(() -> listener.onStatusChanged(current, expected));
    }
}
