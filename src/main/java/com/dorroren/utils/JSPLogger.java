package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for JSP pages in the archive server: a shared logger, and the
 * locations of the Tomcat, log and temp directories.
 */
public class JSPLogger {

     private final static  MNLogger log = MNLoggerImpl.getMNLogger(JSPLogger.class);
    
	 private final static Object sync_object = new Object();
	 private static FileLocations fileLocations = null;
	 
    static {
        // The temp directory is captured once at class load; later changes to java.io.tmpdir are
        // not seen.
        String value= System.getProperty("java.io.tmpdir");
		String tempDirectory = null;
		try {
	          tempDirectory = new File(value).getCanonicalPath();
            
        }
        catch (IOException e) {
            log.warn("java.io.tmpdir couldn't be canonicalized", e);
            // getTempDir then returns "error" rather than throwing.
            tempDirectory = "error";
        }
		// Null when the property is not set.
		String retainHome = System.getProperty("retain.server.home");
		setFileLocations(tempDirectory, retainHome);

    }
    
    /**
     * Reading under the same lock as setFileLocations makes the latest value visible to other
     * threads.
     */
    private static FileLocations getFileLocations() {
    	FileLocations temp;
    	synchronized (sync_object) {
    		temp = fileLocations;
    	}
    	return temp; 
    }
    
    /**
     * Both paths are swapped as one immutable object, so a reader never sees a temp directory from
     * one call and a home from another.
     */
    private static class FileLocations {
    	private final String tempDirectory;
    	private final String retainHome;
    	
		public FileLocations(String tempDirectory, String retainHome) {
			this.tempDirectory = tempDirectory;
			this.retainHome = retainHome;
		}
		public String getTempDirectory() {
			return tempDirectory;
		}
		public String getRetainHome() {
			return retainHome;
		}
    }
    
    /**
     * Replaces the values set by the static block, for every later caller.
     */
    public static void setFileLocations(String tempDirectory, String retainHome) {
    	synchronized (sync_object) {
    		fileLocations = new FileLocations(tempDirectory, retainHome);
		}
    }
    
    
   /**
    * 
    * @return the logger of this class, for use when main-line logging
    * is not available or for highly-important wording in a log file.
    */
	public static MNLogger getLogger() {
		return log;
	}
	
	
   /**
    * Returns the canonical path of the Tomcat base directory given by the
    * catalina.base property.
    * 
    * @return the pathname at the top of Tomcat, if found, or the temp path if not
    */
    public static String getTomcatPath() {
        String key = "catalina.base"; // key for current directory where tomcat is running
        String value = System.getProperty(key);
        if(value != null) {
	        try {
			  return new File(value).getCanonicalPath();
            }
    	    catch (IOException e) {
               log.error("Exception while trying to get temporary directory", e);
            }
        }
        log.warn("Couldn't find tomcat path - returning temp path");
        try {
        	// getTempDir returns the stored value. When canonicalizing failed at load, that value
        	// is "error" rather than an exception.
        	value = getTempDir();
        }
        catch (IOException e) {
        	log.fatal("Couldn't get tomcat or temp path", e);
        	value = "";
        }
        return value;
    }
    
    
   /**
    * @deprecated use getTomcatPath()
    * @return the value of the retain.server.home property.
    */
    @Deprecated
    public static String getRetainHome() {
    	return getFileLocations().getRetainHome();
    }
    

   /**
    * @return the Tomcat path, appended with 'logs' if it is not empty. 
    */
    public static String getLogPath() {
    	String path = getTomcatPath();
        // An empty Tomcat path stays empty rather than becoming a relative "logs".
        if (path.length() > 0)
            path += File.separator + "logs";
        return path;
    }
	
    /**
     * Builds the path of the current day's log file in the log directory,
     * from the given prefix, the date and the suffix.
     * 
     * @param prefix
     * @param suffix
     * @return the full path to the log file. 
     */
	public static String getCurrentLogFile(String prefix, String suffix) {
	    // The prefix is joined straight to the date with no separator. Prefix "server-" and suffix
	    // ".log" give ".../logs/server-yyyy-MM-dd.log".
	    String filename = getLogPath() + File.separator + prefix;
	    
	    // Stays in the file name when formatting the date fails.
	    String s = "invalid";
	    Date date = new Date();
	    try {
		  // A new formatter is built per call, since SimpleDateFormat is not thread-safe.
		  Format formatter = new SimpleDateFormat("yyyy-MM-dd");
	      s = formatter.format(date);	
	    }
	    catch (IllegalArgumentException e) { // this is a bad date!
		  ErrorHandle.reportError("getStringFromTSE", e);
		}
	    filename += s;
	    filename += suffix;
	    return filename;
	  }

	/**
	 * Returns the canonical java.io.tmpdir found at class load, or "error"
	 * if it couldn't be canonicalized.
	 * 
	 * @return the temp directory.
	 * @throws IOException
	 */
	public static String getTempDir() throws IOException {
		return getFileLocations().getTempDirectory();
	}

   /**
    * @return the local host name, prepended with "Retain-"
    */
    public static String getLocalHostName() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            String hostname = addr.getHostName();
            return "Retain-" + hostname;
        }
        catch (UnknownHostException e) {
            return "Retain-unknown";
        }
    }

    /**
     * Tries to determine if the OS this component is running on is NetWare.
     *
     * @return - true if it is running on an OS that says it is NetWare (may or may not be)
     */
    public static boolean isNetWare() {
		return System.getProperty("os.name").equalsIgnoreCase("NetWare");
	}
    
    /**
     * @return true if this code is running on a Linux machine
     */
    public static boolean isLinux() {
    	return System.getProperty("os.name").equalsIgnoreCase("Linux");
    }
    
    /**
     * Rather than bogging down the system with all the code to find the
     * version of Windows, we make a simple test.
     * 
     * @return true if this machine is not running Netware or Linux
     */
    public static boolean isWindows() {
    	// Any os.name other than NetWare or Linux reports true.
    	return (!isNetWare() && !isLinux());
    }
}
