package com.dorroren.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Works as a class that has very similar methods to Log4J's MNLogger
 * classes do. Currently does not involve Log4J configuration.
 * The JUnitLogger's goal is to simply save data to a log file.
 * <p>
 */
public class JUnitLogger {

	/**
	 * STATIC PUBLIC STUFF
	 */
	public static int DEBUG = 1;
	/**
	 * A higher number is more severe, and a message is written when the logger's level is at most
	 * the message's. TRACE (2) sits above DEBUG (1), so level TRACE hides debug output.
	 */
	public static int TRACE = 2;
	public static int INFO = 3;
	public static int WARN = 4;
	public static int ERROR = 5;
	
	/**
	 * inrange checks targets against 0 to 1, so these two values must stay adjacent.
	 */
	public static int TO_LOGFILE = 0;
	public static int TO_CONSOLE = 1;
	
	/**
	 * INSTANCE VARIABLES
	 */
	private String classname = "[unknown class]";
	/**
	 * Level and target copy the static defaults when the logger is built. setDefaultLevel and
	 * defaultToUseConsole therefore affect only loggers created afterwards. Static defaults are
	 * set before any instance exists, so declaring them further down is fine.
	 */
	private int level = DEFAULT_LEVEL;
	private int target = DEFAULT_TARGET;
	
	/**
	 * STATIC PRIVATE STUFF
	 */
	private static int DEFAULT_TARGET = TO_LOGFILE; // change this to TO_CONSOLE to debug strange behavior at development time
	private static int DEFAULT_LEVEL = INFO;
	
	private static String JUNIT_BASE_PATH = "/tmp/junit";
	private static String	JUNIT_LOG_PATH = JUNIT_BASE_PATH + "/logs"; // /tmp/junit/logs
	private static String DEFAULT_PATH = JUNIT_LOG_PATH;
	private static String DEFAULT_NAME = "JUnit";
	/**
	 * Fixed at class load, so a run that passes midnight keeps writing to the earlier day's file.
	 */
	private static String FILENAME = null; 
	
	
	static {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		FILENAME = DEFAULT_NAME + "-" + sdf.format(cal.getTime()) + ".log"; // JUnit-yyyy-MM-dd.log
		// Creates /tmp/junit and then its logs directory one level at a time. Failures are only
		// printed, and later writes then fail with a printed stack trace.
		File whole = new File(DEFAULT_PATH);
		if (!whole.exists()) {
			File junit = new File(JUNIT_BASE_PATH);
			if (!junit.exists()) {
				if (!junit.mkdir())
					System.out.println("couldn't create junit mkdir");
			}
			File logs = new File(DEFAULT_PATH);
			if (!logs.exists()) {
				if (!logs.mkdir()) {
					System.out.println("couldn't create");
				}
			}
		}
	}
	
	/**
	 * Default constructor
	 * @param callingClass -- pass in this.getClass() to get in the output
	 * Yes, we don't verify the input class you pass in.
	 */
	public JUnitLogger(Class<?> callingClass) {
		// A null class leaves "[unknown class]".
		if (callingClass != null)
			this.classname = callingClass.getName();
	}
	
	/**
	 * Each time this is called, the file that we're writing to is restarted (deleted but not created yet)
	 */
	public static void bounceJUnitLogger() {
		File whole = new File(makeLogPath());
		// Also reports failure when the file does not exist yet.
		if (!whole.delete()) {
			System.out.println("bounce delete failed");
		}
	}
	
	/**
	 * Sets system-wide to use the console.
	 * <p>
	 * Use this only for debugging development, or when you have a very good reason.
	 * <p>
	 * You can also use useTarget() to be more exact.
	 */
	public static void defaultToUseConsole() {
		DEFAULT_TARGET = TO_CONSOLE;
	}
	
	/**
	 * Force the entire JVM to switch to this logger level.
	 * @param newLevel -- does nothing if out of range
	 * Pass 0 to reset to INFO.
	 */
	public static void setDefaultLevel(int newLevel) {
		// Values 1 to 5 set the level, 0 restores INFO, and anything else is ignored.
		if (inrange(DEBUG, newLevel, ERROR)) {
			DEFAULT_LEVEL = newLevel;
		}
		else if (newLevel == 0) {
			DEFAULT_LEVEL = INFO; // reset to the original level
		}
	}
	
