/*
 * Carries a user's search criteria as a mutable, serializable bean: item and box filters,
 * attachment size, three date ranges, sorting, structured search rows, an easy-search phrase, and
 * UID, PO and tag scopes. Array properties are copied on both set and get, so neither the caller
 * nor a later reader can change the stored arrays. List and vector properties are stored and
 * returned by reference. The structured search is kept as four parallel arrays whose entries at
 * the same index form one row, and toString prints only as many rows as the shortest array allows.
 */
package com.dorroren.shared.indexing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QueryGeneratorParams implements Serializable {

	static final long serialVersionUID = 7487324873265L;

	private Vector<String> itemType = new Vector<String>();
	private Vector<String> box = new Vector<String>();

	private String attSize = "";
	private String edType = "";
	private String bdType = "";

	/**
	 * The four comparison values pair up as begin and end bounds for two extra date filters: cBDBD
	 * to cBDED goes with bdType, and cEDBD to cEDED goes with edType, as toString prints them;
	 * each defaults to zero.
	 */
	private long cBDBD = 0L; // cBDBD = comparisonBaseDate BEGIN.
	private long cBDED = 0L; // cBDED = comparisonBaseDate END.
	private long cEDBD = 0L; // cEDBD = comparisonEndDate BEGIN
	private long cEDED = 0L; // cEDED = comparisonEndDate END

	private boolean dontEscapeWildcards = false;

	// SORTING OPTIONS '*', eg. {"date","asc"} for date ascending!
	private String[] selSorts = { "date", "", "" };

	// SEARCH OPTIONS.
	private String[] searchType;
	/**
	 * searchType, searchOperator, searchPhrase and searchConnector are read together by index; the
	 * first three start as null, so toString reports an illegal structure until all three are set.
	 */
	private String[] searchOperator;
	private String[] searchPhrase;
	/**
	 * Defaults to a single connector, which caps toString at one row until a longer connector
	 * array is set; for example, phrase, type and operator arrays of length 3 with this default
	 * print only row 0.
	 */
	private String[] searchConnector = { "and", };

	// EASY SEARCH OPTION.
	private volatile boolean easySearchEnable = true;
	private String easySearchPhrase = "";
	private String easySearchOperator = "";

	/**
	 * UID Scope limitation. Only if this vector contains Strings will a user's
	 * search be limited by these UIDs.
	 */
	private Vector<String> uidScope = new Vector<String>();

	/**
	 * Add the PO of the mailboxes to the filter.
	 */
	private List<String> poScope = new ArrayList<String>();
    
    /**
     * Holds the tag filters; getTags substitutes an empty list only when this field has been set
     * to null.
     */
    private List<TagSearch> tags = new ArrayList<TagSearch>();

    /**
	 * STORED AS SECONDS SINCE JAN-1-1970
	 */
	private long dateBegin = 0L;

	/**
	 * STORED AS SECONDS SINCE JAN-1-1970
	 */
	private long dateEnd = 0L;

	/**
	 * Date Types: "received" or "created"
	 */
	private String dateType = "created";

	/**
	 * Default constructor.
	 */
	public QueryGeneratorParams() {
		// EMPTY!
	}

	/**
	 * Takes both bounds in seconds since the epoch, the same unit the getters and toString use;
	 * all other fields keep their defaults.
	 */
	public QueryGeneratorParams(final long dateBeginSeconds,
			final long dateEndSeconds) {
		this.dateBegin = dateBeginSeconds;
		this.dateEnd = dateEndSeconds;
	}

	public long getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(long dateBegin) {
		this.dateBegin = dateBegin;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public Vector<String> getItemType() {
		return itemType;
	}

	public void setItemType(Vector<String> itemType) {
		this.itemType = itemType;
	}

	public Vector<String> getBox() {
		return box;
	}

	public void setBox(Vector<String> box) {
		this.box = box;
	}

	public String getAttSize() {
		return attSize;
	}

	public void setAttSize(String attSize) {
		this.attSize = attSize;
	}

	public String getEdType() {
		return edType;
	}

	public void setEdType(String edType) {
		this.edType = edType;
	}

	public String getBdType() {
		return bdType;
	}

	public void setBdType(String bdType) {
		this.bdType = bdType;
	}

	public long getCBDBD() {
		return cBDBD;
	}

	public void setCBDBD(long cbdbd) {
		cBDBD = cbdbd;
	}

	public long getCBDED() {
		return cBDED;
	}

	public void setCBDED(long cbded) {
		cBDED = cbded;
	}

	public long getCEDBD() {
		return cEDBD;
	}

	public void setCEDBD(long cedbd) {
		cEDBD = cedbd;
	}

	public long getCEDED() {
		return cEDED;
	}

	public void setCEDED(long ceded) {
		cEDED = ceded;
	}

	// CLONE = protects against leaking through data.
	public String[] getSelSorts() {
		// Returning a copy means that editing the returned array leaves this object's sort
		// settings unchanged.
		return (selSorts == null) ? null : selSorts.clone();
	}

	// CLONE = protects against leaking through data.
	public void setSelSorts(String[] selSorts) {
		this.selSorts = (selSorts == null) ? null : selSorts.clone();
	}

	// CLONE = protects against leaking through data.
	public String[] getSearchType() {
		return (searchType == null) ? null : searchType.clone();
	}

	// CLONE = protects against leaking through data.
	public void setSearchType(String[] searchType) {
		this.searchType = (searchType == null) ? null : searchType.clone();
	}

	// CLONE = protects against leaking through data.
	public String[] getSearchOperator() {
		return (searchOperator == null) ? null : searchOperator.clone();
	}

	// CLONE = protects against leaking through data.
	public void setSearchOperator(String[] searchOperator) {
		this.searchOperator = (searchOperator == null) ? null : searchOperator
				.clone();
	}

	// CLONE = protects against leaking through data.
	public String[] getSearchPhrase() {
		return (searchPhrase == null) ? null : searchPhrase.clone();
	}

	// CLONE = protects against leaking through data.
	public void setSearchPhrase(String[] searchPhrase) {
		this.searchPhrase = (searchPhrase == null) ? null : searchPhrase
				.clone();
	}

	// CLONE = protects against leaking through data.
	public String[] getSearchConnector() {
		return (searchConnector == null) ? null : searchConnector.clone();
	}

	// CLONE = protects against leaking through data.
	public void setSearchConnector(String[] searchConnector) {
		this.searchConnector = (searchConnector == null) ? null
				: searchConnector.clone();
	}

	public Vector<String> getUidScope() {
		// A null scope yields a new empty vector that is not stored, so elements added to it are
		// lost; use setUidScope to install a scope.
		return (uidScope == null) ? new Vector<String>() : uidScope;
	}

	public void setUidScope(Vector<String> uidScope) {
		this.uidScope = uidScope;
	}

	@Override
	public String toString() {

		// The filter summary is built first; the search rows follow in a separate buffer after a
		// line break.
		final StringBuilder base = new StringBuilder()
				.append("Attachment size: ").append(this.attSize).append(
						"\r\n").append("ItemType list:  ").append(this.itemType)
				.append("\r\n").append("BoxType list: ").append(this.box)
				.append("\r\n").append("Base Filter Date Type: ").append(
						this.dateType).append(", ranges from ").append(
						this.dateBegin).append(" TO ").append(this.dateEnd)
				.append(" seconds since jan 1 1970\r\n").append(
						"Begin Filter Date Type: ").append(this.bdType).append(
						", ranges from ").append(this.cBDBD).append(" TO ")
				.append(this.cBDED).append(" seconds since jan 1 1970\r\n")
				.append("End Filter Date Type: ").append(this.edType).append(
						", ranges from ").append(this.cEDBD).append(" TO ")
				.append(this.cEDED).append(" seconds since jan 1 1970\r\n")
				.append("UID Scope Limited to ").append(this.uidScope).append(
						" tags=").append(this.getTags());

		final StringBuffer c = new StringBuffer(2048);

		// CHECK THAT NONE OF THE CORE SEARCH ARRAYS IS NULL
		if (searchConnector == null || searchOperator == null
				|| searchPhrase == null || searchType == null) {
			c
					.append("ILLEGAL Structure - at least one core search item is NULL!");
		} else {
			// Limits the loop to the shortest of the four arrays so that no index runs past any of
			// them; with lengths 1, 3, 3 and 3, only one row is printed.
			final int len = Math.min(searchConnector.length, Math.min(
					searchOperator.length, Math.min(searchPhrase.length,
							searchType.length)));

			for (int i = 0; i < len; i++) {
				c.append("\r\nSearchConn:\t " + searchConnector[i]);
				c.append("\r\nSearchType:\t " + searchType[i]);
				c.append("\r\nSearchOp:\t " + searchOperator[i]);
				c.append("\r\nSearchPhrase:\t " + searchPhrase[i]);
				c.append("\r\n=====\r\n");
			}
		}
		return base + "\r\n" + c.toString();
	}

	public List<String> getPoScope() {
		// As with getUidScope, a null field yields a new list that is not stored.
		return (poScope == null) ? new ArrayList<String>() : poScope;
	}

    public List<TagSearch> getTags()
    {
        return (tags == null) ? new ArrayList<TagSearch>() : tags;
    }
    
    public void setTags(List<TagSearch> tags)
    {
        this.tags = tags;
    }

	public void setPoScope(List<String> poScope) {
		this.poScope = poScope;
	}

	public boolean isDontEscapeWildcards() {
		return dontEscapeWildcards;
	}

	public void setDontEscapeWildcards(boolean dontEscapeWildcards) {
		this.dontEscapeWildcards = dontEscapeWildcards;
	}

	public boolean isEasySearchEnable() {
		return easySearchEnable;
	}

	/**
	 * The field is volatile, so a value written here is visible to other threads calling
	 * isEasySearchEnable without extra locking.
	 */
	public void setEasySearchEnable(boolean easySearchEnable) {
		this.easySearchEnable = easySearchEnable;
	}

	public String getEasySearchPhrase() {
		return easySearchPhrase;
	}

	public void setEasySearchPhrase(String easySearchPhrase) {
		this.easySearchPhrase = easySearchPhrase;
	}

	public String getEasySearchOperator() {
		return easySearchOperator;
	}

	public void setEasySearchOperator(String easySearchOperator) {
		this.easySearchOperator = easySearchOperator;
	}
}
