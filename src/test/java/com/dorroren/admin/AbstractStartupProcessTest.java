/*
 * Tests AbstractStartupProcess through a subclass whose doProceed sends three configuration events
 * and can throw after the second. Recorder turns each listener callback into a string, so the
 * whole order of begin, events, end and cleanup is compared as one list. The tests expect end and
 * cleanup even when doProceed throws, no more listener calls after a run, a copied event list, and
 * nothing recorded while the thread is interrupted.
 */
package com.dorroren.admin;

import static org.junit.Assert.*;

import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.pelvidex.logging.RecordingAppender;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbstractStartupProcessTest {

	static class Recorder implements StartupListener {
		final List<String> heard = new ArrayList<String>();
		public void beginStartupProcess() { heard.add("begin"); }
		public void endStartupProcess() { heard.add("end"); }
		public void processStartupEvent(StartupProcessEvent e) { heard.add(e.getStage() + "/" + e.getType() + "/" + e.getInfo()); }
		public void cleanUpResources() { heard.add("cleanup"); }
	}

	static class Process extends AbstractStartupProcess {
		boolean fail;
		public void doProceed() throws Exception {
			sendMessage(StartupEventStage.configuration, StartupEventType.begin, null);
			sendMessage(StartupEventStage.configuration, StartupEventType.error, "no file");
			if (fail) throw new IllegalStateException("boom");
			sendMessage(StartupEventStage.configuration, StartupEventType.end, null);
		}
	}

	@Test
	public void listenersHearTheRunInOrderAndEventsAreRecorded() throws Exception {
		// Captures what StandardStartupListener logs, so the two message formats asserted below
		// can be checked.
		RecordingAppender log = RecordingAppender.attachTo(StandardStartupListener.class.getName());
		Process p = new Process();
		Recorder r = new Recorder();
		p.addListener(new StandardStartupListener());
		p.addListener(r);
		long before = System.currentTimeMillis();
		p.startup();

		// A null info prints as "null" because Recorder concatenates it directly.
		assertEquals("[begin, configuration/begin/null, configuration/error/no file, configuration/end/null, end, cleanup]", r.heard.toString());
		assertTrue(log.lines.contains("ERROR PROCESSINFO configuration ERROR :no file"));
		assertTrue(log.lines.contains("INFO PROCESSINFO configuration: ends."));
		List<StartupProcessEvent> events = p.getEventList();
		// Only the three events sent from doProceed are in the list; the run's own begin and end
		// reach listeners only as callbacks.
		assertEquals(3, events.size());
		assertTrue(events.get(0).getTime() >= before);
	}

	@Test
	public void endAndCleanupComeWhenDoProceedThrowsAndListenersAreCleared() {
		Process p = new Process();
		p.fail = true;
		Recorder r = new Recorder();
		p.addListener(r);
		try {
			p.startup();
			fail();
		} catch (Exception e) {
			assertEquals("boom", e.getMessage());
		}
		// With fail set, the configuration end event is never sent, yet endStartupProcess and
		// cleanUpResources still arrive before the exception reaches the caller.
		assertEquals("[begin, configuration/begin/null, configuration/error/no file, end, cleanup]", r.heard.toString());
		p.sendMessage(StartupEventStage.finished, StartupEventType.info, "later");
		// The size stays 5 after the late message, so the listener no longer receives events after
		// the run.
		assertEquals(5, r.heard.size());
	}

	@Test
	public void eventListIsASnapshotAndInterruptedThreadsRecordNothing() {
		Process p = new Process();
		p.sendMessage(StartupEventStage.services, StartupEventType.info, "one");
		List<StartupProcessEvent> snapshot = p.getEventList();
		p.sendMessage(StartupEventStage.services, StartupEventType.info, "two");
		assertEquals(1, snapshot.size());

		// Sets the interrupt flag so sendMessage runs on an interrupted thread; Thread.interrupted
		// in the finally block clears it again, keeping the flag out of later tests.
		Thread.currentThread().interrupt();
		try {
			p.sendMessage(StartupEventStage.services, StartupEventType.info, "three");
		} finally {
			Thread.interrupted();
		}
		// Only "one" and "two" were recorded: "three" was sent while the thread was interrupted.
		assertEquals(2, p.getEventList().size());
	}
}
