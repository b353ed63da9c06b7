package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Concatenates the appended streams in append order into one stream.
 */
public class InputStreamMerger extends InputStream {
    static final MNLogger logger = MNLoggerImpl.getMNLogger(InputStreamMerger.class);

    /**
     * This is the index of currentStream. It stays on the last stream once every stream is
     * exhausted, so a stream appended later is read next.
     */
    int currentStreamIndex = 0;

    int markedStreamIndex = 0;

    List<InputStream> streams = new LinkedList<InputStream>();

    InputStream currentStream = null;

    @Override
    public boolean markSupported() {
        // Every appended stream must support mark. An empty merger reports true.
        Iterator<InputStream> it = streams.iterator();
        while (it.hasNext()) {
            if (!it.next().markSupported()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void mark(int limit) {
        try {
            setCurrentStream();
        } catch (Exception e) {
            logger.error("ERROR", e);
        }
        markedStreamIndex = currentStreamIndex;
        currentStream.mark(limit);
        // Marks every stream from the current one to the end, so reset can rewind streams that
        // were fully read after the mark. Streams appended later are not marked.
        for (int i = markedStreamIndex ; i < streams.size() ; i++ ) {
            streams.get(i).mark(limit);
        }
    }

    //    we are limited to one global marker 
    @Override
    public synchronized void reset() {
        try {
            // Reset goes back to the marked stream and also resets all later streams, so reading
            // after a reset repeats them from their marks. Errors are logged, never thrown.
            currentStreamIndex = markedStreamIndex;
            currentStream = null;
            setCurrentStream();
            currentStream.reset();

            for (int i = markedStreamIndex ; i < streams.size() ; i++ ) {
                streams.get(i).reset();
            }
        } catch (Exception e) {
            logger.error("ERROR", e);
        }

    }

    /**
     * Picks the stream at currentStreamIndex on demand. It throws when none is there, for example
     * before anything was appended.
     */
    private void setCurrentStream() throws IOException {
        if (currentStream == null) {
            if (currentStreamIndex >= streams.size()) {
                throw new IOException("no streams appended to InputStreamMerger");
            }
            currentStream = streams.get(currentStreamIndex);
        }
    }

    @Override
    public int read() throws IOException {
        int b;
        setCurrentStream();
        // An exhausted stream moves reading on to the next one. -1 comes back only after the last
        // stream ends.
        while((b = currentStream.read()) == -1) {
            if (currentStreamIndex + 1 >= streams.size()) {
                return -1;
            }
            currentStream = streams.get(++currentStreamIndex);
        }
        return b;
    }
    
    @Override
    public int read(byte b[], int off, int len) throws IOException 
    {
        int c;
        setCurrentStream();
	// A result of 0 (for example with len 0) is returned as is and does not move to the next
	// stream.
	while((c = currentStream.read(b,off,len)) == -1) {
            if (currentStreamIndex + 1 >= streams.size()) {
                return -1;
            }
            currentStream = streams.get(++currentStreamIndex);
        }
        return c;
    }


    /**
     * Append a InputStream to the InputStreamMerger.
     * It will be read after all other previously added InputStreams.
     * 
     * 
     * @param  is - the InputStream to append
     */
    public void appendInputStream(final InputStream is) {
        streams.add(is);
    }

    /**
     * Return the available bytes in the current InputStream.
     * 
     * Do not rely on the return byte count o matching all bytes.
     */
    public int available() throws IOException {
        setCurrentStream();
        if (currentStream == null)
            return 0;
        return currentStream.available();
    }

    /**
     * Get na estimate of the available bytes in all appended Streams.
     * This is as a rule inaccurate, but when all InputStreams are slow
     * to read, it can be used to see if there is anything in all Streams.
     * 
     * @return the number of Bytes in all streams - inaccurate, most of the time
     *  the return value is much higher then the real byte count.
     */
    public int availableInAllStreams() {
        int available = 0;
        Iterator<InputStream> it = streams.iterator();
        while (it.hasNext()) {
            InputStream is = it.next();
            try {
                available += is.available();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    public void close() {
        destroy();
    }

    /**
     * Close all appended Streams and best forget about the whole object.
     * There are no Streams you can access anymore after a destroy call.
     */
    public void destroy() {
        // Removing each stream makes a second close do nothing. A stream that fails to close does
        // not stop the others from closing.
        while (!streams.isEmpty()) {
            InputStream is = streams.remove(0);
            try {
                is.close();
            } catch (Exception e) {
                logger.error("ERROR closing Stream", e);
            }
        }
    }

}
