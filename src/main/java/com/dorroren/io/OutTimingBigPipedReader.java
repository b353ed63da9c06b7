package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.PipedWriter;
import java.io.Reader;

/**
 * A BigPipedReader whose reads give up with -1 when no data arrives within timeOut ms, instead of
 * blocking.
 */
public class OutTimingBigPipedReader extends BigPipedReader {
	static final MNLogger log = MNLoggerImpl.getMNLogger(OutTimingBigPipedReader.class);

	
	protected Reader myReader = null;
	
	/**
	 * In milliseconds. The default is 10 seconds.
	 */
	protected long timeOut = 10000;
	
	long lastReadTimeStamp = 0;
	
	MNPipedWriter pw = null;
	
	public OutTimingBigPipedReader() {
		super();
	}

	public OutTimingBigPipedReader(int pipeSize) {
		super(pipeSize);
	}

    /**
     * Waits until data is ready or the writer is closed.
     *
     * @return 1 if reading may go on, -1 if timeOut ms passed or an error occurred
     */
    protected int timedOut() {
    	lastReadTimeStamp = System.currentTimeMillis();
    	try {
    		while (true) {
    			// A closed writer returns 1, so the read sees the pipe end instead of waiting out
    			// the timeout. Without a writer from connect or setWriter, every read returns -1.
    			if (pw.isClosed() || ready()) return 1; 
    			// Polls every 10 ms. The timeout counts from the start of this read.
    			Thread.sleep(10);
    			if ((System.currentTimeMillis() - lastReadTimeStamp) > timeOut) {
    				log.error("stream blocked too long, timeout !");
    				return -1;
    			}
    		}
    		
        }
        catch ( Exception e ) {
       		log.error("",e);
       		return -1;
        }
	}

	   protected void setWriter(MNPipedWriter pw) {
		   log.trace("got writer: " + pw);
		   this.pw = pw;
	   }

	public void connect(PipedWriter src) throws IOException {
		if (src instanceof MNPipedWriter) {
			pw = (MNPipedWriter) src;
			log.trace("connect: " + pw);
		} else {
			throw new IllegalArgumentException("Didn't pass an MNPipedWriter");
		}
		   
		super.connect(src);
	}

	   public void setTimeOutMS(long timeout) {
		   this.timeOut = timeout;
	   }
	   

	   /**
	    * Waits up to the timeout for data before reading.
	    *
	    * @return the read char, or -1 if the timeout expired
	    */
	   public int read() throws IOException {
		   // To the caller, -1 from a timeout looks the same as end of stream.
		   if (timedOut() < 0) return -1;
		   int read = super.read();
		   log.debug("single byte read: " + read);
		   return read;
	   }


	   /**
	    * Waits up to the timeout for data before reading.
	    *
	    * @return the number of read chars, or -1 if the timeout expired
	    */
	   public int read( char[] cbuf ) throws IOException {
		   int timedOut = timedOut();
		   if (timedOut < 0) return -1;
		   // timedOut returns 1 on success, so this reads at most one char per call.
		   return super.read(cbuf,0, Math.min(cbuf.length,timedOut));
	   }


	   /**
	    * Waits up to the timeout for data before reading.
	    *
	    * @return the number of read chars, or -1 if the timeout expired
	    */
	   public int read( char[] cbuf, int offset, int length ) throws IOException
	   {
		   int available = timedOut();
		   if (available < 0) return -1;
		   int read = super.read(cbuf, offset, length );
		   log.debug("array of read bytes: " + read);
		   return read;
	   }

	   
		
}
