/*
 * Tests Performance timing output through a recording appender. createInstance hands back the same
 * object for a repeated id, even when the second call passes a null logger. The first logLine
 * writes one header of function names, and every logLine writes one row of millisecond deltas.
 */
package com.dorroren.perf;

import static org.junit.Assert.*;

import com.pelvidex.logging.MNLoggerImpl;
import com.pelvidex.logging.RecordingAppender;

import org.junit.Test;

public class PerformanceTest {

	@Test
	public void logLineWritesHeaderOnceAndDeltasWithInfo() throws Exception {
		RecordingAppender rec = RecordingAppender.attachTo("perf.test");
		Performance p = Performance.createInstance("perf-id", MNLoggerImpl.getMNLogger("perf.test"));
		assertSame(p, Performance.createInstance("perf-id", null));

		p.start("load", "x");
		p.start("parse");
		Thread.sleep(30);
		p.stop("load");
		p.logLine();
		assertEquals(2, rec.lines.size());
		assertEquals("INFO Thread;load;parse;\n", rec.lines.get(0));
		String row = rec.lines.get(1);
		// The row is expected to hold digits, a dash and the thread name, then the load delta with
		// its info "x", then -1 for parse, which was started but never stopped.
		assertTrue(row, row.matches("INFO \\d+-[^;]+;\\d+ / x;-1;\n"));
		long delta = Long.parseLong(row.split(";")[1].split(" ")[0]);
		assertTrue(delta >= 30 && delta < 5000);

		p.start("load");
		p.stop("load");
		p.logLine();
		assertEquals(3, rec.lines.size());
		assertTrue(rec.lines.get(2).matches("INFO \\d+-[^;]+;\\d+;-1;\n"));
	}

	/**
	 * Stopping a name that was never started is expected to throw.
	 */
	@Test(expected = RuntimeException.class)
	public void stoppingAnUnstartedFunctionFails() {
		Performance.createInstance("perf-other", MNLoggerImpl.getMNLogger("perf.test")).stop("never");
	}
}
