/*
 * Maps numeric item subtypes and folder type codes to relative icon image paths, and also offers
 * extraction of the domain from an address and a bounds-checked list lookup. getItemImage sends an
 * item subtype to one of several private mappers by numeric band (below 14, 30–51, 52–77, 78–87,
 * 88–97) and resolves everything else, 14–29 and 98 upward, in its own switch. Each mapper builds
 * a path under its own directory, sometimes with a read/unread suffix. getFolderImage is a single
 * switch with its own numbering. Every mapper logs unmapped codes at trace level through the
 * shared logger and returns a default image instead of failing.
 */
package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.regex.Pattern;

/**
 *
 * This class provides utility methods such as determining the files for item and folder icons
 *
 */
public class DMS
{
	/**
	 * Precompiled once and reused by getDomain to split an address on each '@'.
	 */
	public static final Pattern AT_SEP = Pattern.compile("@");

	/**
	 * Shared by all the mappers and by safeListReturn, which log unmapped codes or remapped
	 * indexes through it.
	 */
	private final static MNLogger log =
			MNLoggerImpl.getMNLogger(DMS.class);

	
	public static String getItemImage(int subtype, boolean read)
	{
		// The bands are checked in order and leave gaps, so subtypes 14–29 and 98 upward fall
		// through to the switch below; negative values count as below 14 and go to getGWImage.
		if (subtype < 14)
			return getGWImage(subtype, read);
		else if (subtype > 29 && subtype < 52)
			return getNBBImage(subtype, read);
		else if (subtype >= 52 && subtype < 78)
			return getGMailImage(subtype, read);
		else if (subtype >= 78 && subtype < 88)
			return getMobileImage(subtype, read);
		else if (subtype >= 88 && subtype < 98)
			return getBlackBerryImage(subtype, read);

		// This branch uses "read"/"unread", while getGWImage and getGMailImage use
		// "opened"/"unread" for the same flag.
		String suffix = (read) ? "read" : "unread";
		String prefix = "";

		switch (subtype)
		{
		case 14:
            prefix = "item";
			break;
		case 15:
            prefix = "calendar";
			break;
		case 16:
            prefix = "task";
			break;
		case 17:
            prefix = "post";
			break;
		case 18:
            prefix = "message";
			break;
		case 19:
            prefix = "meeting";
			break;
		case 20:
            prefix = "meetingrequest";
			break;
		case 21:
            prefix = "meetingresponse";
			break;
		case 22:
            prefix = "meetingrequestcancelled";
			break;
		case 23:
            prefix = "contact";
			break;
		case 24:
            prefix = "dl";
			break;
		// Covers 25–29 and anything from 98 up; for example, 27 with read=true gives
		// "exchange/message_read.gif".
		default:
            prefix = "message";
			log.trace("subtype " + subtype + " cannot be mapped, defaulting to mail ");

		}
		return "exchange/" + prefix + "_" + suffix + ".gif";
	}

	/**
	 * Only subtypes 30–51 arrive here. Mapped codes always give "nbb/<prefix>_unread.png" whatever
	 * the read flag, e.g. 33 gives "nbb/fbfriend_unread.png". Unmapped codes such as 40 return
	 * "mail_opened.gif" with no "nbb/" directory.
	 */
	private static String getNBBImage(int subtype, boolean read)
	{
		String prefix = "";
		switch (subtype)
		{
		case 32:
            prefix = "fbwall";
			break;
		case 33:
            prefix = "fbfriend";
			break;
		case 34:
            prefix = "fbchat";
			break;
		case 35:
            prefix = "fblike";
			break;
		case 36:
            prefix = "fbevent";
			break;
		case 37:
            prefix = "fbwall";
			break;
		case 42:
            prefix = "tweet";
			break;
		case 43:
            prefix = "tweet";
			break;
		case 52:
            prefix = "gmail";
			break;
		default:
            prefix = "mail";
			log.trace("subtype " + subtype + " cannot be mapped, defaulting to mail ");
			return prefix + "_opened.gif";
		}
		return "nbb/" + prefix + "_unread.png";
	}

