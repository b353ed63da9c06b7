/*
 * Tests the piped stream classes. StreamConverterThread runs a CustomRunner that writes bytes and
 * chars into pipes read on the test thread, and a pump failure must reach both readers. The tests
 * also cover a piped reader whose reads wait at most a set timeout, and a piped input stream with
 * a larger buffer.
 */
package com.dorroren.io;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.junit.Test;

public class PipesTest {

	static String readAll(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] c = new char[16];
		int n;
		while ((n = r.read(c, 0, c.length)) != -1) sb.append(c, 0, n);
		return sb.toString();
	}

	@Test
	public void converterThreadPumpsBytesAndCharsToTheReadingThread() throws Exception {
		// The array passed here is returned unchanged by getObjects, as the last assert checks.
		final StreamConverterThread t = new StreamConverterThread(new Object[] {"ctx"}, 5000);
		t.setCustomRunner(new CustomRunner() {
			public void pumpStream() throws IOException {
				t.getOutputStream().write("bytes".getBytes());
				t.getWriter().write("chars");
			}
		});
		t.start();
		InputStream is = t.getInputStream();
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = is.read()) != -1) sb.append((char) b);
		assertEquals("bytes", sb.toString());
		assertEquals("chars", readAll(t.getReader()));
		assertEquals("ctx", t.getObjects()[0]);
	}

	@Test
	public void pumpFailureReachesBothReaders() throws Exception {
		StreamConverterThread t = new StreamConverterThread(null, 5000);
		t.setCustomRunner(new CustomRunner() {
			public void pumpStream() throws IOException {
				throw new IOException("pump failed");
			}
		});
		t.start();
		t.join();
		// The single-byte read is expected to wrap the pump's IOException as its cause, while the
		// array read and the reader carry its message directly.
		assertEquals("pump failed", t.getIOException().getMessage());
		try {
			t.getInputStream().read();
			fail();
		} catch (IOException e) {
			assertEquals("pump failed", e.getCause().getMessage());
		}
		try {
			t.getInputStream().read(new byte[4], 0, 4);
			fail();
		} catch (IOException e) {
			assertEquals("pump failed", e.getMessage());
		}
		try {
			t.getReader().read();
			fail();
		} catch (IOException e) {
			assertEquals("pump failed", e.getMessage());
		}
	}

	@Test
	public void timedReadSeesDataWrittenDuringTheWaitAndTimesOutWithout() throws Exception {
		OutTimingBigPipedReader r = new OutTimingBigPipedReader(64);
		final MNPipedWriter w = new MNPipedWriter(r);
		r.setTimeOutMS(3000);
		Thread writer = new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
					w.write("hello");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		long start = System.currentTimeMillis();
		writer.start();
		// read waits until the writer writes after 300 ms; finishing well under the 3000 ms
		// timeout shows it woke on the data, not on the timeout.
		assertEquals('h', r.read());
		assertTrue(System.currentTimeMillis() - start < 2500);
		char[] c = new char[8];
		// The other four chars of "hello" come back at once; an array read returns what is there
		// rather than waiting to fill all 8.
		assertEquals(4, r.read(c, 0, 8));
		writer.join();

		w.write('!');
		assertEquals('!', r.read());
		r.setTimeOutMS(100);
		start = System.currentTimeMillis();
		// With nothing written, read gives -1 after at least the 100 ms timeout instead of
		// blocking.
		assertEquals(-1, r.read());
		assertTrue(System.currentTimeMillis() - start >= 100);

		w.close();
		// Writing after close does not throw here, and the reader sees end of stream.
		w.write("dropped");
		assertEquals(-1, r.read(c, 0, 8));
	}

	@Test
	public void bigPipedInputStreamHoldsMoreThanTheDefaultPipe() throws IOException {
		// The default PipedInputStream buffer holds 1024 bytes, so writing 3000 with no reading
		// thread would block this single thread.
		BigPipedInputStream in = new BigPipedInputStream(4096);
		java.io.PipedOutputStream out = new java.io.PipedOutputStream(in);
		out.write(new byte[3000]);
		out.close();
		assertEquals(3000, in.available());
	}
}
