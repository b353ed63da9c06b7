/*
 * Applies the same limit to a Reader, counting chars rather than bytes in count, despite the name
 * maxBytes. Once count reaches maxBytes, every read returns -1 without calling the wrapped Reader.
 * skip, mark and reset keep count in step with the Reader's position. The wrapped Reader is closed
 * only when closeIfRemainingBytes is true, which is the default.
 */
package com.dorroren.io;

import java.io.EOFException;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A Reader that delivers at most maxBytes chars of the wrapped Reader.
 */
public class LimitedReader extends FilterReader {
    long maxBytes;
    long count=0;
    long markPos=-1;
    boolean closeIfRemainingBytes=true;
    public LimitedReader(Reader in, long maxBytes) {
	super(in);
	this.maxBytes=maxBytes;
    }

    public LimitedReader(Reader in, long maxBytes, boolean closeIfRemainingBytes) {
	super(in);
	this.maxBytes=maxBytes;
	this.closeIfRemainingBytes=closeIfRemainingBytes;
    }

    public void close() throws IOException {
        if (closeIfRemainingBytes) {
            super.close();
        }
    }

    public synchronized void mark(int readlimit) throws IOException {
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
            // an EOFException of the wrapped Reader counts as end of stream
            return -1;
        }
        count++;
        return res;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (count >=maxBytes) return -1;
        // Requests only the chars still allowed: len 100, maxBytes 30 and count 25 ask the wrapped
        // Reader for 5.
        long left=Math.min(len, maxBytes-count);
        int res=0;
        try {
            res = in.read(cbuf, off, (int)left);
        } catch (EOFException e) {
            // an EOFException of the wrapped Reader counts as end of stream
            return -1;
        }
        count+=res;
        return res;
    }

    public synchronized void reset() throws IOException {
	in.reset();
	// Restores the count saved by mark, so the limit applies again to chars that are reread.
	count=markPos;
    }

    public long skip(long len) throws IOException {
        long left=Math.min(len, maxBytes-count);
        long res=in.skip(left);
        count+=res;
        return res;
    }
}
