/*
 * Writes chars into a BigPipedReader, the only kind of reader the constructor accepts. Every
 * write, close and flush synchronizes on that reader, and writes are silently skipped once either
 * end is closed. count totals the chars passed to write calls that did not throw, including
 * skipped ones. An IOException from the pipe is rethrown only while count is below
 * supressExceptionTreshhold, and is swallowed after that.
 */
package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.concurrent.atomic.AtomicInteger;

public class MNPipedWriter extends PipedWriter {
	static final MNLogger log = MNLoggerImpl.getMNLogger(MNPipedWriter.class);

    protected volatile boolean isClosed=false;
    
    /**
     * The connected reader, used both as the lock for writes and to test whether the reading side
     * has closed.
     */
    public volatile BigPipedReader mySrc = null;
	
	private final AtomicInteger count = new AtomicInteger(0);
	/**
	 * Public and volatile, so other threads can change the threshold; it is compared against count
	 * only after a write fails.
	 */
	public volatile int supressExceptionTreshhold = 30000;
    
    public MNPipedWriter(PipedReader pr) throws IOException {
        super(pr);
        if (pr instanceof BigPipedReader) {
        	mySrc = (BigPipedReader) pr;
        } else {
        	throw new IllegalArgumentException("Should have passed a BigPipedReader");
        }
    }

    public void close() throws IOException {
        // Taking the reader's lock keeps close from interleaving with a write.
        synchronized(mySrc) {
            isClosed=true;
            super.close();
        }
    }

    /**
     * Did we call close() on this stream?
     */
    public boolean isClosed() {
        return isClosed;
    }


    public synchronized void connect(PipedReader src) throws IOException {
    	// Hands this writer to a timing reader, which checks isClosed on it while waiting for
    	// data.
    	if (src instanceof OutTimingBigPipedReader) {
    		((OutTimingBigPipedReader)src).setWriter(this);
    	}
    	super.connect(src);
    }
    
    public synchronized void flush() throws IOException {
    	synchronized(mySrc) {
    		// Once the reader is closed, a flush returns quietly instead of reaching PipedWriter.
    		if (!mySrc.isClosed()) {
    			super.flush();
    		}
    	}
    }

	// write errors are suppressed once supressExceptionTreshhold chars have been written. Each
	// write hands on to PipedWriter's char array write directly, so its chars are counted once.
	public void write(char[] cbuf) throws IOException {
        synchronized(mySrc) {
        	try {
        		if ((!mySrc.isClosed()) && (!isClosed())) {
        			super.write(cbuf, 0, cbuf.length);
        		}
        		count.addAndGet(cbuf.length);

        	} catch (IOException e) {
        		// With the default threshold of 30000, once 30000 chars have been counted, a
        		// failing write returns normally instead of throwing.
        		if (count.get() < supressExceptionTreshhold)
        		throw e;
        	}
        }
	}

	public void write(char[] cbuf, int off, int len) throws IOException {
		synchronized(mySrc) {
        	try {
        		if ((!mySrc.isClosed()) && (!isClosed())) {
        			super.write(cbuf, off, len);
        		}
        		count.addAndGet(len);

        	} catch (IOException e) {
        		if (count.get()<supressExceptionTreshhold)
        		throw e;
        	}
        }
	}

	public void write(int c) throws IOException {
		synchronized(mySrc) {
        	try {
        		if ((!mySrc.isClosed()) && (!isClosed())) {
        			super.write(c);
        		}
        		count.incrementAndGet();

        	} catch (IOException e) {
        		if (count.get()<supressExceptionTreshhold)
        		throw e;
        	}
        }
	}

	public void write(String s) throws IOException {
		synchronized(mySrc) {
        	try {
        		if ((!mySrc.isClosed()) && (!isClosed())) {
        			super.write(s.toCharArray(), 0, s.length());
        		}
        		if (s!=null) count.addAndGet(s.length());

        	} catch (IOException e) {
        		if (count.get()<supressExceptionTreshhold)
        		throw e;
        	}
        }
	}

	public void write(String s, int off, int len) throws IOException {
		synchronized(mySrc) {
        	try {
        		if ((!mySrc.isClosed()) && (!isClosed())) {
        			super.write(s.toCharArray(), off, len);
        		}

        		count.addAndGet(len);

        	} catch (IOException e) {
        		if (count.get()<supressExceptionTreshhold)
        		throw e;
        	}
        }
	}
}
