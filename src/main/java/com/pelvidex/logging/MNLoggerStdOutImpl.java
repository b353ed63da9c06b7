/*
 * Writes every message, at any level, to standard out after a fixed prefix, and prints the text
 * ExceptionUtils makes from a Throwable as a second prefixed line. All level methods share one
 * private log routine, so levels differ only in what the enabled checks report.
 */
package com.pelvidex.logging;

import com.dorroren.utils.ExceptionUtils;

public class MNLoggerStdOutImpl implements MNLogger
{
   /**
    * Prefix for every printed line: empty, the string plus a space, or the class name plus a colon
    * and space.
    */
   private final String clazzName;
   
   public MNLoggerStdOutImpl()
   {
      clazzName = "";
   }
   
   public MNLoggerStdOutImpl(final String clazzName)
   {
      // Example: prefix "db" with message "up" prints "db up".
      this.clazzName = clazzName + " ";
   }
   
   public MNLoggerStdOutImpl(final Class<?> clazzName)
   {
      this.clazzName = clazzName.getName()+": ";
   }

   private void log(Object msg, Throwable t)
   {
      System.out.println(clazzName + msg);
      // The throwable line is printed only when t is non-null.
      if(t != null)
         System.out.println(clazzName + ExceptionUtils.exceptionToString(t));
   }
   
   public void debug(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void debug(Object msg)
   {
      log(msg, null);
   }

   public void error(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void error(Object msg)
   {
      log(msg, null);
   }

   public void fatal(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void fatal(Object msg)
   {
      log(msg, null);
   }

   public void info(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void info(Object msg)
   {
      log(msg, null);
   }

   public boolean isDebugEnabled()
   {
      return false;
   }

   public boolean isInfoEnabled()
   {
      return true;
   }

   public boolean isTraceEnabled()
   {
      return false;
   }

   public void trace(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void trace(Object msg)
   {
      log(msg, null);
   }

   public void warn(Object msg, Throwable t)
   {
      log(msg, t);
   }

   public void warn(Object msg)
   {
      log(msg, null);
   }
   
}
