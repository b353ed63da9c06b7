package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.PipedReader;

/**
 * An extension to PipedReader that lets the writing side report an
 * IOException. Once set, the read calls rethrow it to inform the
 * reading Thread about the error.
 */
public class BigPipedReader extends PipedReader {
	static final MNLogger logger = MNLoggerImpl.getMNLogger(BigPipedReader.class);

	protected IOException ioException = null;

	public BigPipedReader() {
		super();
	}

	public BigPipedReader(int pipeSize) {
		super(pipeSize);
	}

	public synchronized IOException getIOException() {
		return ioException;
	}

	public synchronized void setIOException(IOException ioException) {
		this.ioException = ioException;
	}

	public synchronized int read() throws IOException {
		if (ioException != null) {
			// The error is only checked when a read starts. From then on, every read fails until
			// setIOException(null) clears it.
			throw ioException;
		}
		return super.read();
	}

	public synchronized int read(char[] cbuf, int off, int len)
			throws IOException {
		if (ioException != null) {
			throw ioException;
		}
		return super.read(cbuf, off, len);
	}
	
	/**
	 * PipedReader exposes no closed state. MNPipedWriter checks this before each write and flush.
	 */
	protected volatile boolean isClosed = false;

	public synchronized boolean isClosed() {
        return isClosed;
    }
	
	public synchronized void close() throws IOException {
		isClosed = true;
		super.close();
	}


}
