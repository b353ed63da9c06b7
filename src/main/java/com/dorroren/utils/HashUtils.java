package com.dorroren.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{
    /**
     * @param algorithm e.g. "MD5"
     * @return a new digest of that algorithm
     * @throws IllegalArgumentException when the JVM has no such algorithm
     */
    public static MessageDigest getMessageDigest(final String algorithm)
    {
        try
        {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
