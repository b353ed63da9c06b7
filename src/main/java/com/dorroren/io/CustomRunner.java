/*
 * Declares one operation, pumpStream, which may fail with IOException.
 */
package com.dorroren.io;

import java.io.IOException;

public interface CustomRunner {
	public void pumpStream() throws IOException;
}
