package com.dorroren.web;

import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * A request body that can be written more than once, as retries need. It either resets a marked
 * stream or re-reads a temporary copy on disk.
 */
public class RepeatableRequestEntity implements RequestEntity {
  InputStream myIS = null;
  File myFile = null;
  long mySize = 0;
  static MNLogger logger = MNLoggerImpl.getMNLogger(RepeatableRequestEntity.class);
  /**
   * IMPORTANT: DON'T FORGET TO CALL destroy() when finished!
   * @param is
   * @param size
   */
  public RepeatableRequestEntity(InputStream is, long size) throws IOException {
    myIS = is;
    mySize = size;
    // A mark limit of Integer.MAX_VALUE lets reset() work however much was read.
    if (myIS.markSupported())
      myIS.mark(Integer.MAX_VALUE);
    else {
      FileOutputStream fos = null;
      try {
        logger.debug("Stream is not markable...funneling to disk");
        myFile = File.createTempFile(hashCode()+"",null);
        fos = new FileOutputStream(myFile);
        
        new SStreamer().copy(myIS,fos);
      } catch (IOException e) {
        // Failures are logged and thrown, so no entity is built on a missing or partial copy. copy
        // has already closed fos, so the partial file can be deleted.
        logger.error("ERROR creating tempfile",e);
        destroy();
        throw e;
      } finally {
        StreamUtils.close(fos);
      }
    }
  }
  
  public boolean isRepeatable() {
    return true;
  }

  public String getContentType() {
    return null;
  }

  public void writeRequest(OutputStream out)
    throws IOException {
    if (myFile == null) {
      // Rewinds to the mark so each write sends the body from the start.
      myIS.reset();
      SStreamer s = new SStreamer();
      // The input stays open so it can be reset again. The output stays open for the caller to
      // finish the request.
      s.setCloseInputStream(false); //do not close input
      s.setCloseOutputStream(false); //do not close output
      s.copy(myIS,out);
    } else {
      InputStream in = null;
      try {
        in = new FileInputStream(myFile);
        SStreamer s = new SStreamer();
        s.setCloseInputStream(false); //do not close input
        s.setCloseOutputStream(false); //do not close output
        s.copy(in,out);
      } finally {
        StreamUtils.close(in);
      }
    }
  }

  public long getContentLength() {
    // Reports the size given by the caller, not a measured one.
    return mySize;
  }
  
  
  /**
   * Delete any tmp file this entity may have created
   */
  public void destroy() {
    // Does nothing when the marked stream was used.
    if (myFile != null) {
      if (!myFile.delete()) logger.warn("Couldn't delete "+myFile.getPath());
    }
  }
  
  public File getMyFile() {
    return myFile;
  }

}
