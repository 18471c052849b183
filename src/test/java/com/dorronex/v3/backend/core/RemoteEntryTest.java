/*
 * Checks RemoteEntry's text form: parse fills the fields from a '|'-separated line in order, and
 * formatList and parseList give back an equal list.
 */
package com.dorronex.v3.backend.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteEntryTest {

	@Test
	public void parseFillsFieldsInOrderAndKeepsMissingOnesEmpty() {
		// Only five fields are given, so extra comes back empty; the second field, the
		// credentials, lands in port.
		RemoteEntry e = RemoteEntry.parse("pc|user:pwd|tcp|10.0.0.5:9512,9513|00-11-22-33-44-55");

		assertEquals("pc", e.host);
		assertEquals("user:pwd", e.port);
		assertEquals("tcp", e.label);
		assertEquals("10.0.0.5:9512,9513", e.path);
		assertEquals("00-11-22-33-44-55", e.token);
		assertEquals("", e.extra);
		assertEquals("", RemoteEntry.parse("h|1||||").label);
	}

	@Test
	public void listSurvivesFormatAndParse() {
		RemoteEntry a = new RemoteEntry("a", "pwd", "tcp", "127.0.0.1:1,2", "", "");
		RemoteEntry b = new RemoteEntry("b", "", "bt", "", "", "wan.example");

		// Entries compare equal after the round trip, also one with empty password and path.
		List<RemoteEntry> back = RemoteEntry.parseList(RemoteEntry.formatList(Arrays.asList(a, b)));

		assertEquals(Arrays.asList(a, b), back);
		assertEquals("pwd", back.get(0).port);
		assertTrue(RemoteEntry.parseList("").isEmpty());
	}
}
