/*
 * Holds an immutable begin/end pair stored as whole seconds since the epoch. It converts the pair
 * back to Date objects, or formats it as UTC strings through the shared formatters in
 * DateUtilsFast.
 */
package com.dorroren.utils;

import java.util.Date;

public class DateTimePeriod {

    /**
     * UTC time in seconds since the epoch, ie date.getTime/1000
     */
    private final long begin;
    
    /**
     * UTC time in seconds since the epoch, ie date.getTime/1000
     */
    private final long end;
    
    public DateTimePeriod(final long begin, final long end) {
        this.begin = begin;
        this.end   = end;
    }
    
    public DateTimePeriod(final Date begin, final Date end) {
        // Integer division drops the milliseconds, so 1500 ms becomes 1 s and comes back from
        // getBeginAsDate as 1000 ms; for pre-epoch dates it truncates toward zero, so -1500 ms
        // becomes -1 s.
        this(begin.getTime()/1000L, end.getTime()/1000L);
    }
    
    public long getBeginAsTimeStamp() {
        return this.begin;
    }
    
    public long getEndAsTimeStamp() {
        return this.end;
    }
    
    public Date getBeginAsDate() {
        return new Date(this.begin*1000L);
    }
    
    public Date getEndAsDate() {
        return new Date(this.end*1000L);
    }
    
    public String getBeginAsXMLDate() {
        return DateUtilsFast.getUtcSoapDateFormat().format(this.begin*1000L);
    }
    
    public String getEndAsXMLDate() {
        return DateUtilsFast.getUtcSoapDateFormat().format(this.end*1000L);
    }
    
    public String getBeginAsISO8601() {
        return getUTCISOFormat(this.begin);
    }
    
    public String getEndAsISO8601() {
        return getUTCISOFormat(this.end);
    }
    
    /**
     * Produces the compact UTC form without separators; second 0 gives "19700101T000000Z", while
     * the XML methods give "1970-01-01T00:00:00Z".
     */
    public static String getUTCISOFormat(final long ts) {
        return DateUtilsFast.getIcalDateFormat().format(ts*1000L);
    }
    
    public static String getUTCISOFormat(final Date d) {
        return DateUtilsFast.getIcalDateFormat().format(d);
    }
    
    @Override
    public String toString() {
        return "begin="+this.begin+",end="+this.end;
    }
    
    /**
     * Takes the later begin and the earlier end, so [10,50] and [30,80] give [30,50]. Disjoint
     * ranges are not rejected: [10,20] and [30,40] give begin 30 and end 20.
     */
    public static DateTimePeriod intersectDateRange(final DateTimePeriod rA, final DateTimePeriod rB) {
        final long begin =
                rA.getBeginAsTimeStamp() > rB.getBeginAsTimeStamp() ?
                        rA.getBeginAsTimeStamp() :
                            rB.getBeginAsTimeStamp();
        final long end =
                rA.getEndAsTimeStamp() < rB.getEndAsTimeStamp() ?
                        rA.getEndAsTimeStamp() :
                            rB.getEndAsTimeStamp();
        return new DateTimePeriod(begin, end);
    }
}
