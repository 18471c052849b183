/*
 * Tests IrCode.parse and convertTo across the IR text formats, using one frame of
 * 342,171,21,64,21,21 carrier periods at 38000 Hz. A test parses either by an explicit format name
 * or with a null name, where the format is picked from the text itself. It then checks the
 * concrete class and converts by format name, comparing exact text or the pulse array. Count
 * formats (unified, sendir, comma) carry the periods as they are. Time formats (K, googletime,
 * Pronto data) carry microseconds, and reading them back gives the same periods. LG codes hold
 * bytes that cannot convert, and bad input must throw IrFormatException.
 */
package com.dorronex.v3.frontend.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorronex.v3.frontend.ir.formats.CommaCode;
import com.dorronex.v3.frontend.ir.formats.CommaPairCode;
import com.dorronex.v3.frontend.ir.formats.KCode;
import com.dorronex.v3.frontend.ir.formats.LgCode;
import com.dorronex.v3.frontend.ir.formats.ProntoDataCode;
import com.dorronex.v3.frontend.ir.formats.ProntoTimingCode;
import com.dorronex.v3.frontend.ir.formats.SendirCode;
import com.dorronex.v3.frontend.ir.formats.UirCode;

import org.junit.Test;

/**
 * Every IR code format parses (by name and by its first token) and converts to the others;
 * a malformed code raises IrFormatException.
 */
public class IrCodeFormatsTest {
	/**
	 * Carrier periods, not times: at 38000 Hz, 342 periods last 342/38000 s = 9000 µs, and 21
	 * periods last 552.6 µs, rounded to 553.
	 */
	private static final int[] PULSES = { 342, 171, 21, 64, 21, 21 };

	@Test
	public void unifiedConvertsToEachCountFormatAndBack() throws Exception {
		// With a null format name, the leading "UIR" token picks UirCode.
		IrCode uir = IrCode.parse("UIR.FREQ.38000.SEQ.342.171.21.64.21.21", null);
		assertTrue(uir instanceof UirCode);
		assertEquals(38000, uir.getFrequencyRounded());
		assertArrayEquals(PULSES, uir.getPulses());

		// The "globalcache" name yields sendir text: the frequency 38000 followed by the same six
		// periods, unchanged.
		String sendir = uir.convertTo("globalcache").toString();
		assertEquals("sendir,1:1,1337,38000,1,1,342,171,21,64,21,21", sendir);
		// A learned iTach code shown or shared as text parses back as the same code.
		IrCode again = IrCode.parse(sendir, null);
		assertTrue(again instanceof SendirCode);
		assertArrayEquals(PULSES, again.getPulses());

		// The "google" name gives comma text, frequency first and then the periods, which
		// null-name parsing reads back as CommaCode.
		IrCode comma = IrCode.parse(uir.convertTo("google").toString(), null);
		assertTrue(comma instanceof CommaCode);
		assertEquals("38000,342,171,21,64,21,21", comma.toString());
		// Converting back to "unified" reproduces the starting string exactly, so the count-format
		// round trip loses nothing.
		assertEquals("UIR.FREQ.38000.SEQ.342.171.21.64.21.21", comma.convertTo("unified").toString());
	}

	@Test
	public void timeFormatsHoldMicroseconds() throws Exception {
		IrCode uir = IrCode.parse("UIR.FREQ.38000.SEQ.342.171.21.64.21.21", "uir");

		// After the leading word, the words are hex microseconds: 2328 hex = 9000 (342 periods),
		// 1194 = 4500, 0229 = 553 (21 periods) and 0694 = 1684 (64 periods).
		String keene = uir.convertTo("keene").toString();
		assertEquals("K 2603 2328 1194 0229 0694 0229 0229", keene);
		IrCode k = IrCode.parse(keene, null);
		assertTrue(k instanceof KCode);
		// Reading the K text back rounds each time to the nearest period: 553 µs × 38000 Hz =
		// 21.01, giving 21, so the original periods return.
		assertArrayEquals(PULSES, k.getPulses());

		// "googletime" holds the same microseconds as the K code, written in decimal after the
		// frequency.
		assertEquals("38000,9000,4500,553,1684,553,553", uir.convertTo("googletime").toString());
		// Comma text with no pulse count of 3..50 periods is read as microseconds.
		IrCode pair = IrCode.parse("38000,9000,4500,553,1684", null);
		assertTrue(pair instanceof CommaPairCode);
		// 9000 µs at 38000 Hz = 342 periods and 1684 µs = 64, so the times are turned back into
		// counts.
		assertArrayEquals(new int[] { 342, 171, 21, 64 }, pair.getPulses());
	}

	@Test
	public void prontoIsReadAsCountsOrAsTimes() throws Exception {
		// After the four header words, the pairs are the same periods in hex (0156 = 342, 00AB =
		// 171, 0015 = 21, 0040 = 64), and 0003 pairs means six words follow.
		String counts = "0000 006D 0000 0003 0156 00AB 0015 0040 0015 0015";
		IrCode pronto = IrCode.parse(counts, null);
		assertTrue(pronto instanceof ProntoTimingCode);
		// The carrier is read from the header word, not given as 38000, so this code's rounded
		// frequency is 38029.
		assertEquals(38029, pronto.getFrequencyRounded());
		assertArrayEquals(PULSES, pronto.getPulses());
		// toString writes the parsed code back as the exact input text.
		assertEquals(counts, pronto.toString());

		// Same header, but these words come back as microseconds (2328 hex = 9000), so the code is
		// a ProntoDataCode whose getTimes holds them.
		IrCode times = IrCode.parse("0000 006D 0000 0002 2328 1194 0229 0694", null);
		assertTrue(times instanceof ProntoDataCode);
		assertArrayEquals(new int[] { 9000, 4500, 553, 1684 }, times.getTimes());
		assertEquals("0000 006D 0000 0002 2328 1194 0229 0694", times.convertTo("urpronto").toString());
	}

	@Test
	public void lgCodesCarryOpaqueBytes() throws Exception {
		IrCode lg = IrCode.parse("LG,1,-2,3", null);
		assertTrue(lg instanceof LgCode);
		// Bytes keep their signed value; -2 stays -2.
		assertArrayEquals(new byte[] { 1, -2, 3 }, ((LgCode) lg).getData());
		// Printing the code and reparsing it by the explicit name "lg" gives the same text.
		assertEquals("LG,1,-2,3", IrCode.parse(lg.toString(), "lg").toString());
		try {
			// fail throws AssertionError, which the catch below does not take, so the test fails
			// if convertTo returns.
			lg.convertTo("uir");
			fail("LG data has no timings to convert");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void malformedCodesRaiseIrFormatException() {
		// Each row is the code text and a format name; a null name makes parse choose the format
		// from the text, and "morse" names a format none of the classes parse.
		String[][] bad = {
				{ "", null },
				{ " , ; ", null },
				{ "K 2605 0100 0200", null },
				{ "0000 006D", null },
				{ "UIR.FREQ.SEQ", "uir" },
				{ "38000,1,2", "morse" },
		};
		for (String[] code : bad) {
			try {
				IrCode.parse(code[0], code[1]);
				// Inside the try, but its AssertionError is not an IrFormatException, so accepting
				// any row fails the test.
				fail("accepted " + code[0] + " as " + code[1]);
			} catch (IrFormatException expected) {
			}
		}
	}
}
