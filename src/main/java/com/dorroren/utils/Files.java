/*
 * Checks whether a directory can be written to, lists its files by suffix, and creates directory
 * trees with retries. Both checkWrite overloads can call mkdirsWithRetry, which makes one
 * immediate attempt through wrapMkdirs and then falls back to retryMkdirs, which sleeps before
 * each later try.
 */
package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;

public class Files {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(Files.class);

	private static final long MKDIR_RETRY_SLEEP_MILLIS = 25;
	private static final long MKDIR_RETRY_NUMBER = 5;

	public static boolean checkWrite(String dirname) {
		return checkWrite(dirname, true);
	}

	public static boolean checkWrite(String dirname, boolean createTreeIfNotExists) {
		boolean result = false;
		File dir = new File(dirname);
		// A missing directory is created only when asked, so checkWrite(dirname, false) just
		// reports false for it.
		if (!dir.exists() && createTreeIfNotExists) {
			log.trace("Creating "+dirname);
			mkdirsWithRetry(dir);
		}
		if (!dir.exists()) {
			return result;
		}
		if (!dir.isDirectory())
				return result;

		FileOutputStream fout = null;
		PrintStream ps = null;
		try {
			// Write access is proven only by really writing test.txt in the directory; any
			// IOException here gives false.
			fout = new FileOutputStream(dirname+"/test.txt");
			ps = new PrintStream(fout);
			ps.println("Test for file access");
			result = true;
		} catch (IOException e) {
			result = false;
		}
		finally
		{
		  try
		  {
            // Closing the PrintStream also closes fout, and closing fout a second time does no
            // harm.
            if (ps != null)
    			    ps.close();
		    if (fout != null)
		        fout.close();		    
		  } 
		  catch (IOException e)
		  {
		      e.printStackTrace();
		  }
		}
		return result;
	}

	 public static String[] getFileList(String dirName, final String ext) {
    File dir = new File(dirName);
    FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File folder, String name) {
            return name.endsWith(ext);
        }
    };

    String[] children;
    // "*" means no filter at all; any other ext is matched with endsWith, so "txt" matches
    // "report.txt" and also "notestxt".
    if (ext.equals("*"))
      children = dir.list();
    else children = dir.list(filter);
    return children;
	}
	
  /**
   * Waits in proportion to the number of the attempt, then tries to create
   * the directory, including any necessary but nonexistent parent directories,
   * once more.
   * @return if the mkdirs() was successful, then after exit if the
   *         directory exists then true else, false.
   */
  private static boolean retryMkdirs (File f, long curTries)
  {
    try {
      Thread.sleep(MKDIR_RETRY_SLEEP_MILLIS * curTries);
    } catch (InterruptedException ex) {
      // Restores the interrupt flag but still makes the mkdirs attempt.
      Thread.currentThread().interrupt();
    }
    return wrapMkdirs(f);
  }
  
  private static boolean wrapMkdirs (File f) {
    boolean created = f.mkdirs();
    if (!created) {
      // mkdirs returns false when the directory already exists, for example if another thread made
      // it, so an existing directory counts as success.
      created = f.exists();
    }
    return created;
  }
  
  public static boolean mkdirsWithRetry (File f)
  {
    long curTries = 0;
    boolean created = wrapMkdirs(f);
    if (!created) {
      // At most 5 retries, sleeping 25, 50, 75, 100 and 125 ms, or 375 ms in all before giving up.
      for (;curTries < MKDIR_RETRY_NUMBER && !created; curTries++) 
      {
        created = retryMkdirs(f, curTries + 1);
      }
    }
    if (!created) {
      log.error("Warning: " + f.getAbsolutePath() + " couldn't be created.");
    }
    return created;
  }  
}
