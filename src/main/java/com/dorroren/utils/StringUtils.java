package com.dorroren.utils;

public class StringUtils
{
    /**
     * @return the number in s, or def when s is null or not a number
     */
    public static int stringToInt(final String s, final int def)
    {
        try
        {
            return Integer.parseInt(s);
        } catch (final NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * @return the number in s, or def when s is null or not a number
     */
    public static long stringToLong(final String s, final long def)
    {
        try
        {
            return Long.parseLong(s);
        } catch (final NumberFormatException e)
        {
            return def;
        }
    }
}
