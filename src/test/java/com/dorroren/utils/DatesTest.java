/*
 * Checks DateTimePeriod second rounding, formatting and intersection, the fixed UTC formats in
 * DateUtilsFast, and TimestampUtil conversions, including the "invalid" result and the logged
 * report for a bad pattern.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import com.pelvidex.logging.RecordingAppender;

import java.util.Date;

import org.junit.Test;

public class DatesTest {

	@Test
	public void dateTimePeriodFormatsAndIntersects() {
		// Millisecond inputs are cut to whole seconds: 1500 ms becomes begin 1 and 86400999 ms
		// becomes end 86400, as toString shows.
		DateTimePeriod p = new DateTimePeriod(new Date(1500), new Date(86400000L + 999));
		assertEquals(1, p.getBeginAsTimeStamp());
		assertEquals(new Date(1000), p.getBeginAsDate());
		assertEquals("1970-01-02T00:00:00Z", p.getEndAsXMLDate());
		assertEquals("19700101T000001Z", p.getBeginAsISO8601());
		assertEquals("19700102T000000Z", DateTimePeriod.getUTCISOFormat(new Date(86400000L)));
		assertEquals("begin=1,end=86400", p.toString());

		// Overlapping ranges 10-50 and 20-80 give 20-50. The disjoint ranges 10-50 and 60-80 give
		// begin 60 after end 50, not an empty or null result.
		DateTimePeriod i = DateTimePeriod.intersectDateRange(new DateTimePeriod(10, 50), new DateTimePeriod(20, 80));
		assertEquals("begin=20,end=50", i.toString());
		assertEquals("begin=60,end=50", DateTimePeriod.intersectDateRange(new DateTimePeriod(10, 50), new DateTimePeriod(60, 80)).toString());
	}

	@Test
	public void fastFormatsAndTimestamps() {
		assertEquals("1970-01-01 00:00:00", DateUtilsFast.getUtcSqlDateFormat().format(0L));
		assertEquals("1970-01-02T03:04:05Z", DateUtilsFast.getUtcSoapDateFormat().format(97445000L));
		assertEquals(0, DateUtilsFast.getZeroTimeCalendar().getTimeInMillis());

		// 86400 + 3600 + 61 = 90061 seconds prints as one day, one hour and one minute; the
		// leftover second is not shown.
		assertEquals("1d : 1h : 1m", TimestampUtil.timeString(86400 + 3600 + 61));
		// 97445 s is 1970-01-02 03:04:05 UTC, so GMT+01:00 prints 04:04.
		assertEquals("1970-01-02 04:04", TimestampUtil.getStringFromTimeStampAndExpression(97445, "yyyy-MM-dd HH:mm", "GMT+01:00"));
		assertEquals("invalid", TimestampUtil.getStringFromTimeStampAndExpression(0, null));
		assertEquals(97445, TimestampUtil.getUnixTimestampFromDate(TimestampUtil.getDateFromUnixTimestamp(97445)));

		RecordingAppender log = RecordingAppender.attachTo(StandardErrorHandleStrategy.class.getName());
		// A bad pattern also gives "invalid" and logs a line naming getStringFromTSE through
		// StandardErrorHandleStrategy.
		assertEquals("invalid", TimestampUtil.getStringFromTimeStampAndExpression(0, "qqq"));
		assertTrue(log.lines.get(0).contains("getStringFromTSE"));
	}
}
