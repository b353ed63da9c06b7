/*
 * Discards whatever is logged: each logging method here has an empty body, and isDebugEnabled,
 * isInfoEnabled and isTraceEnabled answer false.
 */
package com.pelvidex.logging;

/**
 * An MNLogger that writes nothing. MNLoggerImpl hands it out when Log4J is absent and
 * activateNullLogger is set.
 */
public class MNLoggerNullImpl implements MNLogger
{
   public void debug(Object msg, Throwable t)
   {
   }

   public void debug(Object msg)
   {
   }

   public void error(Object msg, Throwable t)
   {
   }

   public void error(Object msg)
   {
   }

   public void fatal(Object msg, Throwable t)
   {
   }

   public void fatal(Object msg)
   {
   }

   public void info(Object msg, Throwable t)
   {
   }

   public void info(Object msg)
   {
   }

   /**
    * Callers that check this before building a message skip that work, since no debug output can
    * ever appear.
    */
   public boolean isDebugEnabled()
   {
      return false;
   }

   public boolean isInfoEnabled()
   {
      return false;
   }

   public boolean isTraceEnabled()
   {
      return false;
   }

   public void trace(Object msg, Throwable t)
   {
   }

   public void trace(Object msg)
   {
   }

   public void warn(Object msg, Throwable t)
   {
   }

   public void warn(Object msg)
   {
   }

}
