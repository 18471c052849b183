/*
 * Feeds ReceiveBuffer wire bytes made by Frame.toBytes in arbitrary pieces and checks
 * extractFrames, which hands back the frames completed so far, keeps the rest buffered and gives
 * null on a bad header. getExpectedLength is the total size, header included, of the frame being
 * assembled, and bufferedSize counts the bytes not yet extracted.
 */
package com.dorronex.v3.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ReceiveBufferTest {

    private final ReceiveBuffer buffer = new ReceiveBuffer(RuntimeEnvironment.getApplication());

    /**
     * Joins byte arrays end to end, as one socket read could deliver them.
     */
    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] all = new byte[n];
        int o = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, o, p.length);
            o += p.length;
        }
        return all;
    }

    @Test
    public void partialFrameWaitsForTheRestAndReportsProgress() {
        byte[] payload = new byte[300];
        Arrays.fill(payload, (byte) 7);
        byte[] wire = new Frame(payload, true).toBytes();

        // Three bytes are less than a header, so no length is known yet and the expected length
        // stays 0.
        buffer.append(Arrays.copyOfRange(wire, 0, 3));
        assertEquals(0, buffer.extractFrames().size());
        assertEquals(0, buffer.getExpectedLength());

        buffer.append(Arrays.copyOfRange(wire, 3, 100));
        assertEquals(0, buffer.extractFrames().size());
        // With the header in, the expected length is 300 payload plus 5 header = 305, of which 100
        // bytes are buffered.
        assertEquals(305, buffer.getExpectedLength());
        assertEquals(100, buffer.bufferedSize());

        buffer.append(Arrays.copyOfRange(wire, 100, wire.length));
        Vector<Frame> frames = buffer.extractFrames();
        assertEquals(1, frames.size());
        assertTrue(frames.get(0).encrypted);
        assertArrayEquals(payload, frames.get(0).data);
        // After extraction the expected length still shows the last frame's 305 while the buffer
        // is empty.
        assertEquals(305, buffer.getExpectedLength());
        assertEquals(0, buffer.bufferedSize());
    }

    @Test
    public void severalFramesInOneReadComeOutInOrder() {
        byte[] a = new Frame(new byte[]{1, 2}, false).toBytes();
        byte[] b = new Frame(new byte[0], false).toBytes();
        byte[] c = new Frame(new byte[]{3, 4, 5}, true).toBytes();
        // Frame a is 2 + 5 = 7 bytes, b is a bare 5-byte header and c would be 3 + 5 = 8; only c's
        // first 6 bytes arrive, enough for its header but not its payload.
        buffer.append(concat(a, b, Arrays.copyOf(c, 6)));

        Vector<Frame> frames = buffer.extractFrames();
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{1, 2}, frames.get(0).data);
        assertFalse(frames.get(0).encrypted);
        assertEquals(0, frames.get(1).data.length);
        // So a and b come out, and c's 6 bytes wait with an expected length of 8.
        assertEquals(8, buffer.getExpectedLength());
        assertEquals(6, buffer.bufferedSize());

        buffer.append(Arrays.copyOfRange(c, 6, c.length));
        frames = buffer.extractFrames();
        assertEquals(1, frames.size());
        assertArrayEquals(new byte[]{3, 4, 5}, frames.get(0).data);
    }

    @Test
    public void badHeaderGivesNull() {
        // negative length
        buffer.append(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xf0, 1});
        assertNull(buffer.extractFrames());

        // longer than MAX_LENGTH
        ReceiveBuffer big = new ReceiveBuffer(RuntimeEnvironment.getApplication());
        // A header built by hand, with the length one above MAX_LENGTH and a security byte of 1.
        byte[] header = new byte[5];
        ByteUtils.writeInt(header, 0, ReceiveBuffer.MAX_LENGTH + 1);
        header[4] = 1;
        big.append(header);
        assertNull(big.extractFrames());

        // unknown security byte, after a good frame in the same read
        ReceiveBuffer bad = new ReceiveBuffer(RuntimeEnvironment.getApplication());
        // The good one-byte frame before the bad header is not returned either; the whole call
        // gives null.
        bad.append(concat(new Frame(new byte[]{1}, false).toBytes(), new byte[]{0, 0, 0, 1, 9, 1}));
        assertNull(bad.extractFrames());
    }
}
