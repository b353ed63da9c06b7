/*
 * Unit tests for small helpers: a long counter that throws on overflow and underflow, a per-key
 * incident counter with a limit, a holder that accepts one set, a thread factory, and
 * text-to-number parsing that falls back to a default.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmallUtilsTest {

	@Test
	public void counterRefusesOverflowAndUnderflow() {
		Counter c = new Counter();
		assertEquals(1, c.increment());
		assertEquals(5, c.incrementBy(4));
		try {
			// The counter holds 5 here, so adding -6 must throw with the message "counter
			// underflow".
			c.incrementBy(-6);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("counter underflow", e.getMessage());
		}
		c.setValue(Long.MAX_VALUE - 1);
		// From Long.MAX_VALUE - 1, the first increment reaches Long.MAX_VALUE and the second must
		// throw; fail() runs only if neither call throws.
		try {
			c.increment();
			c.increment();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("counter overflow", e.getMessage());
		}
		c.setValue(-1);
		assertEquals(Long.MAX_VALUE, c.zero());
		assertEquals(0, c.getValue());
	}

	@Test
	public void cycleDetectorThrowsPastItsMaximum() throws Exception {
		// Counts are kept per key: "a" reaches the limit of 2, "b" starts again at 1, and a third
		// "a" goes past the limit, so the message reports 3 incidents.
		CycleDetector<String> d = new CycleDetector<String>(2);
		assertEquals(1, d.increment("a"));
		assertEquals(2, d.increment("a"));
		assertEquals(1, d.increment("b"));
		try {
			d.increment("a");
			fail();
		} catch (CycleDetector.CycleDetectedException e) {
			assertEquals("Possible cycle detected after 3 incidents.", e.getMessage());
		}
	}

	@Test
	public void almostFinalSetsOnceAndThreadFactoryNamesThreads() {
		AlmostFinal<String> f = new AlmostFinal<String>("initial");
		// The first set succeeds even though the holder was built with a value; the second set
		// returns false and "first" is kept.
		assertTrue(f.set("first"));
		assertFalse(f.set("second"));
		assertEquals("first", f.get());

		// No Runnable is passed, since only the thread's name and daemon flag are checked.
		Thread t = new NamedThreadFactory("worker", true).newThread(null);
		assertEquals("worker", t.getName());
		assertTrue(t.isDaemon());
		assertFalse(new NamedThreadFactory("w", false).newThread(null).isDaemon());
	}

	@Test
	public void numbersFromText() {
		assertEquals(42, StringUtils.stringToInt("42", 1));
		// Unparseable text, null and the empty string all give back the supplied default.
		assertEquals(1, StringUtils.stringToInt("4x", 1));
		assertEquals(1, StringUtils.stringToInt(null, 1));
		assertEquals(-1L, StringUtils.stringToLong("", -1L));
		// This value is beyond int range, so it needs the long parser.
		assertEquals(9000000000L, StringUtils.stringToLong("9000000000", -1L));
	}
}
