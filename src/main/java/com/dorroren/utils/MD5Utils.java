package com.dorroren.utils;

import java.nio.charset.StandardCharsets;

public class MD5Utils
{
    /**
     * @return the MD5 of the UTF-8 bytes of s as 32 lowercase hex digits
     */
    public static String getMD5Hash(final String s)
    {
        return Codecs.encodeHex(HashUtils.getMessageDigest("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
