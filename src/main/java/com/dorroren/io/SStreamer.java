package com.dorroren.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream into another. Both streams are closed afterwards, even after a failure, unless
 * closing was turned off.
 */
public class SStreamer {
	private int bufferSize = 8192;
	private boolean closeInputStream = true;
	private boolean closeOutputStream = true;

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setCloseInputStream(boolean closeInputStream) {
		this.closeInputStream = closeInputStream;
	}

	public void setCloseOutputStream(boolean closeOutputStream) {
		this.closeOutputStream = closeOutputStream;
	}

	/**
	 * Copies everything in is to os and flushes os.
	 */
	public void copy(InputStream is, OutputStream os) throws IOException {
		try {
			byte[] buffer = new byte[bufferSize];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.flush();
		} finally {
			if (closeInputStream) StreamUtils.close(is);
			if (closeOutputStream) StreamUtils.close(os);
		}
	}
}