	/**
	 * Receives every subtype below 14, including 0 and negatives, and returns a path with no
	 * directory; for example, 2 with read=false gives "appt_unread.gif", and 0 gives
	 * "mail_unread.gif" or "mail_opened.gif".
	 */
	private static String getGWImage(int subtype, boolean read)
	{
		String suffix = (read) ? "opened" : "unread";
		String prefix = "";
		switch (subtype)
		{
		case 1:
            prefix = "mail";
			break;
		case 2:
            prefix = "appt";
			break;
		case 3:
            prefix = "note";
			break;
		case 4:
            prefix = "task";
			break;
		case 5:
            prefix = "phone";
			break;
		default:
            prefix = "mail";
			log.trace("subtype " + subtype + " cannot be mapped, defaulting to mail ");

		}
		return prefix + "_" + suffix + ".gif";
	}

	/**
	 * Folder type codes are matched directly, not by band. Any code not listed, such as a negative
	 * value, 44–48, 55–61, 66–71 or anything above 82, falls to the default "fl_fldr.gif".
	 */
	public static String getFolderImage(int type)
	{
		switch (type)
		{
		case 0:
			return "fl_fldr.gif";
		case 1:
			return "fl_mlbx.gif";
		case 2:
			return "fl_home.gif";
		case 3:
			return "fl_query.gif";
		case 4:
			return "fl_fldr.gif";
		case 5:
			return "fl_cbnt.gif";
		case 6:
			return "fl_cal.gif";
		case 7:
			return "fl_wip.gif";
		case 8:
			return "fl_fldr.gif";
		case 9:
			return "fl_fldr.gif";
		case 10:
			return "fl_fldr.gif";
		case 11:
			return "fl_fldr.gif";
		case 12:
			return "fl_outbox.gif";
		case 13:
			return "fl_checklist.gif";
		case 14:
			return "fl_fldr.gif";
		case 15:
			return "fl_trash.gif";
		case 16:
			return "fl_fldr.gif";
		case 17:
			return "fl_junk.gif";
		case 18:
			return "fldr_notes.gif";
		case 19:
			return "fl_fldr.gif";
		case 20:
			return "fl_fldr.gif";
		case 21:
			return "fldr_contacts.gif";
		case 22:
			return "fl_fldr_health.gif";
		case 23:
			return "fldr_journal.gif";
		case 24:
			return "fldr_journal.gif";
		case 25:
			return "fldr_tasks.gif";
		case 26:
			return "publicfolder.gif";
		case 27:
			return "fl_fldr.gif";
		case 28:
			return "fl_fldr.gif";
		case 29:
			return "fl_fldr.gif";
		case 30:
			return "sametime_icon_16x16.png";
		case 31:
			return "sametime_icon_16x16.png";
		case 32:
			return "nbb/rootfldrtwitter.png";
		case 33:
			return "nbb/fldrtwitter.png";
		case 34:
			return "nbb/fldrtwitter.png";
		case 35:
			return "nbb/fldrfb.png";
		case 36:
			return "nbb/fldrfb.png";
		case 37:
			return "nbb/fldrfb.png";
		case 38:
			return "nbb/fldrfb.png";
		case 39:
			return "nbb/fldrfb.png";
		case 40:
			return "nbb/fldrfb.png";
		case 41:
			return "nbb/fldrfb.png";
		case 42:
			return "nbb/fldrfb.png";
		case 43:
			return "nbb/fldrfb.png";
		case 49:
			return "linkedin.png";
		case 50:
			return "linkedin.png";
		case 51:
			return "gmail/fl_mlbx.png";
		case 52:
			return "gmail/fl_mlbx.png";
		case 53:
			return "gmail/fl_task.png";
		case 54:
			return "gmail/fl_cal.png";
		case 62:
			return "mobile/fldr_logo.png";
		case 63:
			return "mobile/fldr_sms.png";
		case 64:
			return "mobile/fldr_mms.png";
		case 65:
			return "mobile/fldr_pc.png";
		case 72:
			return "bes/fldr_logo.png";
		case 73:
			return "bes/fldr_sms.png";
		case 74:
			return "bes/fldr_mms.png";
		case 75:
			return "bes/fldr_pc.png";
		case 76:
			return "bes/fldr_pin.png";
		case 77:
			return "bes/fldr_msg.png";
		case 78:
			return "bes/fldr_group.png";
		case 79:
			return "bes/fldr_chats.png";
		case 80:
			return "bes/fldr_pictures.png";
		case 81:
			return "bes/fldr_lists.png";
		case 82:
			return "bes/fldr_events.png";
		default:
			log.trace("unknown subtype, mapping standard folder " + type);
			return "fl_fldr.gif";
		}
	}

