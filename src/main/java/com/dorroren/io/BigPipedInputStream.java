/*
 * A PipedInputStream whose circular buffer has a size the caller chooses. Another thread can store
 * an IOException through setIOException, and every later read then raises it instead of reading.
 * The getter, the setter and both reads synchronize on this stream.
 */
package com.dorroren.io;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class BigPipedInputStream extends PipedInputStream {

	protected IOException ioException = null;

	public BigPipedInputStream(PipedOutputStream src, int bufferSize) throws IOException {
		super(src);
		// Replaces the default buffer that the superclass constructor allocated.
		this.buffer = new byte[bufferSize];
	}

	public BigPipedInputStream(int bufferSize) {
		super();
		this.buffer = new byte[bufferSize];
	}

	public synchronized IOException getIOException() {
		return ioException;
	}

	public synchronized void setIOException(IOException exception) {
		ioException = exception;
	}

	public synchronized int read() throws IOException {
		if (ioException != null) {
			IOException newIOE = new IOException(ioException.getMessage());
			newIOE.initCause(ioException);
			throw newIOE;
		}
		return super.read();
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		if (ioException != null) {
			throw ioException;
		}
		return super.read(b, off, len);
	}

}
