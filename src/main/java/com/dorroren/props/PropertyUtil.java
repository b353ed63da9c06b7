/*
 * Copies and merges properties files in two stages driven by a location file. findMapFile reads
 * that file: its "map" entry names a mapping file, and its other entries name existing directories
 * keyed by prefix. PropertyMapLoader then turns the mapping file and those prefixes into a list of
 * file paths. stage1 copies each listed file into a directory under the MD5 hash of its path.
 * stage2 rebuilds the list and merges each hashed copy with the file at its listed path, so both
 * stages must use the same directory and the lists must produce the same path strings.
 */
package com.dorroren.props;

import com.dorroren.io.SStreamer;
import com.dorroren.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertyUtil {
	/**
	 * Holds what findMapFile found: directories keyed by prefix name and the path of the mapping
	 * file.
	 */
	public static class PropertyMapLoadInfo
	{
		private final Map<String,File> prefixPaths;
		private final String pathToMapFile;

		public PropertyMapLoadInfo(Map<String, File> prefixPaths, String pathToMapFile)
		{
			this.prefixPaths = prefixPaths;
			this.pathToMapFile = pathToMapFile;
		}
		public Map<String, File> getPrefixPaths()
		{
			return prefixPaths;
		}
		public String getPathToMapFile()
		{
			return pathToMapFile;
		}
		@Override
		public String toString()
		{
			// Caps the printed prefix entries at ten, with the rest left out.
			final int maxLen = 10;
			StringBuilder builder = new StringBuilder();
			builder.append("PropertyMapLoadInfo [getPathToMapFile()=");
			builder.append(getPathToMapFile());
			builder.append(", getPrefixPaths()=");
			builder.append(getPrefixPaths() != null ? toString(getPrefixPaths().entrySet(), maxLen) : null);
			builder.append("]");
			return builder.toString();
		}
		private String toString(Collection<?> collection, int maxLen)
		{
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			int i = 0;
			for (Iterator<?> iterator = collection.iterator(); iterator.hasNext()
					&& i < maxLen; i++)
			{
				if (i > 0)
					builder.append(", ");
				builder.append(iterator.next());
			}
			builder.append("]");
			return builder.toString();
		}
	}
	/**
	 * A file that fails to copy is reported and skipped, and the remaining files are still copied.
	 * The summary shows whether any copy succeeded.
	 */
	public static void stage1(String fileMapFilePath, String copyFilesToThisDirectory) throws IOException
	{
		File destDir = new File(copyFilesToThisDirectory);
		if (!destDir.exists()) { throw new IllegalArgumentException(copyFilesToThisDirectory + " is not an existing directory."); }
		List<String> allFiles = findFullFileLocations(fileMapFilePath);

		System.out.println("Found these files...");

		InputStream is = null;
		OutputStream os = null;
		boolean atLeastOne = false;
		// Copy all mapped files into the destination directory, named by the MD5 hash of their path
		for (String string : allFiles)
		{
			// The hash of the full path string becomes the copy's name, and stage2 computes the
			// same hash to find it again.
			String destFileName = MD5Utils.getMD5Hash(string);
			System.out.println("\t" + string + " => " + destFileName);
			File dest = new File(copyFilesToThisDirectory, destFileName);
			try
			{
				is = new FileInputStream(string);
				os = new FileOutputStream(dest);
				new SStreamer().copy(is, os);
				atLeastOne = true;
			} catch (IOException e)
			{
				System.err.println(e);
			} finally
			{
				close(is);
				close(os);
			}
		}
		if (atLeastOne)
		{
			System.out.println("Files are all copied to " + copyFilesToThisDirectory);
		} else
		{
			System.err.print("NO FILES COPIED");
		}

	}

	/**
	 * Files with no hashed copy, or whose target cannot be written, are skipped. An IOException
	 * from a merge or copy stops the remaining files.
	 */
	public static void stage2(String baseMapFilePath, String filesWereCopiedHereInStageOne) throws IOException
	{
		List<String> allFiles = findFullFileLocations(baseMapFilePath);

		System.out.println("Found these files...");

		InputStream is = null;
		OutputStream os = null;

		// Merge each copied file back into its original location
		for (String string : allFiles)
		{
			File finalFile = new File(string);
			File sourceFile = new File(filesWereCopiedHereInStageOne, MD5Utils.getMD5Hash(string));

			if (!sourceFile.exists())
			{
				System.out.println(sourceFile + " doesn't exist, skip merge.");
				continue;
			}

			if (!finalFile.canWrite())
			{
				System.out.println("No write access to " + finalFile + ", skip merge");
				continue;
			}

			System.out.println("Merge " + sourceFile + " into " + finalFile + " ...");

			// The merge result goes to a temporary file first and is then copied over the target,
			// and the temporary file is deleted afterwards in every case.
			File mergeFile = File.createTempFile("tmp", ".merge");

			try
			{
				PropertyMerger.mergeFiles(sourceFile, finalFile, mergeFile);
				is = new FileInputStream(mergeFile);
				os = new FileOutputStream(finalFile);
				new SStreamer().copy(is, os);
			} finally
			{
				close(is);
				close(os);
				if (mergeFile != null)
				{
					mergeFile.delete();
				}
			}
		}
	}

	/**
	 * Builds the file list from the location file and the mapping file it names, closing the
	 * mapping file afterwards.
	 */
	private static List<String> findFullFileLocations(String fileMapFilePath) throws IOException
	{
		System.out.println("Finding all files ...");

		PropertyMapLoadInfo mapInfo = findMapFile(fileMapFilePath);

		System.out.println(mapInfo);


		InputStream is = null;
		List<String> allFiles = new ArrayList<String>();
		try
		{
			System.out.println("Opening the mapping file ... " + mapInfo.getPathToMapFile());
			is = new FileInputStream(mapInfo.getPathToMapFile());

			PropertyMapLoader loader = new PropertyMapLoader(is, mapInfo.getPrefixPaths());
			allFiles = loader.getFileList();
		} finally
		{
			close(is);
		}
		return allFiles;
	}

	/**
	 * Throws IllegalArgumentException for a null or blank path and IllegalStateException when the
	 * location file is missing or has no usable map entry.
	 */
	public static PropertyMapLoadInfo findMapFile(String fileMapFilePath) throws IOException
	{
		if (isEmpty(fileMapFilePath)) { throw new IllegalArgumentException("Must provide path to file location properties file!"); }

		File fileLocationFile = new File(fileMapFilePath);

		if (!(fileLocationFile.exists() && fileLocationFile.isFile())) { throw new IllegalStateException(fileMapFilePath + " doesn't exist!"); }

		Properties fileLocationProperties = new Properties();
		InputStream is = null;
		try
		{
			is = new FileInputStream(fileLocationFile);
			fileLocationProperties.load(is);
		} finally
		{
			close(is);
		}

		String propertyMapFilePath = null;

		Map<String, File> fileLocations = new HashMap<String, File>();
		Enumeration<String> propNames = (Enumeration<String>) fileLocationProperties.propertyNames();
		while (propNames.hasMoreElements())
		{
			String propertyName = propNames.nextElement();
			String propertyValue = fileLocationProperties.getProperty(propertyName);

			// The key is matched ignoring case; if several keys match, the one enumerated last
			// wins.
			if (propertyName.equalsIgnoreCase("map"))
			{
				propertyMapFilePath = propertyValue;
				continue;
			}

			File directory = new File(propertyValue);
			// Entries whose value is not an existing directory are dropped without notice.
			if (directory.exists() && directory.isDirectory())
			{
				fileLocations.put(propertyName, directory);
			}
		}

		if (propertyMapFilePath != null)
		{
			File propertyMapFile = new File(propertyMapFilePath);
			if (!propertyMapFile.exists() || !propertyMapFile.isFile())
			{
				System.out.println(propertyMapFilePath + " doesn't exist...");
				propertyMapFilePath = null;
			}
		}

		if (propertyMapFilePath == null) { throw new IllegalStateException("Map file (as defined in first map file) undefined or nonexistent."); }

		return new PropertyMapLoadInfo(fileLocations, propertyMapFilePath);
	}


	/**
	 * Does nothing on null, and prints the stack trace of a failed close instead of throwing it,
	 * so it can run in finally blocks.
	 */
	public static void close(InputStream is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void close(OutputStream os)
	{
		if (os != null)
		{
			try
			{
				os.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * True for null or for text that is only whitespace, such as "  ".
	 */
	public static boolean isEmpty(String s)
	{
		if (s == null)
		{
			return true;
		} else if (s.trim().length() == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}


	/**
	 * Runs only the second stage, with fixed paths for the location file and the copy directory.
	 */
	public static void main(String[] args) throws IOException
	{
		String fileMapFilePath = "c:\\users\\someuser\\desktop\\test\\map.properties";
		String copyFilesToThisDirectory = "c:\\users\\someuser\\desktop\\test\\copy";
		stage2(fileMapFilePath, copyFilesToThisDirectory);
	}
}
