package com.dorroren.utils;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Method;

public class Deadlock {

	private static final ThreadMXBean mbean =
			ManagementFactory.getThreadMXBean();
	private static final Method dmethod;

	static {
		Class<?> clazz = ThreadMXBean.class;
		Method chosen = null;
		Method monitorMethod = null;
		//use java 5 findMonitorDeadLockedThreads if it exists
		//use java 6 findDeadlockedThreads if Locks were in use
		//it will always find the monitor deadlocks if locks were in use
		//but not vice versa because it also checks for locks deadlocks
		try {
			//always set the 1.5 method, because 1.6 will not always be successful
			//for example, if locks are not in use
			monitorMethod = clazz.getMethod("findMonitorDeadlockedThreads");
			//if locks are in use we want the 1.6 method, because it includes both
			//locks and object monitor locks
			chosen = monitorMethod;

			//if we find the 1.6 method it overwrites the immediate find instance method
			Method supportedMethod = clazz.getMethod("isSynchronizerUsageSupported");
			// getMethod throws NoSuchMethodException rather than returning null, so an absent
			// method goes to the catch below.
			Method fullMethod = clazz.getMethod("findDeadlockedThreads");
			if (supportedMethod!=null && fullMethod!=null) {
				// The fuller check is chosen only when synchronizer usage is reported as
				// supported.
				Boolean b = (Boolean)supportedMethod.invoke(mbean);
				if (b!=null && b) {
					chosen = fullMethod;
				}
			}
		} catch (Exception e) {
			//no point rethrowing the exception
			chosen = null;
			if (monitorMethod != null) {
				chosen = monitorMethod;
			}
		}
		dmethod = chosen;

		if (dmethod != null) {
			// The methods are looked up on the public ThreadMXBean interface, since the JDK's own
			// MXBean class is not accessible.
			dmethod.setAccessible(true);
		}
	}

	/**
	 * This returns an empty array when nothing is deadlocked or the lookup failed. It throws
	 * IllegalStateException if a reported thread is not among the live threads.
	 */
	public Thread[] checkForDeadlocks() {
		Long[] ids = findDeadlockedThreads();
		if (ids != null && ids.length > 0) {
			Thread[] threads = new Thread[ids.length];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = findMatchingThread(mbean.getThreadInfo(ids[i]));
			}
			return threads;
		} else {
			return new Thread[]{};
		}
	}

	/**
	 * This returns null if invoke throws, including when no method was found, and the exception is
	 * only printed.
	 */
	private Long[] findDeadlockedThreads() {
		Long[] ids = null;
		try {
			// the MXBean methods return a primitive long[]
			long[] raw = (long[])dmethod.invoke(mbean);
			if (raw != null) {
				ids = new Long[raw.length];
				for (int i = 0; i < raw.length; i++) {
					ids[i] = raw[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * This does a linear scan over every live thread.
	 */
	private Thread findMatchingThread(ThreadInfo inf) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getId()==inf.getThreadId()) {
				return thread;
			}
		}
		throw new IllegalStateException("Deadlocked Thread not found");
	}

	public static Method getDmethod() {
		return dmethod;
	}
}
