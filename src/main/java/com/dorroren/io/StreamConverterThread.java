/*
 * Runs a pump on its own thread that feeds two pipes: bytes from a PipedOutputStream into a
 * BigPipedInputStream, and characters from an MNPipedWriter into an OutTimingBigPipedReader whose
 * reads use the given timeout. The constructors build and connect both pipes. A CustomRunner must
 * be set before start(), because run() hands all work to its pumpStream(). An IOException from the
 * pump is stored on both reading ends, and both writing ends are closed however the pump ends, so
 * consumers reach end of stream.
 */
package com.dorroren.io;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;

public class StreamConverterThread extends Thread {   
  static final MNLogger log = MNLoggerImpl.getMNLogger(StreamConverterThread.class);
    
  protected BigPipedInputStream pipedInputStream = null;
  protected PipedOutputStream pipedOutputStream = null;
  
  protected OutTimingBigPipedReader pipedReader = null;
  protected MNPipedWriter pipedWriter = null;
  
  private final Object[] objects;
  
  CustomRunner customRunner;

  public StreamConverterThread(Object[] objects, long timeOut) {
    this.objects = objects;
    init(timeOut);
  } 
  
  public StreamConverterThread(Runnable target, Object[] objects, long timeOut) {
    super(target);
    this.objects = objects;
    init(timeOut);
  }

  /**
   * Creates and connects the piped streams and the piped reader/writer.
   * @param timeOut timeout passed to the piped reader
   */
  private void init(long timeOut) {
    pipedInputStream = new BigPipedInputStream(1048576);
    pipedReader = new OutTimingBigPipedReader(1048576);
    pipedReader.setTimeOutMS(timeOut);

    try {
      pipedOutputStream = new PipedOutputStream(pipedInputStream);
      pipedWriter = new MNPipedWriter(pipedReader);
    } catch (IOException e) {
      // Connecting the pipes throws a checked IOException that the constructors do not declare, so
      // it is rethrown unchecked.
      throw new RuntimeException(e);
    }     
  }

  public void setCustomRunner(CustomRunner customRunner) {
    this.customRunner = customRunner;
  }
  
  @Override
  public void run() {
    try {
      customRunner.pumpStream();
    } catch (IOException e) {
      setIOException(e);
    } finally {
      StreamUtils.close(pipedWriter);
      StreamUtils.close(pipedOutputStream);
    }    
  }
  
  public InputStream getInputStream() {
    return pipedInputStream;
  }
  
  public OutputStream getOutputStream() {
    return pipedOutputStream;
  }

  public Object[] getObjects() {
    return objects;
  }

  public OutTimingBigPipedReader getReader() {
    return pipedReader;
  }

  public MNPipedWriter getWriter() {
    return pipedWriter;
  }
  
  /**
   * Only the byte side is read, which is enough because setIOException stores the same exception
   * on both sides.
   */
  public IOException getIOException() {
    return pipedInputStream.getIOException();
  }

  public void setIOException(IOException exception) {
    pipedReader.setIOException(exception);
    pipedInputStream.setIOException(exception);   
  }
}
