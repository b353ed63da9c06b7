/*
 * Tests for storing configuration objects as XML files in the folder given by
 * XMLConfig.getStoragePath(). Each file is named after the class with a ".cfg" extension. The
 * @Before method creates that folder and the @After method deletes the files in it, so no test
 * reads a file left by another. The tests cover saving and loading a SampleConfig, writing a map
 * field by field, resolving the caller's own file, and round trips through DebugSerializer and
 * XStreamHelper in a temporary folder.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Public fields with defaults plus one private field; hidden() exposes the private value so a test
 * can tell whether a save wrote non-public fields.
 */
class SampleConfig extends XMLConfig {
	public String name = "default";
	public int count;
	public List<String> items = new ArrayList<String>();
	private String hidden = "h";

	String hidden() {
		return hidden;
	}
}

public class XMLConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File cfg;

	@Before
	public void makeCfgFolder() {
		cfg = new File(XMLConfig.getStoragePath());
		// The storage path must end in "cfg"; the path itself is the failure message.
		assertTrue(cfg.getPath(), cfg.getPath().endsWith("cfg"));
		cfg.mkdirs();
	}

	@After
	public void removeCfgFiles() {
		// Deletes the files directly inside the folder; File.delete does not remove non-empty
		// subfolders.
		for (File f : cfg.listFiles()) f.delete();
	}

	@Test
	public void saveThenLoadIgnoringUnknownElements() throws Exception {
		SampleConfig c = new SampleConfig();
		c.name = "saved";
		c.count = 7;
		c.items.add("one");
		c.save();
		File file = new File(cfg, "SampleConfig.cfg");
		assertTrue(file.exists());
		// Saving writes only the ".cfg" file, with no ".test" file beside it.
		assertFalse(new File(cfg, "SampleConfig.test").exists());

		// Here load gets the fully qualified class name; the next test passes only "SampleConfig".
		SampleConfig back = (SampleConfig) XMLConfig.load("com.dorroren.utils.SampleConfig");
		assertEquals("saved", back.name);
		assertEquals(7, back.count);
		assertEquals("[one]", back.items.toString());

		// The file is rewritten by hand with an element that matches no field and a count of 9;
		// loading must skip the unknown element and still read count.
		FileWriter w = new FileWriter(file);
		w.write("<com.dorroren.utils.SampleConfig><unknown>1</unknown><count>9</count></com.dorroren.utils.SampleConfig>");
		w.close();
		SampleConfig withUnknown = (SampleConfig) new SampleConfig().loadClass(SampleConfig.class);
		assertEquals(9, withUnknown.count);
	}

	@Test
	public void saveMapWritesFieldsAndPublicMembers() throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		// name is given as a one-element String array and count as an Integer; "nofield" matches
		// no field. The angle brackets in the value must survive the XML round trip.
		m.put("name", new String[] {"from <map>"});
		m.put("count", 5);
		m.put("hidden", "x");
		m.put("nofield", "y");
		XMLConfig.saveMap(SampleConfig.class, m);
		SampleConfig c = (SampleConfig) XMLConfig.load("SampleConfig");
		assertEquals("from <map>", c.name);
		assertEquals(5, c.count);
		assertEquals("x", c.hidden());

		// Unlike saveMap, this variant writes only public members, so the private field reads back
		// as null.
		XMLConfig.saveMapUsingPublicMembers(SampleConfig.class, m);
		c = (SampleConfig) XMLConfig.load("SampleConfig");
		assertEquals("from <map>", c.name);
		assertEquals(5, c.count);
		assertNull(c.hidden());
	}

	@Test
	public void loadWithoutANameReadsTheCallersFile() throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", "mine");
		// The file is named after this test class, so load("") and load() both find it by the
		// calling class.
		XMLConfig.saveMap(new File(cfg, "XMLConfigTest.cfg"), SampleConfig.class, m);
		assertEquals("mine", ((SampleConfig) XMLConfig.load("")).name);
		assertEquals("mine", ((SampleConfig) XMLConfig.load()).name);
	}

	@Test
	public void debugSerializerRoundTrip() throws Exception {
		DebugSerializer.setSerializationPath(tmp.getRoot().getPath() + "/");
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("when", new java.util.Date(0));
		// A non-ASCII string and the epoch Date check that these values come back equal.
		m.put("text", "gr\u00fc\u00dfe");
		DebugSerializer.serialize(m, "dbg");
		assertTrue(DebugSerializer.wasSerialized("dbg"));
		assertEquals(m, DebugSerializer.deserialize("dbg"));
		DebugSerializer.deleteSerialization("dbg");
		assertFalse(DebugSerializer.wasSerialized("dbg"));
	}

	@Test
	public void xstreamHelperToAndFromXmlAndFiles() throws Exception {
		List<String> l = new ArrayList<String>();
		l.add("a");
		assertEquals(l, XStreamHelper.fromXML(XStreamHelper.toXML(l)));
		String f = new File(tmp.getRoot(), "l.xml").getPath();
		XStreamHelper.toXMLFile(l, f);
		assertEquals(l, XStreamHelper.fromXMLFile(ArrayList.class, f));
		// A missing file gives an empty ArrayList.
		assertEquals(new ArrayList<String>(), XStreamHelper.fromXMLFile(ArrayList.class, f + ".missing"));
	}
}
