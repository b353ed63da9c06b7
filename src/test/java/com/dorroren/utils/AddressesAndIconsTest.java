/*
 * Tests EMailAddress clean-up of display-name and address pairs, DMS lookups of image file names
 * by type number, domain extraction and bounded list access, and Decouple's folder ordering.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AddressesAndIconsTest {

	static String both(EMailAddress a) {
		return a.getDisplayName() + "|" + a.getAddress();
	}

	@Test
	public void emailAddressFixUps() {
		// A given name is kept while the address comes from inside the angle brackets. With a null
		// address, "Name <addr>" in the name field splits into both parts. A name that is only
		// "<addr>" becomes both name and address.
		assertEquals("Casey|ct@mail.example", both(EMailAddress.fixEMailAddress("Casey", "Casey T <ct@mail.example>")));
		assertEquals("Casey Tester|ct@mail.example", both(EMailAddress.fixEMailAddress("Casey Tester <ct@mail.example>", null)));
		assertEquals("ct@mail.example|ct@mail.example", both(EMailAddress.fixEMailAddress("<ct@mail.example>", "")));
		// A blank address leaves the address empty, and a null name takes the bracketed address as
		// the name.
		assertEquals("just a name|", both(EMailAddress.fixEMailAddress("just a name", " ")));
		assertEquals("ct@mail.example|ct@mail.example", both(EMailAddress.fixEMailAddress(null, "<ct@mail.example>")));
		EMailAddress none = EMailAddress.fixEMailAddress(null, null);
		assertEquals("|", both(none));
		// With both parts null, each part is empty and toString gives "<>".
		assertEquals("<>", none.toString());

		EMailAddress orig = EMailAddress.getPartiallyCorrectedEMailAddress("", "x@mail.example", "uuid-1", "CC");
		// Fixing an existing address keeps its uuid and distribution type. The empty display name
		// is filled with the address, which shows in both the RFC 822 and iCal forms.
		EMailAddress fixed = EMailAddress.fixEMailAddress(orig);
		assertEquals("uuid-1", fixed.getUuid());
		assertEquals("CC", fixed.getDistType());
		assertEquals("\"x@mail.example\"<x@mail.example>", fixed.getRFC822Address());
		assertEquals("CN=\"x@mail.example\":mailto:x@mail.example", fixed.getICalAddress());
		// A null input still gives an object, with a null distribution type.
		assertNull(EMailAddress.fixEMailAddress((EMailAddress) null).getDistType());
	}

	@Test
	public void itemAndFolderImagesAcrossTheirRanges() {
		// Each image depends on the type number and the read flag, and the checks sample bands of
		// types (the teens, 40s, 50s, 60s, 70s, 80s, 90s and above 100). Types -3 and 31, shown
		// with each flag value, give mail_opened.gif.
		assertEquals("appt_unread.gif", DMS.getItemImage(2, false));
		assertEquals("mail_opened.gif", DMS.getItemImage(-3, true));
		assertEquals("exchange/message_read.gif", DMS.getItemImage(18, true));
		assertEquals("exchange/message_unread.gif", DMS.getItemImage(120, false));
		assertEquals("nbb/tweet_unread.png", DMS.getItemImage(42, true));
		assertEquals("mail_opened.gif", DMS.getItemImage(31, false));
		assertEquals("gmail/appt_opened.gif", DMS.getItemImage(54, true));
		assertEquals("gmail/mail_unread.gif", DMS.getItemImage(60, false));
		assertEquals("mobile/sms.png", DMS.getItemImage(78, false));
		assertEquals("mobile/fldr_device.png", DMS.getItemImage(85, false));
		assertEquals("bes/msg.png", DMS.getItemImage(92, false));
		assertEquals("bes/fldr_device.png", DMS.getItemImage(95, false));
		assertEquals("fl_mlbx.gif", DMS.getFolderImage(1));
		assertEquals("bes/fldr_events.png", DMS.getFolderImage(82));
		// Folder types 45 and -1 fall back to fl_fldr.gif.
		assertEquals("fl_fldr.gif", DMS.getFolderImage(45));
		assertEquals("fl_fldr.gif", DMS.getFolderImage(-1));
	}

	@Test
	public void domainSafeListReturnAndFolderOrder() {
		// The domain is the text after "@" without the closing ">". Text with no "@", or null,
		// gives "".
		assertEquals("mail.example", DMS.getDomain("\"A\" <a@mail.example>"));
		assertEquals("", DMS.getDomain("nobody"));
		assertEquals("", DMS.getDomain(null));

		List<String> l = Arrays.asList("a", "b", "c");
		// Index 1 is in range and returns "b". Index 5 is out of range, so the fallback index 0 is
		// used. When both indexes are out of range, IndexOutOfBoundsException is thrown.
		assertEquals("b", DMS.safeListReturn(l, 1, 0, "t"));
		assertEquals("a", DMS.safeListReturn(l, 5, 0, "t"));
		try {
			DMS.safeListReturn(l, -1, 9, "t");
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
		try {
			// A null list gives IllegalStateException whose message ends with the given tag.
			DMS.safeListReturn(null, 0, 0, "t");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().endsWith(" t"));
		}

		// Sample orders: 2 gives 0, 22 gives 1 and 87 gives 85, while 27, -1 and 88 all give 88.
		assertEquals(0, Decouple.getFolderOrder(2));
		assertEquals(1, Decouple.getFolderOrder(22));
		assertEquals(88, Decouple.getFolderOrder(27));
		assertEquals(88, Decouple.getFolderOrder(-1));
		assertEquals(88, Decouple.getFolderOrder(88));
		assertEquals(85, Decouple.getFolderOrder(87));
	}
}