	/**
	 * Get's the domain from the message address
	 *
	 * @param address
	 * @return the domain string.
	 */
	public static String getDomain(final String address) {
		// Stays empty for a null address and for an address with no '@', so callers get "" rather
		// than null.
		String domain = "";
		String[] parts = null;
		if (address!=null) {
			parts = AT_SEP.split(address);
			int p = parts.length;
			if (p > 1) {
				domain = parts[p - 1];
			}
			//If there is an 'address' e.g. <user@example.com> domain will contain '>'
			if (domain.indexOf('>') != -1) {
				domain = domain.replaceAll(">", "");
			}
		}
		return domain;
	}

	/**
	 * Returns l.get(myIndex) when the index is in range, otherwise logs a warning and returns
	 * l.get(defaultIndexIfBad). For example, with a list of size 3, index 5 and default 0, the
	 * first element is returned. A null list throws IllegalStateException carrying callingProcess.
	 */
	public static String safeListReturn(List<String> l, int myIndex, int defaultIndexIfBad, String callingProcess) {

		int c = myIndex;

		if (l == null) {
			throw new IllegalStateException("The list supplied was null " + callingProcess);
		}

		if (myIndex < 0 || myIndex >= l.size()) {
			// The last element is put in the warning for context; an empty list puts this text
			// there instead.
			String q = "Empty List Was Supplied!";
			if (l.size() > 0) {
				q = l.get(l.size() - 1);
			}
			log.warn("safeListReturn :: " + callingProcess + " :: "
					+ ErrorHandle.returnCaller(DMS.class) + "::"
					+ "List has bad index (suppliedIndex=" + myIndex + ",remappedIndex="
					+ defaultIndexIfBad + ",Listsize=" + l.size() + ",lastElementOfList=" + q + ")");
			c = defaultIndexIfBad;
			// If the default is also out of range, the warning is only logged, and l.get below
			// throws IndexOutOfBoundsException.
			if (c < 0 || c >= l.size()) {
				log.warn("An IndexOutOfBoundsException is coming your way, because the defaultIndex is also bad");
			}
		}
		return l.get(c);
	}

	/**
	 * Only 88–97 arrive here; 88–92 map to fixed names under "bes/", and 93–97 get the device
	 * folder image.
	 */
	private static String getBlackBerryImage(int subtype, boolean read) {

		switch (subtype) {
			case 92:
				return "bes/" +"msg.png";
			case 91:
				return "bes/" +"pin.png";
			case 90:
				return "bes/" +"pc.png";
			case 89:
				return "bes/" +"mms.png";
			case 88:
				return "bes/" +"sms.png";
		}

		log.trace("unknown subtype " + subtype + ", mapping to device folder");
		return "bes/" +"fldr_device.png";
	}

	/**
	 * Only 78–87 arrive here; 78–80 map to fixed names under "mobile/", and 81–87 get the device
	 * folder image.
	 */
	private static String getMobileImage(int subtype, boolean read) {
		
		switch (subtype) {
		
			case 80:
				return "mobile/" +"pc.png";
			case 79:
				return "mobile/" +"mms.png";
			case 78:
				return "mobile/" +"sms.png";
		}
		
		log.trace("unknown subtype " + subtype + ", mapping to device folder");
		return "mobile/" +"fldr_device.png";
	}

	/**
	 * Only 52–77 arrive here; 52–54 pick mail, note or appt, and every other value in the band
	 * also uses "mail", e.g. 60 unread gives "gmail/mail_unread.gif".
	 */
	private static String getGMailImage(int subtype, boolean read) {
		
		String prefix = "", suffix = (read) ? "opened" : "unread";
		
		switch (subtype) {
			
			case 52:
				prefix = "mail";
				break;
			case 53:
				prefix = "note";
				break;
			case 54:
				prefix = "appt";
				break;
			default:
				prefix = "mail";
				log.trace("subtype " + subtype + " cannot be mapped, defaulting to mail ");

		}
		return "gmail/" + prefix + "_" + suffix + ".gif";
	}

}
