/*
 * Encrypts and decrypts strings with AES under a key derived from a secret string, and carries the
 * ciphertext as hexadecimal text. Both directions hash the secret's ISO-8859-1 bytes with MD5 and
 * use the 16-byte digest as an AES-128 key, so decrypt recovers text only when given the same
 * secret. Plain text travels as UTF-8 bytes. Every checked crypto or encoding exception is
 * rethrown as an IOException that carries only a short name, without the original cause.
 */
package com.dorroren.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AES
{

    public static String encrypt(final String plain, final String secret) throws IOException
    {
        byte[] encrypted = null;

        final MessageDigest md = HashUtils.getMessageDigest("MD5");
        try
        {
            // CREATE THE KEY FROM A SECRET STRING
            // - Use the hash of the secret string as the key for AES !!

            md.update(secret.getBytes("ISO-8859-1"));
            // MD5 always gives 16 bytes, a valid AES key length, so the key size does not depend
            // on the secret's length; a secret of any length yields a 128-bit key.
            final byte[] key_str = md.digest();

            final Key skey = new SecretKeySpec(key_str, "AES");
            // The bare transformation name leaves mode and padding to the provider's defaults, so
            // encrypt and decrypt must run on providers with the same defaults.
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new IOException("UnsupportedEncoding");
        }
        catch (final NoSuchPaddingException e)
        {
            throw new IOException("NoSuchPadding");
        }
        catch (final NoSuchAlgorithmException e)
        {
            throw new IOException("NoSuchAlg");
        }
        catch (final InvalidKeyException e)
        {
            throw new IOException("InvalidKey");
        }
        catch (final IllegalBlockSizeException e)
        {
            throw new IOException("IllegalBlock");
        }
        catch (final BadPaddingException e)
        {
            throw new IOException("BadPaddingEncoding");
        }

        // Hex text lets the ciphertext be stored or sent as a plain string; decrypt reverses it
        // with Codecs.decodeHexToByteArray.
        return Codecs.encodeHex(encrypted);
    }

    public static String decrypt(final String encryptedstuff, final String secret) throws IOException
    {
        byte[] plain = null;
        final MessageDigest md = HashUtils.getMessageDigest("MD5");
        try
        {
            // CREATE THE KEY FROM A SECRET STRING
            // - Use the hash of the secret string as the key for AES !!

            md.update(secret.getBytes("ISO-8859-1"));
            final byte[] key_str = md.digest();

            final Key skey = new SecretKeySpec(key_str, "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skey);

            final byte[] decode = Codecs.decodeHexToByteArray(encryptedstuff);

            plain = cipher.doFinal(decode);
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new IOException("UnsupportedEncoding");
        }
        catch (final NoSuchPaddingException e)
        {
            throw new IOException("NoSuchPadding");
        }
        catch (final NoSuchAlgorithmException e)
        {
            throw new IOException("NoSuchAlg");
        }
        catch (final InvalidKeyException e)
        {
            throw new IOException("InvalidKey");
        }
        catch (final IllegalBlockSizeException e)
        {
            throw new IOException("IllegalBlock");
        }
        catch (final BadPaddingException e)
        {

            throw new IOException("BadPaddingEncoding");
        }

        // The plain text was encoded as UTF-8 before encryption
        if (plain != null)
            return new String(plain, StandardCharsets.UTF_8);
        else return "";
    }

    /**
     * Round-trips a sample containing an accented Latin letter and a CJK character, then prints
     * the code of each decrypted char so the UTF-8 handling can be checked by eye.
     */
    public static void main(final String[] args) throws Exception
    {
        final String secret = "This is my secret";

        final String plain = "This is a message!!\u00e9!! and don\'t forget it!!!\u4e21";

        final String encrypted = AES.encrypt(plain, secret);

        System.out.println("EncryptedTo: " + encrypted);

        final String decrypted = AES.decrypt(encrypted, secret);

        System.out.println(decrypted);
        final char[] c = decrypted.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            System.out.print((int) (c[i]) + "|");
        }
    }
}
