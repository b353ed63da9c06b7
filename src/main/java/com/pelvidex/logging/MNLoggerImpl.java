package com.pelvidex.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>This is the base implementation of logging for the system.</p>
 * <p>This class uses reflection to determine if the Log4J logger is available in
 * the library path (but should fail gracefully if not).</p>
 *
 */
public class MNLoggerImpl
{
   private static volatile boolean checkedForLog4J = false;
   private static boolean log4JExists = false;

   private static Object mnLog4JLoggerFactory = null;
   private static Method mnLog4JgetLoggerMethod = null;

   private static Class<?> mnLog4JClass = null;
   
   public static boolean activateNullLogger = false;

   @SuppressWarnings("unchecked")
   private synchronized static void checkLog4J() {
      // Set before probing, so a failed probe is never retried and later calls keep the fallback.
      checkedForLog4J = true;
      try
      {
         mnLog4JClass = Class.forName("org.apache.log4j.Logger");
         Class[] parameterTypes = new Class[2];
         parameterTypes[0] = String.class;
         parameterTypes[1] = Class.forName("org.apache.log4j.spi.LoggerFactory");
         mnLog4JgetLoggerMethod = mnLog4JClass.getMethod("getLogger", parameterTypes);
         // Loaded by name so this class has no direct link-time dependency on Log4J.
         mnLog4JLoggerFactory = Class.forName("com.pelvidex.logging.MNLoggerFactory").newInstance();
         log4JExists = true;
      }
      catch (ClassNotFoundException e)
      {
      }
      catch (SecurityException e)
      {
      }
      catch (NoSuchMethodException e)
      {
      }
      catch (InstantiationException e)
      {
      }
      catch (IllegalAccessException e)
      {
      }
	}

	/**
	 * Synchronized so the probe runs at most once and the shared static fields stay consistent.
	 */
	public synchronized static MNLogger getMNLogger(final String name)
	{
		if (!checkedForLog4J)
		{
			checkLog4J();
		}
		if (log4JExists)
		{
			final Object[] arguments = new Object[2];
			arguments[0] = name;
			arguments[1] = mnLog4JLoggerFactory;
			try
            {
				// getLogger is static, so the target argument is ignored. The cast holds only if
				// Log4J created this name's logger through MNLoggerFactory.
				return (MNLogger) mnLog4JgetLoggerMethod.invoke(mnLog4JClass, arguments);
			}
            catch (ClassCastException e)
            {
               // Log4J already holds a plain logger of this name: only this name falls through to
               // standard out.
            }
            catch (IllegalArgumentException e)
            {
            	// Any reflective failure disables Log4J for all later calls, which then fall
            	// through to standard out.
            	System.out.println("a");
            	// Try to avoid this in future.
            	log4JExists = false;
            }
            catch (IllegalAccessException e)
            {
               System.out.println("b");
               // Try to avoid this in future.
               log4JExists = false;
            }
            catch (InvocationTargetException e)
            {
               System.out.println("c");
               // Try to avoid this in future.
               log4JExists = false;
            }
         }
         else
         {
            // Consulted only when Log4J is absent. With Log4J present this flag has no effect.
            if (activateNullLogger)
            {
               // Use the null implementation.
               return new MNLoggerNullImpl();
            }
         }
         // Also reached after a failed invocation or a logger Log4J made without MNLoggerFactory, so
         // standard out is used even when activateNullLogger is set. It has no name prefix.
         return new MNLoggerStdOutImpl();
	}
	
	public static MNLogger getMNLogger(Class<?> name)
	{
	   return getMNLogger(name.getName());
	}
	
	public static void main(String[] args)
	{
		MNLogger logger = getMNLogger("test.test");
		System.out.println(logger.getClass().getName());
	}
	  
}
