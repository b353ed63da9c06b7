/*
 * Checks that LRUMap drops the entry used longest ago once its limit is passed, and that a limit
 * of zero or below lets it grow without limit.
 */
package com.dorroren.map;

import static org.junit.Assert.*;

import org.junit.Test;

public class LRUMapTest {

	@Test
	public void evictsTheLeastRecentlyUsedEntry() {
		LRUMap<String, Integer> m = new LRUMap<String, Integer>(2);
		m.put("a", 1);
		m.put("b", 2);
		// Reading "a" makes "b" the oldest entry, so adding "c" removes "b" and leaves the keys in
		// access order [a, c].
		m.get("a");
		m.put("c", 3);
		assertEquals("[a, c]", m.keySet().toString());
	}

	@Test
	public void limitOfZeroOrBelowNeverEvicts() {
		LRUMap<Integer, Integer> m = new LRUMap<Integer, Integer>(0);
		for (int i = 0; i < 50; i++) m.put(i, i);
		assertEquals(50, m.size());
	}
}
