/*
 * Presents a stream with its content type, name and size as a read-only javax.activation
 * DataSource. When the stream supports mark, it is marked on construction, so each getInputStream
 * call rewinds it to its start. Otherwise every caller shares one stream and its current position.
 * The File constructor opens the file as a FileInputStream.
 */
package com.dorroren.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class InputStreamDataSource implements DataSource {

    // Attributes ------------------------------------------------------------
    protected final InputStream is;

    protected final String contentType;

    protected final String name;

    protected final long size;

    protected final File f;

    // API -------------------------------------------------------------------
    public InputStreamDataSource(File f, String contentType, String name) throws FileNotFoundException {
        // A size of -1, here and in the three-argument constructor, means that no size was given.
        this(new FileInputStream(f), contentType, name, -1);
    }

    public InputStreamDataSource(InputStream is, String contentType, String name) {
        this(is, contentType, name, -1);
    }

    public InputStreamDataSource(InputStream is, String contentType, String name, long size) {
        this.is = is;
        this.f = null;
        if (is.markSupported()) is.mark(Integer.MAX_VALUE);
        this.contentType = contentType;
        this.name = name;
        this.size = size;
    }

    public long getSize() { return size; }
    
    public String getContentType() { return contentType; }

    public InputStream getInputStream() throws IOException {
        if (is.markSupported()) is.reset();
        return is;
    }

    public String getName() { return name; }

    /**
     * Returns null because this source has no output side.
     */
    public OutputStream getOutputStream() throws IOException { return null; }

    public boolean cleanUpRessources() {
        StreamUtils.close(is);
        if(f != null) return f.delete();
        else return true;
    }

} // class InputStreamDataSource