	/**
	 * Sets specific instance to use a specific target.
	 * <p>
	 * Use this for more surgically-coded driver programs.
	 */
	public synchronized void useTarget(int tgt) {
		if (inrange(TO_LOGFILE, tgt, TO_CONSOLE)) {
			this.target = tgt;
		}
		// this object gets to use the target specified, nothing happens if it's wrong data
	}
	
	/**
	 * Doesn't need to be synchronized
	 * @param newLevel -- does nothing if out of range
	 */
	public void changeLevel(int newLevel) {
		if (inrange(DEBUG, newLevel, ERROR)) {
			this.level = newLevel;
		}
	}	
	
	/**
	 * Null resets to /tmp/junit/logs. A path that is not an existing directory is ignored without
	 * notice.
	 */
	public static void setDefaultPath(String path) {
		if (path == null) {
			DEFAULT_PATH = JUNIT_LOG_PATH;
			return;
		}
		File f = new File(path);
		if (!f.isDirectory())
			return;
		DEFAULT_PATH = path;
	}
	
	/**
	 * Draws a blank line, don't set a lower log level threshold
	 */
	public void insertBlankLine() {
		// Written whatever the level.
		writeOutput("");
	}
	
	/**
	 * Draws a blank line at a specific log level threshold
	 */
	public void insertBlankLine(int threshold) {
		if (this.level <= threshold)
			writeOutput("");
	}
	
	/**
	 * Draws a horizontal rule using the String passed in to fill length.
	 * Use this with "-----------------------------------------------" or "*****".
	 * Don't set a lower log level threshold
	 */
	public void insertHorizontalRuler(String horizontalRule) {
		writeOutput(horizontalRule);
	}
	
	/**
	 * Draws a horizontal rule using the String passed in to fill length, at a threshold.
	 * Use this with "-----------------------------------------------" or "*****".
	 */
	public void insertHorizontalRuler(int threshold, String horizontalRule) {
		if (this.level <= threshold)
			writeOutput(horizontalRule);
	}
	
	/**
	 * ########## LEVEL TESTS
	 * This one is directly useful, use these to test the level against
	 * the current configured level
	 * ##########
	 */
	
	/**
	 * If this returns TRUE, then your requested output will
	 * be displayed. Has the same use as Log4J's isDebugEnabled().
	 */
	public boolean isDebugEnabled() {
		return (this.level <= DEBUG);
	}
	
	/**
	 * If this returns TRUE, then your requested output will
	 * be displayed. Has the same use as Log4J's isTraceEnabled().
	 */
	public boolean isTraceEnabled() {
		return (this.level <= TRACE);
	}

	/**
	 * If this returns TRUE, then your requested output will
	 * be displayed. Has the same use as Log4J's isInfoEnabled().
	 */
	public boolean isInfoEnabled() {
		return (this.level <= INFO);
	}
	
	/**
	 * If this returns TRUE, then your requested output will
	 * be displayed. Has the same use as Log4J's isWarnEnabled().
	 */
	public boolean isWarnEnabled() {
		return (this.level <= WARN);
	}	
	
	/**
	 * If this returns TRUE, then your requested output will
	 * be displayed. Has the same use as Log4J's isErrorEnabled().
	 */
	public boolean isErrorEnabled() {
		// Always true, since level is kept between DEBUG and ERROR.
		return (this.level <= ERROR);
	}
	
	
	/**
	 * ########## DEBUG
	 * This is the default low-level logging, and you need to actively 
	 * turn on active logging in order to view this at runtime
	 * ##########
	 */
	public void debug(String msg) {
		doLogger(DEBUG, msg);
	}
	

	/**
	 * ########## TRACE
	 * This is for writing out program structure, and you need to actively 
	 * turn on active logging in order to view this at runtime
	 * ##########
	 */
	public void trace(String msg) {
		doLogger(TRACE, msg);
	}

	
	/**
	 * ########## INFO
	 * This is the default hi-level logging, and this basically tells you that
	 * something is in progress.  JUnit testdrivers should log
	 * to this level by default.
	 * ##########
	 */
	public void info(String msg) {
		doLogger(INFO, msg);
	}
	
	
	/**
	 * ########## WARN
	 * This is high-level reporting to let you know that you've formatted data
	 * incorrectly or sent in a parameter that is not quite correct.
	 * ##########
	 */
	public void warn(String msg) {
		doLogger(WARN, msg);
	}
	
	
	/**
	 * ########## ERROR
	 * This is major trouble.
	 * ##########
	 */
	public void error(String msg) {
		doLogger(ERROR, msg);
	}
	
	
	/**
	 * ########## INSTANCE METHODS
	 * ##########
	 */
	
