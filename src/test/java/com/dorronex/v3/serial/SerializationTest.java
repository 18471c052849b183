/*
 * Round-trips a Packet through ObjectSerializer and ObjectDeserializer. Set fields, nested
 * objects, a list and a byte array must return intact, and unset fields must stay null. A second
 * test writes a root node by hand with DataNodeWriter. It expects the whole read to give null when
 * a tag's value does not fit its field's type.
 */
package com.dorronex.v3.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorronex.v3.backend.data.Capabilities;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.backend.data.RemoteList;
import com.dorronex.v3.backend.data.Remotes;
import com.dorronex.v3.serial.io.DataNodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

	@Test
	public void packetSurvivesRoundTrip() {
		Packet p = new Packet();
		p.Action = (byte) 2;
		p.Version = 10;
		p.Password = "nonce";
		p.Capabilities = new Capabilities();
		p.Capabilities.Sync = true;
		p.Remotes = new Remotes();
		p.Remotes.Hash = -7;
		p.Remotes.Remotes = new RemoteList();
		Remote r = new Remote();
		r.ID = "Unified.Media";
		r.Name = "Media";
		r.Icon = new byte[]{1, 2, 3};
		p.Remotes.Remotes.add(r);

		// deserialize takes the target class and returns an Object, hence the cast.
		Packet back = (Packet) ObjectDeserializer.deserialize(ObjectSerializer.serialize(p), Packet.class);

		assertEquals(Byte.valueOf((byte) 2), back.Action);
		assertEquals(Integer.valueOf(10), back.Version);
		assertEquals("nonce", back.Password);
		assertTrue(back.Capabilities.Sync);
		// Business and Session were never set, so they come back null rather than a default value.
		assertNull(back.Capabilities.Business);
		assertNull(back.Session);
		assertEquals(Integer.valueOf(-7), back.Remotes.Hash);
		assertEquals("Media", back.Remotes.Remotes.get(0).Name);
		assertEquals(3, back.Remotes.Remotes.get(0).Icon.length);
	}

	@Test
	public void tagNotMatchingFieldTypeGivesNull() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataNodeWriter writer = new DataNodeWriter(new DataOutputStream(bytes));
		writer.beginRoot();
		// The string tags sit between beginRoot and endContainer, which open and close the root
		// container.
		writer.writeString("Unknown", "skipped");
		writer.writeString("Hash", "not an int");
		writer.endContainer();

		// The result is null for the whole object, not a partly filled Packet.
		assertNull(ObjectDeserializer.deserialize(bytes.toByteArray(), Packet.class));
	}
}
