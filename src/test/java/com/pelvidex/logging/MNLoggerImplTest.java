/*
 * Tests how MNLoggerImpl picks a logger implementation. With Log4J present, lookups by name and by
 * class return the same Log4J-backed logger, and its events reach a recording appender. A name
 * that Log4J created through its own factory gets the stdout logger. The class is also reloaded in
 * a loader without Log4J to see which fallback the activateNullLogger flag selects.
 */
package com.pelvidex.logging;

import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class MNLoggerImplTest {

	@Test
	public void byNameAndClassGiveLog4JLoggersThatReachAppenders() {
		// The appender is attached through MNLoggerFactory before any MNLogger is requested for
		// this name.
		RecordingAppender rec = RecordingAppender.attachTo("com.pelvidex.logging.MNLoggerImplTest");
		MNLogger byName = MNLoggerImpl.getMNLogger("com.pelvidex.logging.MNLoggerImplTest");
		MNLogger byClass = MNLoggerImpl.getMNLogger(MNLoggerImplTest.class);
		assertTrue(byName instanceof MNLoggerLog4JImpl);
		assertSame(byName, byClass);
		assertSame(byName, MNLoggerLog4JImpl.getMNLogger(MNLoggerImplTest.class));

		byName.info("hello");
		byClass.error("broken", new IllegalStateException("x"));
		// Only the level and the message are recorded; the exception passed to error() does not
		// appear.
		assertEquals("[INFO hello, ERROR broken]", rec.lines.toString());

		org.apache.log4j.Logger.getLogger("made.by.log4j.itself");
		assertTrue(MNLoggerImpl.getMNLogger("made.by.log4j.itself") instanceof MNLoggerStdOutImpl);
		assertTrue(MNLoggerImpl.getMNLogger("com.pelvidex.logging.other") instanceof MNLoggerLog4JImpl);
	}

	/** Loads the logging classes without Log4J on the classpath and asks for a logger. */
	static String loggerClassWithoutLog4J(boolean activateNullLogger) throws Exception {
		URL classes = MNLoggerImpl.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, this loader sees only bootstrap classes and the location holding
		// MNLoggerImpl, so the Log4J classes on the test classpath are not visible to it.
		ClassLoader noLog4J = new URLClassLoader(new URL[] {classes}, null);
		Class<?> impl = noLog4J.loadClass(MNLoggerImpl.class.getName());
		// The flag is set on the freshly loaded copy of the class, not on the one the rest of this
		// test uses.
		impl.getField("activateNullLogger").setBoolean(null, activateNullLogger);
		return impl.getMethod("getMNLogger", String.class).invoke(null, "x").getClass().getSimpleName();
	}

	@Test
	public void withoutLog4JStdOutOrTheNullLogger() throws Exception {
		assertEquals("MNLoggerStdOutImpl", loggerClassWithoutLog4J(false));
		assertEquals("MNLoggerNullImpl", loggerClassWithoutLog4J(true));
	}
}
