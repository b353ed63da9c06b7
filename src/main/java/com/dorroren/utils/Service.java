package com.dorroren.utils;

public class Service
{
    /**
     * @return true for a non-null, non-empty string
     */
    public static boolean hasLength(final String s)
    {
        return s != null && s.length() > 0;
    }
}
