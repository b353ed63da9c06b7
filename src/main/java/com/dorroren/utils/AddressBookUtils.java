/*
 * Builds identifier hashes for address-book entries by joining the domain, the PO and an optional
 * third part with dots, lowercasing the result and hashing it with MD5, so the IDs ignore letter
 * case.
 */
package com.dorroren.utils;

public class AddressBookUtils
{

	// POID
	public static String generatePOID(String domain, String po)
	{
		return MD5Utils.getMD5Hash((domain + "." + po).toLowerCase());
	}

	// ALT
	public static String generateAltHash(String domain, String po, String mailbox)
	{
		return MD5Utils.getMD5Hash((domain + "." + po + "." + mailbox).toLowerCase());
	}

	public static String generateDLID(String domain, String po, String dlFriendlyName)
	{
		return MD5Utils.getMD5Hash((domain + "." + po + "." + dlFriendlyName).toLowerCase());
	}

	public static void main(String args[])
	{
		System.out.println(generatePOID("", ""));
	}
}
