/*
 * Builds and parses two kinds of opaque IDs: a stub ID carrying an email ID, stub version and
 * vendor, and an attachment ID carrying a servlet query string. Each ID is a query-style string
 * handed to Base64.encodeObject. getURLEncodedStringFromID reverses that by Base64-decoding,
 * unwrapping gzip if present and reading back a single serialized String, returning null on any
 * failure. The two parsers then split that string on '&' and '=' into a StubRecord or a map of
 * fields.
 */
package com.dorroren.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StubUtils
{
   private static String RETAIN_MARKER = "retain";
   
   /**
    * Ignores the record's vendor and always writes the retain marker, so a parsed stub ID carries
    * vendor "retain".
    */
   public static String generateStubID ( final StubRecord s)
   {
      final String original = "emailID=" + s.getEmailID() + "&sv=" + s.getStubVersion() + "&vendor="+RETAIN_MARKER;

      return Base64.encodeObject(original, Base64.DONT_BREAK_LINES);
   }
   
   /**
    * Empty input, or an ID that doesn't decode, gives a record with null email ID, version -1 and
    * vendor "unknown"; any field missing from the decoded string keeps those same defaults.
    * Example: "emailID=55&sv=500&vendor=retain" yields 55, 500 and retain.
    */
   public static StubRecord getEMailIDFromStubID ( final String archiveID)
   {
      String emailID = null;
      long stubVersion = -1;
      String vendor = "unknown";
      if (!Service.hasLength(archiveID))
         return new StubRecord(null, -1, vendor);

      String s = getURLEncodedStringFromID(archiveID);
      if (Service.hasLength(s))
      {
         final String[] stringarray = s.split("&");

         for (int i = 0; i < stringarray.length; i++)
         {
            final String subitem = stringarray[i];

            if (!Service.hasLength(subitem)) continue;

            // Keys are found with indexOf anywhere in the piece and tried in the order emailID,
            // sv, vendor, and a key needs at least one character after '=' to count. A later piece
            // with the same key overwrites the earlier value, and an email ID containing '&' is
            // cut at that character.
            int j = subitem.indexOf( "emailID=");
            if (j!= -1 && j+8 < subitem.length())
            {
               try
               {
               emailID = subitem.substring( j+8);
               }
               catch (final Exception e)
               {
                  emailID = null;
               }
               continue;
            }
            
            j = subitem.indexOf( "sv=");
            if (j!= -1 && j+3 < subitem.length())
            {
               // Passes -1 as the fallback for a version that isn't a number.
               stubVersion = StringUtils.stringToLong(subitem.substring(j+3), -1);
               continue;
            }
            
            j = subitem.indexOf( "vendor=");
            if (j!= -1 && j+7 < subitem.length())
            {
               vendor = subitem.substring(j+7);
               continue;
            }
            
         }
      }
      return new StubRecord(emailID, stubVersion, vendor);
   }
   
   public static class StubRecord
   {
      private final String emailID;
      private final long   stubVersion;
      private final String vendor;
      
      public StubRecord (final String emailID, final long stubVersion)
      {
          this(emailID, stubVersion, RETAIN_MARKER);
      }
      
      public StubRecord (final String emailID, final long stubVersion, final String vendor)
      {
         super();
         this.emailID = emailID;
         this.stubVersion = stubVersion;
         this.vendor = vendor;
      }
      
      public String getEmailID ()
      {
         return emailID;
      }
      
      /**
       * Returns the primitive version boxed, so it is never null.
       */
      public Long getStubVersion ()
      {
         return stubVersion;
      }
      
      public String getVendor ()
      {
          return vendor;
      }
      
      @Override
      public String toString ()
      {
         return "emailID=" + emailID + ",stubVersion=" + stubVersion + ",vendor="+vendor;
      }
      
      
   }
  
   /**
    * The doc hash and tag ID are URL-encoded so an '&' or '=' inside them can't split the query
    * apart; size and the gzip flag (as 1 or 0) are written raw.
    */
   public static String generateAttachmentID (final AttachmentRecord ar)
   {
      final String original =  "servlet/rar?" + "docID=" + encodeMe(ar.getDocHash()) + "&tagID=" + encodeMe(ar.getTagID()) + "&docSize=" + ar.getDocSize() + "&gzip=" + (ar.isGzip()?1:0);
      return Base64.encodeObject(original, Base64.DONT_BREAK_LINES);
   }
   
   public static Map<String, String> getAttachmentIDAsMap (final String attachmentID, final boolean decodeURLEncoding)
   {
      final Map<String, String> result = new HashMap<String, String>();
      final String baseDecoded = getURLEncodedStringFromID(attachmentID);
      if (Service.hasLength(baseDecoded))
      {
         // Only the text after the first '?' is parsed; with no '?', indexOf gives -1 and the
         // whole string is used.
         final String[] stringarray = baseDecoded.substring(baseDecoded.indexOf('?') + 1).split("&");
         for (int i = 0; i < stringarray.length; i++)
         {
            final String curElement = stringarray[i];
            final String[] subarray = curElement.split("=");
            // A pair with an empty value, or with a further raw '=', doesn't split into exactly
            // two parts and is dropped.
            if (subarray.length == 2)
            {
               final String key = subarray[0];
               // URLDecoder throws IllegalArgumentException for a malformed '%' escape, and it
               // isn't caught here.
               final String value = decodeURLEncoding ? decodeMe(subarray[1]): subarray[1];
               result.put(key, value);
            }
         }
      }
      return result; 
   }
   
   /**
    * The MIME decoder tolerates line breaks in the input. A leading 0x1f 0x8b is the gzip magic
    * number, so compressed payloads are unwrapped first. ObjectInputStream reads a String without
    * class resolution, so refusing every class and proxy still lets a plain String through while
    * any other object fails with InvalidClassException.
    */
   public static String getURLEncodedStringFromID (final String ID)
   {
      try
      {
         final byte[] bytes = java.util.Base64.getMimeDecoder().decode(ID);
         InputStream raw = new ByteArrayInputStream(bytes);
         if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b)
         {
            raw = new GZIPInputStream(raw);
         }
         final ObjectInputStream in = new ObjectInputStream(raw)
         {
            @Override
            protected Class<?> resolveClass (final ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
               throw new InvalidClassException(desc.getName(), "only String content is expected");
            }

            @Override
            protected Class<?> resolveProxyClass (final String[] interfaces) throws IOException, ClassNotFoundException
            {
               throw new InvalidClassException("proxy", "only String content is expected");
            }
         };
         try
         {
            final Object obtained = in.readObject();
            // A null or non-String object also yields null.
            return obtained instanceof String ? (String) obtained : null;
         } finally
         {
            in.close();
         }
      } catch (NullPointerException e)
      {
         // A null ID makes the decoder throw NullPointerException and malformed Base64 gives
         // IllegalArgumentException; like the other failures, both return null rather than
         // throwing.
         return null;
      } catch (IllegalArgumentException e)
      {
         return null;
      } catch (IOException e)
      {
         return null;
      } catch (ClassNotFoundException e)
      {
         return null;
      }
   }
   
   public static class AttachmentRecord
   {
      private final String docHash;
      private final String tagID;
      private final long docSize;
      private final boolean gzip;
      
      public AttachmentRecord (final String docHash, final String tagID, final long docSize, final boolean gzip)
      {
         super();
         this.docHash = docHash;
         this.tagID = tagID;
         this.docSize = docSize;
         this.gzip = gzip;
      }

      public String getDocHash ()
      {
         return docHash;
      }
      
      public String getTagID ()
      {
         return tagID;
      }
      
      public long getDocSize ()
      {
         return docSize;
      }
      
      public boolean isGzip ()
      {
         return gzip;
      }
      
      @Override
      public String toString ()
      {
         return "docID=" + docHash + ",tagID=" + tagID + ",docSize=" + docSize + ",gzip=" + gzip;
      }
      
   }
   
   private static String encodeMe (final String trim)
   {
      try
      {
         return URLEncoder.encode(trim, "UTF-8");
      } catch (UnsupportedEncodingException e)
      {
         // UTF-8 is always supported, so this fallback is not expected to run.
         return "";
      }
   }
   
   private static String decodeMe (final String value)
   {
      String result = null;
      try
      {
         result = URLDecoder.decode(value, "UTF-8");
      } catch (UnsupportedEncodingException e)
      {}
      return result;
   }

   public static void main (final String[] args)
   {
      // Round-trips a stub ID through generation and parsing and prints the resulting record.
      final String s = StubUtils.generateStubID(new StubRecord("55", 500));
      System.out.println(StubUtils.getEMailIDFromStubID(s));
   }
}