	/**
	 * Formats a log line for a message of the given level.
	 */
	private String formatOutput(int threshold, String msg) {
		// here's the table of output:
		// timestamp
		// levelstamp (the level of the message)
		// classname (the declaring class name for the specific log)
		// msg (the payload)
		String output = manufactureDateAndTimeStamp();
		output += " " + textForLevel(threshold);
		output += " " + this.classname;
		output += ": " + msg;
		return output;
	}
	
	
	/**
	 * Writes text out to the log file -- run bounceJUnitLogger() to restart the logging
	 * @param output writes the String provided out to the log file
	 */
	private synchronized void writeOutput(String output) {
		// Console output bypasses the log file entirely.
		if (this.target == TO_CONSOLE) {
			System.out.println(output);
			return;
		}
		try {
			// Append mode, reopened for every line, so a file deleted by bounceJUnitLogger is
			// recreated on the next write.
			FileWriter f = new FileWriter(makeLogPath(), true);
			try {
				f.write(output +"\n");
			} finally {
				f.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	
	private final void doLogger(int threshold, String msg) {
		if (this.level <= threshold) {
			writeOutput(formatOutput(threshold, msg));
		}
	}
	
	/**
	 * ########## STATIC METHODS
	 * ##########
	 */

	
	/**
	 * Tests to see if the int x is between the int values lo and hi
	 */
	private static boolean inrange(int lo, int x, int hi) {
		return (x >= lo && x <= hi);
	}
	
	
	/**
	 * Builds a timestamp by stringifying each calendar field;
	 * costly, so don't use this for high-performance logging.
	 */
	private static String manufactureDateAndTimeStamp() {
	    // e.g., yyyy-M-d HH:mm:ss.SSS
	    Calendar cal = Calendar.getInstance();
	    long milliseconds = cal.get(Calendar.MILLISECOND);
	    String year = ""+cal.get(Calendar.YEAR), 
	    month = ""+(cal.get(Calendar.MONTH)+1), // Calendar.MONTH is 0-based, so January prints as 1
	    day = ""+cal.get(Calendar.DAY_OF_MONTH),  
	    hour = ""+cal.get(Calendar.HOUR_OF_DAY), 
	    minute = ""+ cal.get(Calendar.MINUTE),
	    second = ""+ cal.get(Calendar.SECOND),
	    millis = ""+milliseconds;
	    
	    // Hour is padded with a space, minute and second with a zero, and month and day not at
	    // all. At 9:05:07.042 on 3 January the stamp reads "<year>-1-3  9:05:07.042".
	    if (hour.length() == 1)
	        hour = " " + hour;
	    if (minute.length() == 1)
	        minute = "0" + minute;
	    if (second.length() == 1)
	            second = "0" + second;
	    // Pads to three digits: 7 becomes "007", 42 becomes "042".
	    if (milliseconds < 10)
	        millis = "00" + millis;
	    else if (milliseconds < 100)
	        millis = "0" + millis;
	    return year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+"."+millis;
	}
	

	/**
	 * Returns the text label for a log level
	 */
	private static String textForLevel(int which) {
		String level = " [unknown level] ";
		switch (which) {
		// The case values must match DEBUG to ERROR, 1 to 5.
		case 1:
			level = " DEBUG ";
			break;
		case 2:
			level = " TRACE ";
			break;
		case 3:
			level = " INFO  ";
			break;
		case 4:
			level = " WARN  ";
			break;
		case 5:
			level = " ERROR ";
			break;
		default:
		}
		return level;
	}
	
	
	/**
	 * Full path of the log file in the current log directory
	 */
	private static String makeLogPath() {
		// Read on every write, so setDefaultPath takes effect at once for all loggers.
		return DEFAULT_PATH + "/" + FILENAME;
	}
	
}
