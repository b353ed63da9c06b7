/*
 * Builds a real two-thread lock cycle and checks that Deadlock.checkForDeadlocks reports exactly
 * those two threads, having found none before the cycle exists.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class DeadlockTest {

	/**
	 * Each thread takes its first monitor, then waits on the latch until the other holds one too,
	 * then blocks on its second. The opposite orders form a cycle, and daemon threads keep the
	 * stuck pair from holding the JVM open.
	 */
	static Thread locker(final Object first, final Object second, final CountDownLatch bothHoldOne) {
		Thread t = new Thread() {
			public void run() {
				synchronized (first) {
					bothHoldOne.countDown();
					try {
						bothHoldOne.await();
					} catch (InterruptedException e) {
						return;
					}
					synchronized (second) {
						// never reached
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test
	public void findsDeadlockedThreadsAndNoneOtherwise() throws Exception {
		assertEquals(0, new Deadlock().checkForDeadlocks().length);

		Object a = new Object(), b = new Object();
		CountDownLatch latch = new CountDownLatch(2);
		Thread t1 = locker(a, b, latch);
		Thread t2 = locker(b, a, latch);
		Thread[] found = new Thread[0];
		// Detection may lag, so the test polls up to 100 times, 20 ms apart, for about two
		// seconds.
		for (int i = 0; i < 100 && found.length < 2; i++) {
			Thread.sleep(20);
			found = new Deadlock().checkForDeadlocks();
		}
		List<Thread> l = Arrays.asList(found);
		assertEquals(2, l.size());
		assertTrue(l.contains(t1) && l.contains(t2));
	}
}
