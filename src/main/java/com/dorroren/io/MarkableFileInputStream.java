/*
 * Reads a file through a read-only RandomAccessFile, so mark and reset work by saving the file
 * pointer and seeking back to it. The readlimit is ignored, so a mark stays valid for any
 * distance. markedPos starts at 0, so reset without an earlier mark rewinds to the start of the
 * file. If mark cannot read the pointer, it stores -1 and the exception, which reset then throws.
 */
package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

// klasse macht das gleiche wie FIleInputStream, 
// allerdings hier mit mark und reset !
public class MarkableFileInputStream extends InputStream {
	static MNLogger logger = MNLoggerImpl.getMNLogger(MarkableFileInputStream.class);
	
	RandomAccessFile randomAccessFile;

	public MarkableFileInputStream(String fileName) throws FileNotFoundException {
		randomAccessFile = new RandomAccessFile(fileName, "r");
	}

	public MarkableFileInputStream(File file) throws FileNotFoundException {
		randomAccessFile = new RandomAccessFile(file, "r");
	}

	public int available() throws IOException {
		long av = randomAccessFile.length() - randomAccessFile.getFilePointer();
		// Bytes left after the pointer, clamped to int: in a 10-byte file read up to position 4,
		// this gives 6.
		return (av > Integer.MAX_VALUE) ? Integer.MAX_VALUE : ((int) av);
	}

	public void close() throws IOException {
		randomAccessFile.close();
	}

	long markedPos = 0;
	IOException savedIOException = null;

	public synchronized void mark(int readlimit) {
		try {
			markedPos = randomAccessFile.getFilePointer();
		} catch (IOException e) {
			markedPos = -1;
			savedIOException = e;
		}
	}

	public boolean markSupported() {
		return true;
	}

	public int read(byte b[], int off, int len) throws IOException {
		return randomAccessFile.read(b, off, len);
	}

	public int read(byte b[]) throws IOException {
		return randomAccessFile.read(b);
	}

	/**
	 * Rewind to last mark, if not successful, rethrow IOException from mark() call,
	 */
	public synchronized void reset() throws IOException {
		if (markedPos >= 0) {
			randomAccessFile.seek(markedPos);
		} else {
			throw savedIOException;
		}
	}

	public long skip(long n) throws IOException {
		// Moves the pointer by n and reports n, even when that lands past the end of the file.
		randomAccessFile.seek(randomAccessFile.getFilePointer() + n);
		return n;
	}

	public int read() throws IOException {
		return randomAccessFile.read();
	}

}
