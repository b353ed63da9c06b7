/*
 * Checks LocalizeBundle's lookup across a language bundle, its base bundle and the default locale,
 * with the key itself as the fallback. It also checks that ReloadingProperties keeps old values
 * until forceReload.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import com.dorroren.web.URLUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void alizeStringLooksUpBundlesAndFallsBackToTheKey() {
		// A key in the "de" bundle gives "Hallo". A key only in the base bundle gives the base
		// value. A missing key or missing bundle returns the key.
		assertEquals("Hallo", LocalizeBundle.alizeString("de", "messages/testbundle", "greeting"));
		assertEquals("base", LocalizeBundle.alizeString("de", "messages/testbundle", "onlybase"));
		assertEquals("missing.key", LocalizeBundle.alizeString("de", "messages/testbundle", "missing.key"));
		assertEquals("greeting", LocalizeBundle.alizeString("de", "messages/nosuchbundle", "greeting"));
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMAN);
			// An empty or null language uses the default locale, which finally restores.
			assertEquals("Hallo", LocalizeBundle.alizeString("", "messages/testbundle", "greeting"));
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("Hello", LocalizeBundle.alizeString(null, "messages/testbundle", "greeting"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void reloadingPropertiesSeesAChangedFile() throws Exception {
		// The test bundle's path locates the classpath root two levels up, and the temporary
		// properties file is written there so the resource name "/reloading-test.properties" finds
		// it.
		File bundle = new File(URLUtils.getDecodedServletFilePath("messages/testbundle.properties"));
		File f = new File(bundle.getParentFile().getParentFile(), "reloading-test.properties");
		write(f, "v=1\n");
		try {
			ReloadingProperties rp = new ReloadingProperties("/reloading-test.properties");
			assertEquals("1", rp.getProperty("v"));
			write(f, "v=2\n");
			// Even with the changed file's time moved 5 seconds later, the old value is still
			// served until forceReload.
			f.setLastModified(f.lastModified() + 5000);
			assertEquals("1", rp.getProperty("v"));
			rp.forceReload();
			assertEquals("2", rp.getProperty("v"));
			// An absent key returns the given default.
			assertEquals("d", rp.getProperty("none", "d"));
		} finally {
			// Deleting the file keeps later runs from seeing the changed value.
			f.delete();
		}
	}

	static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
