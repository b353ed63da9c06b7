package com.dorroren.utils;

public class Codecs
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return two lowercase hex digits a byte
     */
    public static String encodeHex(final byte[] bytes)
    {
        final char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Reads what encodeHex writes, in either case.
     * @throws IllegalArgumentException when the text is of odd length or holds a non-hex digit
     */
    public static byte[] decodeHexToByteArray(final String hex)
    {
        if (hex.length() % 2 != 0)
        {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        final byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++)
        {
            final int hi = Character.digit(hex.charAt(2 * i), 16);
            final int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
            {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
