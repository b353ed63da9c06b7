package com.dorroren.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * Closes a stream, reader or writer and ignores a failing close. Null is allowed.
	 */
	public static void close(final Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do: the caller is done with it
			}
		}
	}
}
