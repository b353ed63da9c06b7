/*
 * Short status codes for an indexed field: one positive schema value and four negative failure
 * codes.
 */
package com.dorroren.shared.indexing;

public class IndexedFieldStatusValue
{
	public static final short INDEXING_SCHEMA = Short.parseShort("1");

	public static final short INDEXING_ERROR = -1;

	public static final short INDEXING_NOT_ON_WHITELIST = -64;

	public static final short INDEXING_SIZE_TO_LARGE = -32;

	public static final short INDEXING_HIBERNATE_EXCEPTION = -128;

}
