/*
 * Covers the properties tooling from loading to merging. PropertyPersistence turns text into typed
 * lines and writes them back. PropertyEditor applies edit, add and remove files to a base file,
 * and PropertyMerger marks replaced and added entries. PropertyUtil locates map files, copies the
 * listed files aside and later merges them back. The helpers read and write Latin-1 files and swap
 * "\n" for the platform line separator, so the expected strings hold on any platform. The last
 * test starts the programs in child JVMs.
 */
package com.dorroren.props;

import static org.junit.Assert.*;

import com.dorroren.utils.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesTest {
	/**
	 * Expected texts use "\n" while files use this separator, so write converts one way and read
	 * converts back.
	 */
	static final String NL = System.getProperty("line.separator");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(text.replace("\n", NL).getBytes(LATIN1));
		os.close();
		return f;
	}

	static String read(File f) throws IOException {
		FileInputStream is = new FileInputStream(f);
		// The buffer is sized to the file length so the whole small test file is read into it.
		byte[] b = new byte[(int) f.length()];
		is.read(b);
		is.close();
		return new String(b, LATIN1).replace(NL, "\n");
	}

	/**
	 * Both round-trip helpers build PropertyPersistence with the same arguments and work on
	 * in-memory streams, so no file is touched.
	 */
	static List<PropertyLine> load(String text) throws IOException {
		return new PropertyPersistence(true, LATIN1).load(new ByteArrayInputStream(text.getBytes(LATIN1)));
	}

	static String persist(List<PropertyLine> lines) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new PropertyPersistence(true, LATIN1).persist(lines, os);
		return new String(os.toByteArray(), LATIN1).replace(NL, "\n");
	}

	@Test
	public void persistenceKeepsCommentsBlankLinesOrderAndEqualsInValues() throws IOException {
		// The text has seven lines, but "noequals" has no "=" and is expected to vanish, leaving
		// six entries. Each of the two blank lines stays as its own entry, and "a=x=y" splits only
		// at the first "=".
		String text = "# head\nb=2\n\n\na=x=y\nnoequals\n#tail\n";
		List<PropertyLine> lines = load(text);
		assertEquals(6, lines.size());
		assertTrue(lines.get(0) instanceof PropertyLineComment);
		assertEquals(" head", lines.get(0).getValue());
		assertTrue(lines.get(2) instanceof PropertyLineWhiteSpace);
		assertEquals("a", ((PropertyLineProperty) lines.get(4)).getKey());
		assertEquals("x=y", lines.get(4).getValue());
		// "#tail" is seventh in the source but reports 5, its index in the loaded list.
		assertEquals(5, lines.get(5).getLineNumber());
		assertEquals("# head\nb=2\n\n\na=x=y\n#tail\n", persist(lines));

		// CRLF input comes back with the platform separator, which the helper turns into "\n".
		assertEquals("# head\nb=2\n\na=1\n", persist(load("# head\r\nb=2\r\n\r\na=1\r\n")));
		assertEquals(0, load("").size());
		// The no-argument constructor with platform bytes is expected to trim both the key and the
		// value of " k = v ".
		PropertyLineProperty trimmed = (PropertyLineProperty) new PropertyPersistence().load(new ByteArrayInputStream(" k = v ".getBytes())).get(0);
		assertEquals("k", trimmed.getKey());
		assertEquals("v", trimmed.getValue());
	}

	@Test
	public void editorEditsAddsRemovesAndSaves() throws IOException {
		File dir = tmp.getRoot();
		// Traced: base "# c, a=1, b=2"; over sets b to 20 and appends new=3; add appends "#added"
		// and z=9; remove drops a by key alone, since its value is empty.
		PropertyEditor editor = new PropertyEditor(write(dir, "base.properties", "# c\na=1\nb=2\n"));
		editor.editOrAddProperties(write(dir, "over.properties", "b=20\nnew=3\n"));
		editor.addProperty(write(dir, "add.properties", "#added\nz=9\n"));
		editor.removeProperty(write(dir, "rm.properties", "a=\n"));
		File out = new File(dir, "out.properties");
		editor.savePropertiesToFile(out);
		assertEquals("# c\nb=20\nnew=3\n#added\nz=9\n", read(out));
		// Empty lists and a missing remove file are expected to change nothing, so the saved text
		// stays the same.
		editor.removeProperty(Collections.<String>emptyList());
		editor.editOrAddProperties(Collections.<PropertyLine>emptyList());
		editor.removeProperty(new File(dir, "missing.properties"));
		editor.savePropertiesToFile(out);
		assertEquals("# c\nb=20\nnew=3\n#added\nz=9\n", read(out));

		PropertyEditor empty = new PropertyEditor(write(dir, "empty.properties", ""));
		empty.addProperty(write(dir, "one.properties", "k=v\n"));
		empty.savePropertiesToFile(out);
		assertEquals("k=v\n", read(out));
		// A missing base file makes the constructor throw IllegalStateException.
		try {
			new PropertyEditor(new File(dir, "missing.properties"));
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void mergerMarksReplacedAndAddedLines() throws IOException {
		File dir = tmp.getRoot();
		File merged = new File(dir, "merged.properties");
		// The target's order and its comment are kept, and the unchanged b stays plain. The
		// target's a=changed becomes a "#REPLACED:" comment followed by the source value a=old.
		// The source-only c=new is appended after an "#ADDED:" marker.
		PropertyMerger.mergeFiles(write(dir, "src.properties", "a=old\nb=same\nc=new\n"),
				write(dir, "target.properties", "# t\nb=same\na=changed\n"), merged);
		String[] out = read(merged).split("\n");
		assertEquals("# t", out[0]);
		assertEquals("b=same", out[1]);
		assertTrue(out[2], out[2].matches("#REPLACED: \\(.*\\) a=changed"));
		assertEquals("a=old", out[3]);
		assertTrue(out[4], out[4].startsWith("#ADDED: ("));
		assertEquals("c=new", out[5]);
		assertEquals(6, out.length);
	}

	@Test
	public void findMapFileErrorsAndKeptDirectories() throws IOException {
		File dir = tmp.getRoot();
		try {
			// A blank path gives IllegalArgumentException. A path to no file, or a map file whose
			// map entry points at an absent file, gives IllegalStateException.
			PropertyUtil.findMapFile(" ");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			PropertyUtil.findMapFile(new File(dir, "none").getPath());
			fail();
		} catch (IllegalStateException e) {
		}
		try {
			PropertyUtil.findMapFile(write(dir, "m.properties", "map=" + dir + "/absent\n").getPath());
			fail();
		} catch (IllegalStateException e) {
		}
		// The CONF list holds a blank entry and a file that does not exist. The key "other" has no
		// matching prefix directory.
		File second = write(dir, "second.properties", "CONF=a.properties, ,b.properties,gone.properties\nother=x.properties\n");
		File conf = tmp.newFolder("conf");
		write(conf, "a.properties", "");
		write(conf, "b.properties", "");
		// The map file's key is "Map" and the list uses "CONF", while the prefix key is "conf", so
		// case is expected not to matter. The "bad" prefix names a missing directory and is
		// expected to be left out of getPrefixPaths.
		PropertyUtil.PropertyMapLoadInfo info = PropertyUtil.findMapFile(
				write(dir, "map0.properties", "Map=" + second + "\nconf=" + conf + "\nbad=" + dir + "/nodir\n").getPath());
		assertEquals(second.getPath(), info.getPathToMapFile());
		assertEquals(Collections.singleton("conf"), info.getPrefixPaths().keySet());

		PropertyMapLoader loader = new PropertyMapLoader(new FileInputStream(second), info.getPrefixPaths());
		List<String> files = loader.getFileList();
		// Sorted so the check does not depend on list order; only a and b resolve to absolute
		// paths under conf.
		Collections.sort(files);
		assertEquals(Arrays.asList(new File(conf, "a.properties").getAbsolutePath(), new File(conf, "b.properties").getAbsolutePath()), files);
	}

	@Test
	public void stage1CopiesUnderTheMd5AndStage2MergesBack() throws IOException {
		File conf = tmp.newFolder("conf");
		File copies = tmp.newFolder("copies");
		File app = write(conf, "app.properties", "host=mine\nport=80\n");
		File second = write(tmp.getRoot(), "files.properties", "conf=app.properties\n");
		String map0 = write(tmp.getRoot(), "map0.properties", "map=" + second + "\nconf=" + conf + "\n").getPath();

		// stage1 is expected to copy each listed file into copies, named by the MD5 of its
		// absolute path. The app file is then overwritten with a newer version before stage2 runs.
		PropertyUtil.stage1(map0, copies.getPath());
		assertEquals("host=mine\nport=80\n", read(new File(copies, MD5Utils.getMD5Hash(app.getAbsolutePath()))));
		write(conf, "app.properties", "# v2\nhost=default\nport=80\n");
		PropertyUtil.stage2(map0, copies.getPath());
		// stage2 keeps the new "# v2" line, turns the shipped host line into a comment ending "
		// host=default" and follows it with the saved host=mine; port is unchanged, so it stays
		// plain.
		String[] merged = read(app).split("\n");
		assertEquals("# v2", merged[0]);
		assertTrue(merged[1].endsWith(" host=default"));
		assertEquals("host=mine", merged[2]);
		assertEquals("port=80", merged[3]);
	}

	/**
	 * Starts a child JVM on this test's classpath, with the optional extra entry placed first. The
	 * working directory and java.io.tmpdir are set to dir, and combined output goes to
	 * "<mainClass>.log". It returns the exit code.
	 */
	int run(File dir, String mainClass, String extraCp) throws Exception {
		String cp = (extraCp == null ? "" : extraCp + File.pathSeparator) + System.getProperty("java.class.path");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.io.tmpdir=" + dir, "-cp", cp, mainClass)
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, mainClass + ".log")).start();
		return p.waitFor();
	}

	@Test
	public void programsRunAsTheReadmeStartsThem() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "file1.properties", "# one\na=1\nb=2\n");
		write(dir, "file2.properties", "b=3\nc=4\n");
		// No arguments are passed, so PropertyEditor is expected to take file1 and file2 from the
		// working directory; file2 overrides b and adds c in out.properties.
		assertEquals(0, run(dir, "com.dorroren.props.PropertyEditor", null));
		assertEquals("# one\na=1\nb=3\nc=4\n", read(new File(dir, "out.properties")));

		File mapDir = tmp.newFolder("map");
		File conf = tmp.newFolder("conf");
		File app = write(conf, "app.properties", "k=custom\n");
		File second = write(mapDir, "files.properties", "conf=app.properties\n");
		write(mapDir, "map0.properties", "map=" + second + "\nconf=" + conf + "\n");
		// mapDir, which holds map0.properties, goes first on the child classpath, and no arguments
		// are passed.
		assertEquals(0, run(dir, "com.dorroren.props.CopyMe", mapDir.getPath()));
		write(conf, "app.properties", "k=shipped\nnew=1\n");
		assertEquals(0, run(dir, "com.dorroren.props.MergeMe", mapDir.getPath()));
		String[] merged = read(app).split("\n");
		assertTrue(merged[0].endsWith(" k=shipped"));
		assertEquals("k=custom", merged[1]);
		assertEquals("new=1", merged[2]);
	}
}
