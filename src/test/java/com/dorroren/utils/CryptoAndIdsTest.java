/*
 * Checks the AES string round trip, the case-insensitive address-book ids built on MD5Utils, and
 * the Base64 stub and attachment ids, which encode a record and decode it back into fields.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

public class CryptoAndIdsTest {

	@Test
	public void aesRoundTripAndWrongSecret() throws IOException {
		// Umlauts, sharp s, the euro sign and a CJK character make the round trip cover multi-byte
		// characters. The cipher text is lowercase hex, and a wrong secret is expected to raise
		// IOException.
		String plain = "Gr\u00fc\u00dfe \u20ac \u4e21";
		String hex = AES.encrypt(plain, "secret");
		assertTrue(hex.matches("[0-9a-f]+"));
		assertEquals(plain, AES.decrypt(hex, "secret"));
		try {
			AES.decrypt(hex, "other");
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void hashesIgnoreCase() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.getMD5Hash(""));
		// The parts are lowercased and joined with ".", so "DOM" and "Po" hash the same as
		// "dom.po".
		assertEquals(MD5Utils.getMD5Hash("dom.po"), AddressBookUtils.generatePOID("DOM", "Po"));
		assertEquals(AddressBookUtils.generateAltHash("d", "p", "box"), AddressBookUtils.generateAltHash("D", "P", "BOX"));
		assertEquals(MD5Utils.getMD5Hash("d.p.list"), AddressBookUtils.generateDLID("d", "p", "List"));
	}

	@Test
	public void stubIdsReadBack() {
		String id = StubUtils.generateStubID(new StubUtils.StubRecord("mail-55", 500));
		assertFalse(id.contains("\n"));
		StubUtils.StubRecord r = StubUtils.getEMailIDFromStubID(id);
		assertEquals("mail-55", r.getEmailID());
		assertEquals(Long.valueOf(500), r.getStubVersion());
		assertEquals("retain", r.getVendor());

		// Empty, null and non-Base64 input, and an encoded "sv" that is not a number, are each
		// expected to give a null id, version -1 and vendor "unknown" rather than throwing.
		for (String bad : new String[] {"", null, "not base64 !", Base64.encodeObject("sv=abc", 8)}) {
			StubUtils.StubRecord u = StubUtils.getEMailIDFromStubID(bad);
			assertNull(u.getEmailID());
			assertEquals(Long.valueOf(-1), u.getStubVersion());
			assertEquals("unknown", u.getVendor());
		}
	}

	@Test
	public void attachmentIdsReadBackDecoded() {
		String id = StubUtils.generateAttachmentID(new StubUtils.AttachmentRecord("doc/1+2", "tag a", 42, true));
		// docID and tagID are stored URL-encoded, so "doc/1+2" appears as "doc%2F1%2B2" unless
		// decoding is asked for; gzip true reads back as "1".
		Map<String, String> m = StubUtils.getAttachmentIDAsMap(id, true);
		assertEquals("doc/1+2", m.get("docID"));
		assertEquals("tag a", m.get("tagID"));
		assertEquals("42", m.get("docSize"));
		assertEquals("1", m.get("gzip"));
		assertEquals("doc%2F1%2B2", StubUtils.getAttachmentIDAsMap(id, false).get("docID"));
		// A bare Base64 "k=v" string also parses into a map entry.
		assertEquals("v", StubUtils.getAttachmentIDAsMap(Base64.encodeObject("k=v", 2), false).get("k"));
	}
}
