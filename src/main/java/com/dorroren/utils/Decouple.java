/*
 * Holds shared integer codes for search fields and operators, root folder names, and a sort rank
 * per folder subtype. The subtype index is shared by two tables: sortFolder gives a rank and
 * folderTypeConstants gives a name for the same position, so getFolderOrder and lookups by name
 * agree only while both lists keep the same positions.
 */
package com.dorroren.utils;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Constants for search criteria and folder types, and the sort order of folders
 *
 */
public class Decouple
{
	/**
	 * Field codes (12, 13, 15) and operator codes (20–25) occupy separate numeric ranges.
	 */
	public static final int CRITERIUM_SUBJECT = 15;
	public static final int CRITERIUM_SENDER = 12;
	public static final int CRITERIUM_RECIPIENT = 13;

	//Operators
	public static final int CRITERIUM_OP_IS = 20;
	public static final int CRITERIUM_OP_IS_NOT = 21;
	public static final int CRITERIUM_OP_CONTAINS = 22;
	public static final int CRITERIUM_OP_CONTAINS_NOT = 23;
	public static final int CRITERIUM_OP_GREATER = 24;
	public static final int CRITERIUM_OP_LESSER = 25;
	
	/**
	 * These names match entries in folderTypeConstants at indexes 35, 32, 51, 62 and 72.
	 */
	public static final String FACEBOOK_ROOT = "FaceBookRoot";
	public static final String TWITTER_ROOT = "TwitterRoot";
	public static final String GMAIL_ROOT = "GMailRoot";
	public static final String MOBILE_ROOT = "MobileRootFolder";
	public static final String BLACKBERRY_ROOT = "BESRootFolder";

	/**
	 * Sort Order Values For Folders, indexed by folder subtype
	 */
	//value of -1 means do not consider 
	private static final int[] sortFolder = 
		/*0*/		{26, 2,  0,  14, 24,
		/*5*/		12, 7,   6,  11, 20,
		/*10*/		21, 22,  3,  9,  15,
		/*15*/		27, 25,  8,  17, 18,
		/*20*/		19, 16,  1,  4,  5,
		/*25*/		10, 13, -1, -1, 23,
		/*30*/		28, 29, 30, 31, 32,
		/*35*/		33, 34, 35, 36, 37,
		/*40*/		38, 39, 40, 41, 42,
		/*45*/		43, 44, 45, 46, 47,
		/*50*/		48, 49, 50, 51, 52,
		/*55*/		53, 54, 55, 56, 57,
		/*60*/		58, 59, 60, 61, 62,
		/*65*/		63, 64, 65, 66, 67,
		/*70*/		68, 69, 70, 71, 72,
		/*75*/      73, 74, 75, 76, 77,
		/*80*/		78, 79, 80, 81, 82,
		/*85*/		83, 84, 85};
	//Add new folderTypes to established end of list with placeholder for unassigned
	public static final List<String> folderTypeConstants = Arrays.asList(
			/*0*/		"Unknown", "Mailbox", "Root", "Query", "PersonalFolder",
			/*5*/		"Cabinet", "Calendar", "Draft", "Documents", "IMAP",
			/*10*/		"NNTPNewsGroup", "NNTPServer", "SentItems", "Checklist", "Contacts",
			/*15*/		"Trash", "Normal", "JunkMail", "Notes", "RSS",
			/*20*/		"Subscribe", "UserContacts", "CorruptContainer", "JournalingMailboxRoot", "JournalingMailboxContainer",
			/*25*/		"Task", "PublicFolderRoot", "ManagedFolderRoot", "ArchiveFolderRoot", "RecoverItemsRoot",
			/*30*/		"SameTimeRoot", "SameTimeContainer", "TwitterRoot", "TweetContainer", "TweetDMContainer",
			/*35*/		"FaceBookRoot", "FacebookContainer", "FBWallContainer", "FBFriendContainer", "FBChatContainer",
			/*40*/		"FBLikeContainer", "FBEventContainer", "FBStatusContainer", "FBPH", "FBPH",
			/*45*/		"FBPH", "FBPH", "FBPH", "FBPH", "LinkedInRoot",
			/*50*/		"LinkedInContainer", "GMailRoot", "GMailContainer", "GTaskContainer", "GCalendarContainer",
			/*55*/		"", "", "", "", "",
			/*60*/		"", "", "MobileRootFolder", "SMSRootFolder", "MMSRootFolder",
			/*65*/		"PhoneCallRootFolder", "", "", "", "",
			/*70*/		"", "", "BESRootFolder", "BESSMSRootFolder", "BESMMSRootFolder",
			/*75*/		"BESPhoneCallRootFolder", "BESPINRootFolder", "BESMsgRootFolder", "BESGroupFolder", "BESGroupChatFolder",
			/*80*/		"BESGroupPictureFolder", "BESGroupListFolder", "BESGroupEventsFolder", "", "",
			/*85*/		"");
	/**
	 * Lower values sort first. For example, subtype 2 ("Root") gives 0 and subtype 22 gives 1. The
	 * table has 88 entries with ranks up to 85, so returning the length, 88, puts these folders
	 * after every ranked folder.
	 */
	public static int getFolderOrder(final int subtype) {
		// Negative subtypes and subtypes beyond the table, such as 100, are not rejected; they get
		// the last position.
		if (subtype < 0 || subtype > sortFolder.length - 1) return sortFolder.length;
		// Entries marked -1, such as subtypes 27 and 28, also get the last position rather than
		// rank -1.
		if (sortFolder[subtype] == -1) return sortFolder.length;
		return sortFolder[subtype];
	}
	
	public static void main(String[] args) {
		// Prints 30. indexOf returns the first match, so a repeated name such as "FBPH" resolves
		// to 43, and "" resolves to 55.
		System.out.println(Decouple.folderTypeConstants.indexOf("SameTimeRoot"));
	}

	public static final String created="created";

}
