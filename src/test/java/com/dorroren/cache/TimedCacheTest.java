/*
 * Tests TimedCache's background expiry. The tests check that entries vanish after a wait, that
 * reads can keep an entry alive, that an ExpireObjectListener can veto removal, that expiry can be
 * paused, and that haltMonitor stops the sweeping. A race test holds an entry's lock so a reading
 * thread blocks in the middle of get while the key is removed. Every test calls haltMonitor to
 * stop the monitor its cache started.
 */
package com.dorroren.cache;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimedCacheTest {

	@Test
	public void monitorExpiresEntriesAndHaltEndsIt() throws Exception {
		TimedCache c = new TimedCache(16, 100, 20, false);
		c.put("a", "1");
		assertEquals("1", c.get("a"));
		// A 400 ms wait is long enough for these arguments that the entry must be gone by then.
		Thread.sleep(400);
		assertNull(c.get("a"));
		assertTrue(c.isEmpty());
		c.haltMonitor();
		// After haltMonitor nothing is swept, so "b" survives a wait that would otherwise expire
		// it.
		c.put("b", "2");
		Thread.sleep(300);
		assertEquals("2", c.get("b"));
	}

	@Test
	public void getRefreshesTheTimeWhenGetsRefresh() throws Exception {
		TimedCache c = new TimedCache(300, 20);
		c.put("a", "1");
		// Six reads 100 ms apart span 600 ms, twice the 300 given, so "a" survives only if each
		// get resets its time.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(100);
			assertEquals("1", c.get("a"));
		}
		c.haltMonitor();
	}

	@Test
	public void listenerAnsweringFalseAndDisabledExpirationKeepEntries() throws Exception {
		final StringBuffer offered = new StringBuffer();
		TimedCache c = new TimedCache(16, 50, 20, false, new ExpireObjectListener() {
			public boolean expire(TimedCache.CacheObject o) {
				offered.append(o.getKey());
				return !o.getKey().equals("keep");
			}
		});
		c.put("keep", "k");
		c.put("drop", "d");
		Thread.sleep(300);
		assertTrue(c.containsKey("keep"));
		assertFalse(c.containsKey("drop"));
		// Splitting on "keep" gives more than two parts only if "keep" was offered at least twice,
		// so a vetoed entry stays and is offered again on later sweeps.
		assertTrue(offered.toString().split("keep", -1).length > 2);

		// While expiration is disabled an entry outlives its time; once it is enabled again the
		// next sweeps remove it.
		c.setExpirationDisabled(true);
		c.put("drop", "d");
		Thread.sleep(300);
		assertTrue(c.containsKey("drop"));
		c.setExpirationDisabled(false);
		Thread.sleep(300);
		assertFalse(c.containsKey("drop"));
		c.haltMonitor();
	}

	@Test
	public void refreshingGetDoesNotBringBackAnEntryRemovedMeanwhile() throws Exception {
		final TimedCache.CacheObject[] seen = new TimedCache.CacheObject[1];
		final TimedCache c = new TimedCache(16, 1, 10, true, new ExpireObjectListener() {
			public boolean expire(TimedCache.CacheObject o) {
				seen[0] = o;
				return false;
			}
		});
		c.put("k", "old");
		while (seen[0] == null) Thread.sleep(5);
		Thread reader = new Thread() {
			public void run() {
				c.get("k");
			}
		};
		synchronized (seen[0]) {
			// the reader has taken the entry and waits for its value while the key is removed
			reader.start();
			while (reader.getState() != Thread.State.BLOCKED) Thread.sleep(1);
			c.remove("k");
		}
		reader.join();
		// The listener vetoes every expiry, so only remove could have cleared "k"; the refreshing
		// get must not have put it back.
		assertFalse(c.containsKey("k"));
		c.haltMonitor();
	}

	@Test
	public void mapOperations() {
		TimedCache c = new TimedCache();
		assertNull(c.put("a", "1"));
		assertEquals("1", c.put("a", "2"));
		// putIfAbsent returns the value already present and leaves it, so "a" stays "2".
		assertEquals("2", c.putIfAbsent("a", "3"));
		assertNull(c.putIfAbsent("b", "4"));
		// contains searches values, not keys.
		assertTrue(c.contains("4"));
		assertFalse(c.contains("3"));
		assertEquals(2, c.size());
		assertEquals("4", c.remove("b"));
		assertNull(c.remove("b"));
		c.clear();
		assertEquals(0, c.size());
		c.haltMonitor();
	}
}
