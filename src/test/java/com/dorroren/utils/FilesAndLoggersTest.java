/*
 * Exercises the Files helpers for write checks, filtered listings and directory creation. It also
 * checks JSPLogger paths derived from catalina.base, and JUnitLogger output filtered by level to a
 * dated file or the console.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesAndLoggersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checkWriteFileListAndMkdirs() throws Exception {
		File deep = new File(tmp.getRoot(), "a/b/c");
		// checkWrite with false on a missing directory fails. The one-argument form creates the
		// directories and leaves test.txt behind, and a path that is a file fails.
		assertFalse(Files.checkWrite(deep.getPath(), false));
		assertTrue(Files.checkWrite(deep.getPath()));
		assertTrue(new File(deep, "test.txt").exists());
		assertFalse(Files.checkWrite(new File(deep, "test.txt").getPath()));

		new File(deep, "x.log").createNewFile();
		// ".log" keeps only x.log; "*" lists both files; a missing directory gives null.
		String[] logs = Files.getFileList(deep.getPath(), ".log");
		assertEquals(Arrays.asList("x.log"), Arrays.asList(logs));
		assertEquals(2, Files.getFileList(deep.getPath(), "*").length);
		assertNull(Files.getFileList(new File(deep, "none").getPath(), "*"));

		// A directory that already exists still counts as success. A path under a regular file
		// fails.
		assertTrue(Files.mkdirsWithRetry(new File(tmp.getRoot(), "m/n")));
		assertTrue(Files.mkdirsWithRetry(new File(tmp.getRoot(), "m/n")));
		assertFalse(Files.mkdirsWithRetry(new File(deep, "test.txt/sub")));
	}

	@Test
	public void jspLoggerPathsFollowCatalinaBase() throws Exception {
		String before = System.getProperty("catalina.base");
		try {
			// The "/./" is expected to be canonicalized away. The previous property value is
			// restored in finally only when there was one.
			System.setProperty("catalina.base", tmp.getRoot().getPath() + "/./");
			String base = tmp.getRoot().getCanonicalPath();
			assertEquals(base, JSPLogger.getTomcatPath());
			assertEquals(base + File.separator + "logs", JSPLogger.getLogPath());
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			assertEquals(base + File.separator + "logs" + File.separator + "server-" + day + ".log", JSPLogger.getCurrentLogFile("server-", ".log"));
			System.clearProperty("catalina.base");
			// With catalina.base cleared, the path falls back to the temp directory.
			assertEquals(JSPLogger.getTempDir(), JSPLogger.getTomcatPath());
		} finally {
			if (before != null) System.setProperty("catalina.base", before);
		}
	}

	@Test
	public void junitLoggerWritesByLevelToFileOrConsole() throws Exception {
		// Pointing the default path at the temp root makes one dated "JUnit-yyyy-MM-dd.log" the
		// only file there; finally resets the default to null.
		JUnitLogger.setDefaultPath(tmp.getRoot().getPath());
		try {
			JUnitLogger log = new JUnitLogger(FilesAndLoggersTest.class);
			log.changeLevel(JUnitLogger.WARN);
			// At WARN, info is dropped, while warn and error are written as " LEVEL  class:
			// message".
			log.info("hidden");
			log.warn("shown");
			log.error("also shown");
			File[] files = tmp.getRoot().listFiles();
			assertEquals(1, files.length);
			assertTrue(files[0].getName().matches("JUnit-\\d{4}-\\d\\d-\\d\\d\\.log"));
			String text = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
			assertFalse(text.contains("hidden"));
			assertTrue(text.contains(" WARN   com.dorroren.utils.FilesAndLoggersTest: shown\n"));
			assertTrue(text.contains(" ERROR  com.dorroren.utils.FilesAndLoggersTest: also shown\n"));

			PrintStream out = System.out;
			ByteArrayOutputStream console = new ByteArrayOutputStream();
			System.setOut(new PrintStream(console, true));
			try {
				// After switching to the console target, debug text goes to System.out and the
				// file stays byte-for-byte unchanged.
				log.useTarget(JUnitLogger.TO_CONSOLE);
				log.changeLevel(JUnitLogger.DEBUG);
				log.debug("to console");
			} finally {
				System.setOut(out);
			}
			assertTrue(console.toString().contains(" DEBUG  com.dorroren.utils.FilesAndLoggersTest: to console"));
			assertEquals(text, new String(java.nio.file.Files.readAllBytes(files[0].toPath())));
		} finally {
			JUnitLogger.setDefaultPath(null);
		}
	}
}
