/*
 * A Log4J Logger whose inherited level methods satisfy MNLogger; its static lookups pass one
 * shared MNLoggerFactory, so Log4J creates this type for new names.
 */
package com.pelvidex.logging;

import org.apache.log4j.Logger;

public class MNLoggerLog4JImpl extends Logger implements MNLogger {

	/** The fully qualified name of MNLoggerImpl followed by a dot.*/

	static String FQCN = MNLoggerImpl.class.getName() + ".";
	private static MNLoggerFactory myFactory = new MNLoggerFactory();

	protected MNLoggerLog4JImpl(String name) {
		super(name);
	}

	public static Logger getLogger(String name) {
		return Logger.getLogger(name, myFactory);
	}
	
	public static Logger getLogger(Class name) {
		return Logger.getLogger(name.getName(), myFactory);
	}

	/**
	 * The cast throws ClassCastException if Log4J already holds a logger of this name made without
	 * this factory.
	 */
	public static MNLogger getMNLogger(String name) {
	      return (MNLogger) Logger.getLogger(name, myFactory);
	   }

	public static MNLogger getMNLogger(Class<?> name) {
	      return (MNLogger) Logger.getLogger(name.getName(), myFactory);
	   }	   	
	
}
