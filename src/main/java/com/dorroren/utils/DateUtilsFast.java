/*
 * Holds shared, preconfigured Commons Lang FastDateFormat instances, which are thread-safe and can
 * be reused across callers. It also holds a day-length constant and a helper for an epoch-based
 * Calendar.
 */
package com.dorroren.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.time.FastDateFormat;

public class DateUtilsFast {

	/**
	 * 86,400,000 milliseconds; fits in an int.
	 */
	public static final int MS_PER_DAY = 1000*60*60*24;
	/**
	 * No time zone is passed, so the two local formats use the JVM default zone, unlike the UTC
	 * ones below.
	 */
	public static final FastDateFormat localTouchDateFormat = FastDateFormat.getInstance("MMddHHmmyyyy");
	public static final FastDateFormat localSqlDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    public static final FastDateFormat utcSqlDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss",
            TimeZone.getTimeZone("UTC"));
    
	private static final FastDateFormat IcalDateFormat =
            FastDateFormat.getInstance("yyyyMMdd'T'HHmmss'Z'", TimeZone.getTimeZone("UTC"));
	
	public static final FastDateFormat soapDateFormat =
			FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
    
	/**
	 * Returns a Calendar in the default zone set to the epoch instant, not to midnight of the
	 * current day.
	 */
	public static Calendar getZeroTimeCalendar() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        return c;
    }

	public static FastDateFormat getLocalSqlDateFormat() {
		return localSqlDateFormat;
	}

    public static FastDateFormat getUtcSqlDateFormat() {
		return utcSqlDateFormat;
	}
    
    public static FastDateFormat getUtcSoapDateFormat() {
		return soapDateFormat;
	}
    
    public static void main(String[] args) {
    	System.out.println(soapDateFormat.format(new Date()));
	}
    
    public static FastDateFormat getIcalDateFormat() {
		return IcalDateFormat;
	}
}
