/*
 * Writes objects to XML files with XStream and reads them back. Files go to a directory held in
 * static state shared by all callers. The same static alias list is applied to each XStream before
 * it writes or reads, so aliases added by addAliasing affect every later call. serialize,
 * wasSerialized and deleteSerialization all resolve a name to path + name + ".xml", so the three
 * agree on which file they refer to.
 */
package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 *
 * This class is used for serializing and deserializing of java
 * objects, to aid in the debugging process of large scale java applications
 * only use this class in debugging applications
 *
 */
public class DebugSerializer {

	private final static MNLogger log =
	MNLoggerImpl.getMNLogger(DebugSerializer.class);


	private static final String TEMP = "/tmp/retain/";

	private static boolean debugSerializerEnabled = false;
	/**
	 * Joined to file names by plain concatenation, so a path set here needs its trailing
	 * separator, as in the default.
	 */
	private static String filepath = TEMP;

	// Custom alias(es), stored as name/type pairs
	private static final List<Object> aliases = new Vector<Object>();
	static {
		addAliasing("HashMap", HashMap.class);
		addAliasing("Date", Date.class);
	}

	private static final void doAliasing(final XStream xs) {
		// The list is flat, with the name at even positions and its type at the following odd
		// position, so the loop steps by two.
		for (int i = 0; i < aliases.size(); i+=2) {
			xs.alias((String)aliases.get(i),(Class<?>)aliases.get(i+1));
		}
	}

	public static void addAliasing(final String name, final Class<?> type) {
		aliases.add(name);
		aliases.add(type);
	}

	private static final String buildOutputPath(final String filename) {
		return filepath + filename;
	}

	public static boolean getDebugSerializerEnabled() {
		return debugSerializerEnabled;
	}

	public static void setDebugSerializerEnabled(boolean enabled) {
		debugSerializerEnabled = enabled;
	}

	public static void setSerializationPath(String path) {
		DebugSerializer.filepath = path;
	}

	public static String getSerializationPath() {
		return DebugSerializer.filepath;
	}

	public static void serialize(final Object object, final String name) {
        serialize(object, name, name + ".xml");
    }

	/**
	 * The XML string is built in memory before the file is opened. IO failures are not rethrown;
	 * they only change the debug message logged in the finally block, so callers cannot tell from
	 * the return that the write failed.
	 */
	public static void serialize(final Object object,
			final String classname,
			final String filename)
	{
		String filepathname = null;
		boolean error = false;

		final XStream xs =
			new XStream(
				new JDomDriver());

		doAliasing(xs);

		try {
			final String details = xs.toXML(object);
			final String fn = buildOutputPath(filename);
			final BufferedWriter bw = new BufferedWriter(new FileWriter(new File(fn)));
			try {
				bw.write(details);
			} finally {
				bw.close();
			}
			filepathname = fn;
		}
		catch(UnsupportedEncodingException e) {
			error = true;
		}
		catch(IOException e) {
			error = true;
		}
        finally {
            log.debug(
            		(error)?"The serialization of " + 
	        		classname + " failed..." :
	        		"The serialization of " + 
	        		classname + " succeeded at " + filepathname + "...");
        }
	}

	public static Object deserialize(final String classname)
        throws FileNotFoundException, Exception
	{
        // Looks for the file name that serialize(object, name) writes.
        return deserialize(null,classname+ ".xml");
	}

	public static Object deserialize(final String classname, final String filename)
	throws FileNotFoundException, Exception {
		String xml = null;
		final XStream xs = new XStream(
				new DomDriver());

		doAliasing(xs);

		final String fn = buildOutputPath(filename);
		final File f = new File(fn);
		// A missing file fails fast with FileNotFoundException before any buffer is allocated.
		if (!f.exists())
			throw new FileNotFoundException();

		// read in file
		final long len = f.length();
		// Sized from the byte length, which is an upper bound on the chars decoded; the loop below
		// may fill less, and only the filled part becomes the string.
		char[] cbuf = new char[(int)len];
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(f));
			// The file may hold fewer chars than bytes, and a read may stop early, so read to the end.
			int cnt = 0, n;
			while (cnt < len && (n = br.read(cbuf, cnt, (int)len - cnt)) > 0)
				cnt += n;

			if (cnt > 0)
				xml = new String(cbuf, 0, cnt);
		}
		finally {
			if (br != null) {
				try {
					br.close();
				}
				catch(IOException e) {
					log.error(e);
				}
			}
		}
		return xs.fromXML(xml);
	}

	/**
	 * Builds the same path as serialize(object, name), so it reports whether that call's file
	 * exists.
	 */
	public static boolean wasSerialized(final String name) {
		return new File(getSerializationPath() + name + ".xml").exists();
	}

	public static void deleteSerialization(final String name) {
		if (!new File(getSerializationPath() + name + ".xml").delete()) {
			// A failed delete, including a missing file, prints this warning to standard output
			// and does not throw.
			System.out.println("Warning: couldn't remove");
		}
	}
}
