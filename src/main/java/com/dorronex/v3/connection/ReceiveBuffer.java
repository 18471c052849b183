package com.dorronex.v3.connection;

import android.content.Context;

import app.core.ErrorLog;

import com.dorronex.v3.backend.data.enums.Security;

import java.util.Arrays;
import java.util.Vector;

/**
 * Collects the bytes read from the stream and cuts them into Frames. A header with a length below
 * 0 or above MAX_LENGTH, or an unknown security byte, means the stream cannot be parsed any more:
 * extractFrames() then returns null and the connection is closed.
 */
public class ReceiveBuffer {

    public static final int MAX_LENGTH = 64 * 1024 * 1024;

    private final Context context;
    private byte[] buffer;
    private int size;
    private int expectedLength;

    public ReceiveBuffer(Context context) {
        this.context = context;
        buffer = new byte[4096];
        size = 0;
        expectedLength = 0;
    }

    public synchronized void append(byte[] data) {
        if (size + data.length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + data.length));
        }
        System.arraycopy(data, 0, buffer, size, data.length);
        size += data.length;
    }

    /**
     * Every complete frame buffered, in order (possibly none); the bytes of a partial frame stay
     * for the next call.
     */
    public synchronized Vector<Frame> extractFrames() {
        Vector<Frame> frames = new Vector<Frame>();
        int offset = 0;
        while (size - offset >= Frame.HEADER_LENGTH) {
            int length = ByteUtils.readInt(buffer, offset);
            byte security = buffer[offset + 4];
            if (length < 0 || length > MAX_LENGTH
                    || (security != Security.ENABLED && security != Security.DISABLED)) {
                ErrorLog.logMessage(context, "Invalid frame header.");
                size = 0;
                expectedLength = 0;
                return null;
            }
            expectedLength = Frame.HEADER_LENGTH + length;
            if (size - offset < expectedLength) {
                break;
            }
            frames.add(new Frame(Arrays.copyOfRange(buffer, offset + Frame.HEADER_LENGTH, offset + expectedLength),
                    security == Security.ENABLED));
            offset += expectedLength;
        }
        if (offset > 0) {
            System.arraycopy(buffer, offset, buffer, 0, size - offset);
            size -= offset;
        }
        // With a partial header the length of the next frame is not known yet; with nothing left
        // the length of the last complete frame stays.
        if (size > 0 && size < Frame.HEADER_LENGTH) {
            expectedLength = 0;
        }
        return frames;
    }

    /**
     * Total length (header included) of the frame being received, or of the last one completed.
     */
    public synchronized int getExpectedLength() {
        return expectedLength;
    }

    public synchronized int bufferedSize() {
        return size;
    }
}
