/*
 * Tests that ErrorHandle reports go to both System.out and a logger with the calling method named.
 * It also checks that returnCaller skips a given class's frames.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import com.pelvidex.logging.RecordingAppender;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ErrorHandleTest {

	@Test
	public void reportsGoToConsoleAndLoggerNamingTheCaller() {
		RecordingAppender log = RecordingAppender.attachTo(StandardErrorHandleStrategy.class.getName());
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The autoflush stream captures the output, and finally restores the real System.out even
		// if a report throws.
		System.setOut(new PrintStream(console, true));
		try {
			ErrorHandle.reportError("proc", "went wrong");
			ErrorHandle.reportError("proc2", new IllegalStateException("bad state"));
		} finally {
			System.setOut(out);
		}
		// The caller appears as "class.method:". Each line is expected to read "reportError:
		// <proc> :: <caller> ... :: <message>", and the exception's text goes to the console as
		// well.
		String caller = "com.dorroren.utils.ErrorHandleTest.reportsGoToConsoleAndLoggerNamingTheCaller:";
		String[] lines = console.toString().split("\n");
		assertTrue(lines[0], lines[0].startsWith("reportError: proc :: " + caller));
		assertTrue(lines[0], lines[0].endsWith(":: went wrong"));
		assertTrue(console.toString().contains("java.lang.IllegalStateException: bad state"));
		// The logger gets one line per report, the first at ERROR.
		assertEquals(2, log.lines.size());
		assertTrue(log.lines.get(0).startsWith("ERROR reportError: proc :: " + caller));
		assertTrue(log.lines.get(1).contains("bad state"));
	}

	@Test
	public void returnCallerSkipsTheGivenClass() {
		// String is not on the stack, so the first frame is the test itself. Skipping
		// ErrorHandleTest gives a frame outside it.
		assertTrue(ErrorHandle.returnCaller(String.class).startsWith("com.dorroren.utils.ErrorHandleTest.returnCallerSkipsTheGivenClass:"));
		assertFalse(ErrorHandle.returnCaller(ErrorHandleTest.class).contains("ErrorHandleTest"));
		assertEquals(ExceptionUtils.exceptionToString(new Exception("e")).split("\n")[0], ErrorHandle.exceptionToString(new Exception("e")).split("\n")[0]);
	}
}
