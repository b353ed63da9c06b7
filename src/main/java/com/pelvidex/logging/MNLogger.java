/*
 * Declares the logging calls used across the code, one pair per level (with and without a
 * Throwable), plus checks for whether debug, info and trace output is on.
 */
package com.pelvidex.logging;

public interface MNLogger {

	public abstract void debug(Object message, Throwable t);

	public abstract void debug(Object message);

	public abstract boolean equals(Object obj);

	public abstract void error(Object message, Throwable t);

	public abstract void error(Object message);

	public abstract void fatal(Object message, Throwable t);

	public abstract void fatal(Object message);

	public abstract void info(Object message, Throwable t);

	public abstract void info(Object message);

	/**
	 * Callers can test these before building costly messages; warn, error and fatal have no such
	 * check.
	 */
	public abstract boolean isDebugEnabled();

	public abstract boolean isInfoEnabled();

	public abstract boolean isTraceEnabled();

	public abstract void trace(Object message, Throwable t);

	public abstract void trace(Object message);

	public abstract void warn(Object message, Throwable t);

	public abstract void warn(Object message);

}
