/*
 * Lets Log4J build each new named logger as MNLoggerLog4JImpl, so the result can be cast to
 * MNLogger.
 */
package com.pelvidex.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Log4J factory creating MNLoggerLog4JImpl instances.
 *
 */
public class MNLoggerFactory implements LoggerFactory {
	public Logger makeNewLoggerInstance(String name) {
		return new MNLoggerLog4JImpl(name);
	}
}
