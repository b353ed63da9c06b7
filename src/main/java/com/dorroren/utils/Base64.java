package com.dorroren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Writes a Java-serialised object as Base64 text, which StubUtils reads back.
 */
public class Base64
{
    /** Write one line, without MIME line breaks. */
    static final int DONT_BREAK_LINES = 8;

    /**
     * @param options DONT_BREAK_LINES, or 0 for MIME lines
     * @return the encoded object, or null when it cannot be serialised
     */
    public static String encodeObject(final Serializable object, final int options)
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            final ObjectOutputStream oos = new ObjectOutputStream(bytes);
            oos.writeObject(object);
            oos.close();
        } catch (final IOException e)
        {
            return null;
        }
        final java.util.Base64.Encoder encoder = ((options & DONT_BREAK_LINES) != 0) ? java.util.Base64.getEncoder() : java.util.Base64.getMimeEncoder();
        return new String(encoder.encode(bytes.toByteArray()), StandardCharsets.US_ASCII);
    }
}
