/*
 * Checks the text that BasicConfig and QueryGeneratorParams build in toString, including the note
 * QueryGeneratorParams adds when its search items are incomplete.
 */
package com.dorroren.shared.indexing;

import static org.junit.Assert.*;

import com.dorroren.utils.SMTPParams;

import java.net.URI;
import java.util.Arrays;

import org.junit.Test;

public class IndexingValuesTest {

	@Test
	public void valueClassesDescribeThemselves() {
		BasicConfig c = new BasicConfig(URI.create("file:/idx"), true, false, true,
				new SMTPParams("mx:25", "to@x", "from@x", "user", "pw"), "srv1", "fs");
		String s = c.toString();
		assertTrue(s, s.startsWith("serverid=srv1,stype=fs,indexpath=file:/idx,initDone=true,initNotify=false,mailErrors=true,smtpParams="));
		assertTrue(s, s.contains("mx:25") && s.contains("to@x") && s.contains("from@x"));

		QueryGeneratorParams q = new QueryGeneratorParams(10, 20);
		q.setTags(Arrays.asList(new TagSearch("red", "t1")));
		assertTrue(q.toString().contains("ranges from 10 TO 20"));
		assertTrue(q.toString().contains("tags=[TagSearch [naturalID=t1, value=red]]"));
		// With search type, operator and phrase unset, the text ends with the illegal-structure
		// note.
		assertTrue(q.toString().endsWith("ILLEGAL Structure - at least one core search item is NULL!"));
		q.setSearchType(new String[] {"subject"});
		q.setSearchOperator(new String[] {"is"});
		q.setSearchPhrase(new String[] {"hello"});
		// Once all three are set, they appear on "\r\n"-separated lines after a connector of "and"
		// that the test never set.
		assertTrue(q.toString().contains("SearchConn:\t and\r\nSearchType:\t subject\r\nSearchOp:\t is\r\nSearchPhrase:\t hello"));
	}
}
