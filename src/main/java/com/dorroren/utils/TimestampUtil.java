/*
 * Converts between Date values, epoch seconds and text. Timestamps are whole seconds, so
 * converting from milliseconds truncates and converting back multiplies by 1000.
 */
package com.dorroren.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimestampUtil {

   public static long getCurrentUnixTimestamp ()
   {
      final Calendar now = new GregorianCalendar();
      return now.getTimeInMillis() / 1000;
   }

   /**
    * Uses a calendar in the default time zone; Calendar numbers Sunday as 1 through Saturday as 7.
    */
   public static int getDayOfWeek (final Date d)
   {
      final Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(d.getTime());
      return calendar.get(Calendar.DAY_OF_WEEK);
   }

   public static int getDayOfMonth (final Date d)
   {
      final Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(d.getTime());
      return calendar.get(Calendar.DAY_OF_MONTH);
   }

   public static long getUnixTimestampFromDate (final Date d)
   {
      return d.getTime() / 1000;
   }

   /**
    * Splits a count of seconds into days, hours and minutes, dropping leftover seconds. For
    * example, 93784 gives 1 day (86400), then 2 hours from the remaining 7384, then 3 minutes from
    * 184, so "1d : 2h : 3m".
    */
   public static String timeString (final long pTS)
   {
      long TS = pTS;

      final long days = TS / 86400;

      TS -= days * 86400;

      final long hours = TS / 3600;

      TS -= hours * 3600;

      final long minutes = TS / 60;
      return days + "d : " + hours + "h : " + minutes + "m";
   }

   public static Date getDateFromUnixTimestamp (final long TS)
   {
      return new Date(TS * 1000);
   }

   public static String getStringFromTimeStampAndExpression (final long TS, final String expression)
   {
      return getStringFromTimeStampAndExpression(TS, expression, null);
   }

   /**
    * Returns "invalid" for a null expression or a pattern SimpleDateFormat rejects. A null zone ID
    * formats in the default zone, and an unknown ID falls back to GMT.
    */
   public static String getStringFromTimeStampAndExpression (final long TS, final String expression, final String timezoneID)
   {
      String s = "invalid";
      final Date date = getDateFromUnixTimestamp(TS);
      if (expression != null)
      {
         try
         {
            final SimpleDateFormat formatter = new SimpleDateFormat(expression);
            if (timezoneID != null)
            {
               formatter.setTimeZone(TimeZone.getTimeZone(timezoneID));
            }
            s = formatter.format(date);

         } catch (IllegalArgumentException e)
         {
            ErrorHandle.reportError("getStringFromTSE", e);
         }
      }
      return s;
   }

}
