/*
 * Wraps one shared XStream instance for converting objects to and from XML strings and files.
 * Every method, and any caller of getXStream, uses and configures that same instance.
 */
package com.dorroren.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XStreamHelper {

   public static final XStream xs  = new XStream(new JDomDriver());

   /** Serialize the object */
   public static String toXML (final Object o)
   {
      return xs.toXML(o);
   }

   /** Deserialize the string into an object */
   public static Object fromXML (final String xml)
   {
      return xs.fromXML(xml);
   }

   public static XStream getXStream ()
   {
      return xs;
   }

   /**
    * A missing file isn't an error: a new instance of defaultClass is returned, which needs an
    * accessible no-argument constructor. An object loaded from the file isn't checked against
    * defaultClass.
    */
   public static Object fromXMLFile (final Class<?> defaultClass, final String filename) throws IOException, InstantiationException, IllegalAccessException
   {
      FileInputStream fis = null;
      Object t = null;
      try
      {
         fis = new FileInputStream(filename);
         t = xs.fromXML(fis);
      } catch (final FileNotFoundException e)
      {
         return defaultClass.newInstance();
      } finally
      {
         if (fis != null)
         {
            fis.close();
         }
      }
      return t;
   }

   public static void toXMLFile (final Object o, final String filename) throws IOException
   {
      FileOutputStream fos = null;
      try
      {
         fos = new FileOutputStream(filename);
         // Closing in finally releases the file even when serialization throws.
         xs.toXML(o, fos);
      } finally
      {
         if (fos != null)
         {
            fos.close();
         }
      }
   }

}
