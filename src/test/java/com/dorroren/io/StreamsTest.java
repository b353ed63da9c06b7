/*
 * Tests the stream helpers in this package: merging, limiting, markable file reading, return-char
 * normalising, a data source and SStreamer. readAll drains a stream through an SStreamer with a
 * 3-byte buffer, so even short inputs take several rounds, and leaves the input open so tests can
 * reset and read again. Files come from a TemporaryFolder rule that deletes them after each test.
 */
package com.dorroren.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static InputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SStreamer s = new SStreamer();
		s.setBufferSize(3);
		s.setCloseInputStream(false);
		s.copy(is, out);
		return out.toString();
	}

	@Test
	public void mergerConcatenatesAndResetsToItsMark() throws IOException {
		InputStreamMerger m = new InputStreamMerger();
		m.appendInputStream(in("ab"));
		// The empty stream in the middle is passed over without ending the merger.
		m.appendInputStream(in(""));
		m.appendInputStream(in("cd"));
		assertTrue(m.markSupported());
		assertEquals('a', m.read());
		m.mark(100);
		byte[] b = new byte[10];
		// After the mark, a bulk read returns just "b": it stops at the end of the current stream
		// rather than crossing into the next.
		assertEquals(1, m.read(b, 0, 10));
		assertEquals("cd", readAll(m));
		// reset goes back across stream boundaries to the mark after "a", so b, c and d are read
		// again.
		m.reset();
		assertEquals('b', m.read());
		assertEquals('c', m.read());
		assertEquals('d', m.read());
		assertEquals(-1, m.read());
		m.appendInputStream(in("ef"));
		assertEquals('e', m.read());
		assertEquals(1, m.read(b, 0, 10));
		assertEquals(-1, m.read(b, 0, 10));
		m.appendInputStream(in("g"));
		assertEquals(1, m.read(b, 0, 10));
	}

	@Test(expected = IOException.class)
	public void emptyMergerThrowsOnRead() throws IOException {
		// A merger with no streams throws instead of returning -1.
		new InputStreamMerger().read();
	}

	@Test
	public void limitedStreamAndReaderStopAtTheLimit() throws IOException {
		LimitedInputStream lis = new LimitedInputStream(in("abcdef"), 4);
		// available is capped at the limit: 4 of the 6 bytes.
		assertEquals(4, lis.available());
		assertEquals('a', lis.read());
		lis.mark(10);
		assertEquals(2, lis.skip(2));
		// After 'a', the limit leaves b, c and d; skipping two leaves only "d".
		assertEquals("d", readAll(lis));
		lis.reset();
		assertEquals('b', lis.read());

		LimitedReader lr = new LimitedReader(new StringReader("abcdef"), 3);
		char[] c = new char[10];
		// The reader returns at most 3 chars when 10 are asked for, and -1 from then on.
		assertEquals(3, lr.read(c, 0, 10));
		assertEquals(-1, lr.read());
		assertEquals(-1, lr.read(c, 0, 10));
	}

	@Test
	public void markableFileStreamRewindsToMarkOrStart() throws IOException {
		File f = tmp.newFile("data.bin");
		FileOutputStream fos = new FileOutputStream(f);
		fos.write("0123456789".getBytes());
		fos.close();
		MarkableFileInputStream m = new MarkableFileInputStream(f);
		assertEquals('0', m.read());
		// Without a prior mark, reset returns to the start of the file.
		m.reset();
		assertEquals('0', m.read());
		m.skip(3);
		m.mark(0);
		// After reading '0' and skipping three, the mark sits at '4', leaving 6 of the 10 bytes.
		assertEquals(6, m.available());
		assertEquals("456789", readAll(m));
		m = new MarkableFileInputStream(f.getPath());
		m.skip(4);
		m.mark(0);
		m.read(new byte[3]);
		// A mark limit of 0 does not stop reset after three bytes were read.
		m.reset();
		assertEquals('4', m.read());
		m.close();
	}

	@Test
	public void returnCharsAreNormalisedToCrLf() throws IOException {
		InputStream r = new ReplaceReturnCharsInputStream(in("a\r\nb\nc\r\rd"));
		StringBuilder sb = new StringBuilder();
		int ch;
		while ((ch = r.read()) != -1) sb.append((char) ch);
		// CRLF stays, a lone LF becomes CRLF, and each lone CR is dropped, so "c\r\rd" becomes
		// "cd".
		assertEquals("a\r\nb\r\ncd", sb.toString());
	}

	@Test
	public void dataSourceRestartsAtEachGetInputStream() throws IOException {
		InputStreamDataSource ds = new InputStreamDataSource(in("body"), "text/plain", "b.txt");
		assertEquals("b", new String(new byte[] {(byte) ds.getInputStream().read()}));
		// Each getInputStream starts again at "b".
		assertEquals('b', ds.getInputStream().read());
		// Built from a stream the size is unknown and reported as -1.
		assertEquals(-1, ds.getSize());
		assertTrue(ds.cleanUpRessources());

		File f = tmp.newFile("f.txt");
		InputStreamDataSource fds = new InputStreamDataSource(f, "text/plain", "f.txt");
		assertEquals("f.txt", fds.getName());
		// An empty file gives -1 at once.
		assertEquals(-1, fds.getInputStream().read());
	}

	@Test
	public void streamerClosesOnlyWhatItMay() throws IOException {
		final boolean[] closed = new boolean[2];
		InputStream is = new ByteArrayInputStream("xy".getBytes()) {
			public void close() { closed[0] = true; }
		};
		ByteArrayOutputStream os = new ByteArrayOutputStream() {
			public void close() { closed[1] = true; }
		};
		SStreamer s = new SStreamer();
		s.setCloseOutputStream(false);
		s.copy(is, os);
		assertEquals("xy", os.toString());
		// The input is closed by default; the output stays open because closing it was turned off.
		assertTrue(closed[0]);
		assertFalse(closed[1]);
	}
}
