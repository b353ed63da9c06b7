package com.pelvidex.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/** Test helper: records "LEVEL message" for every event of the loggers it is attached to. */
public class RecordingAppender extends AppenderSkeleton {
	public final List<String> lines = new CopyOnWriteArrayList<String>();

	public static RecordingAppender attachTo(String loggerName) {
		RecordingAppender a = new RecordingAppender();
		Logger.getLogger(loggerName, new MNLoggerFactory()).addAppender(a);
		return a;
	}

	protected void append(LoggingEvent e) {
		lines.add(e.getLevel() + " " + e.getRenderedMessage());
	}

	public void close() {
	}

	public boolean requiresLayout() {
		return false;
	}
}
