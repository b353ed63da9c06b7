/*
 * Counts in count every byte read or skipped through it, and reports end of stream once count
 * reaches maxBytes, without touching the wrapped stream again. mark and reset pair the wrapped
 * stream's mark with a saved count, so the limit follows the rewind. The wrapped stream is closed
 * only when closeIfRemainingBytes is true, which is the default.
 */
package com.dorroren.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that delivers at most maxBytes bytes of the wrapped stream.
 */
public class LimitedInputStream extends FilterInputStream {
    long maxBytes;
    long count=0;
    long markPos=-1;
    boolean closeIfRemainingBytes=true;
    public LimitedInputStream(InputStream in, long maxBytes) {
	super(in);
	this.maxBytes=maxBytes;
    }

    public LimitedInputStream(InputStream in, long maxBytes, boolean closeIfRemainingBytes) {
	super(in);
	this.maxBytes=maxBytes;
	this.closeIfRemainingBytes=closeIfRemainingBytes;
    }

    public void close() throws IOException {
        if (closeIfRemainingBytes) {
            super.close();
        }
    }

    public int available() throws IOException {
	// Caps the wrapped stream's estimate at the bytes still allowed: 500 available, maxBytes 100
	// and count 40 give 60.
	return (int) Math.min(super.available(), maxBytes-count);
    }

    public synchronized void mark(int readlimit) {
        in.mark(readlimit);
        markPos=count;
    }

    public boolean markSupported() {
	return in.markSupported();
    }
    

    public int read() throws IOException {
        if (count >=maxBytes) return -1;
        int res=0;
        try {
            res = in.read();
        } catch (EOFException e) {
            // an EOFException of the wrapped stream counts as end of stream
            return -1;
        }
        count++;
        return res;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (count >=maxBytes) return -1;
        // Shrinks the request to the remaining allowance: len 50, maxBytes 100 and count 80 read
        // at most 20 bytes.
        long left=Math.min(len, maxBytes-count);
        int res=0;
        try {
            res = in.read(b,off,(int)left);
        } catch (EOFException e) {
            // an EOFException of the wrapped stream counts as end of stream
            return -1;
        }
        count+=res;
        return res;
    }

    public synchronized void reset() throws IOException {
	in.reset();
	count=markPos;
    }

    public long skip(long len) throws IOException {
        // Skips no further than the limit allows.
        long left=Math.min(len, maxBytes-count);
        long res=in.skip(left);
        count+=res;
        return res;
    }
}
