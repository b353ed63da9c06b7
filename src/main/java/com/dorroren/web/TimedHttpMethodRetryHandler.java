package com.dorroren.web;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;

public class TimedHttpMethodRetryHandler implements HttpMethodRetryHandler {
  static MNLogger logger = MNLoggerImpl.getMNLogger(TimedHttpMethodRetryHandler.class);
  private int maxRetries = 4;
  private long waitTimeInMillis = 10000;
  
  /**
   * 
   * @param maxRetries total number of tries
   * @param waitTimeInMillis base wait time, multiplied by the number of previous retries
   */
  public TimedHttpMethodRetryHandler(int maxRetries, long waitTimeInMillis) {
  	this.maxRetries = maxRetries;
  	this.waitTimeInMillis=waitTimeInMillis;
  }
  
  /**
   * Methode, die bestimmt, ob erneut versucht wird
   * @param method
   * @param exception
   * @param executionCount
   */
  public boolean retryMethod(HttpMethod method, IOException exception, int executionCount) {
    logger.warn("RetryHandler",exception);
  	// executionCount is the number of attempts so far, so maxRetries is the total number of tries.
  	if (executionCount>=maxRetries) {
      return false;
    }
    // With a wait of 10000 the delays are 100 ms, 10000 ms, then 20000 ms. The sleep blocks the
    // calling thread.
    logger.warn(method.getPath() +"?" + method.getQueryString() + " failed. Retrying in " + ((executionCount==1) ? 100 : waitTimeInMillis*(executionCount-1))  + "ms...");
    try {
      if (executionCount==1) Thread.sleep(100);
      else Thread.sleep(waitTimeInMillis*(executionCount-1));
    } catch (InterruptedException e) {
      // An interrupted caller gets no further try, and keeps its interrupt status.
      Thread.currentThread().interrupt();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }
}
