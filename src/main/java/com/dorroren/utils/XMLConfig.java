package com.dorroren.utils;

import com.dorroren.io.StreamUtils;
import com.dorroren.web.URLUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public abstract class XMLConfig
{
   private static final MNLogger logger = MNLoggerImpl.getMNLogger(XMLConfig.class);

   public synchronized static Object load() throws IOException
   {
      return load(null);
   }

   public void addXSAliases (final XStream xs)
   {

   }

   private static String tryToGetFolder (final String folder, final String backstepPath)
   {
      final String dsfp = URLUtils.getDecodedServletFilePath(folder);
      if (dsfp == null || dsfp.matches(".*work.Catalina.*loader.*") || dsfp.contains("!"))
      {
         return null;
      }
      return dsfp + backstepPath;// TODO: use File methods instead of string
   }

   public static String getStoragePath ()
   {
      String filename;

      // Back out of the package folder and relocate into the cfg folder.
      filename = tryToGetFolder("com/dorroren/archive", "/../../../../cfg/");
      if (filename != null)
      {
         return filename;
      }

      // Fall back to the Filters package folder.
      filename = tryToGetFolder("com/dorroren/Filters", "/../../../../cfg/");
      if (filename != null)
      {
         return filename;
      }

      filename = tryToGetFolder(".", "/cfg/");
      if (filename != null)
      {
         return filename;
      }
      return "";
   }

   /**
    * Load the object from this file using XStream <br>
    * XML format must be
    * 
    * <pre>&lt;classname&gt; &lt;member1&gt;&lt;/member1&gt;&lt;member1&gt;&lt;/member1&gt; &lt;/classname&gt; </pre>
    * 
    * @param fullFilePath Full path of file that will be loaded
    * @return loaded object
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized static Object deserializeXMLFromDisk (final File fullFilePath) throws FileNotFoundException, IOException
   {
      final XStream xs = new XStream(new JDomDriver());
      xs.ignoreUnknownElements();

      return deserializeXMLFromDisk(fullFilePath, xs);
   }

   public synchronized static Object deserializeXMLFromDisk (final File fullFilePath, final XStream xs) throws FileNotFoundException, IOException
   {
      InputStream fis = null;
      Object obj = null;

      try
      {
         fis = new FileInputStream(fullFilePath);
         try
         {
            obj = xs.fromXML(fis);
         } finally
         {
            StreamUtils.close(fis);
         }
         return obj;
      } catch (final FileNotFoundException ex)
      {
         throw new FileNotFoundException(ex.getMessage());
      }
   }

   /**
    * Hack for getting a class name that calls this load method, which is then reflected to determine the save folder path<br>
    * USAGE: this load method should be used with an empty void constructor (otherwise the objects in the default constructor will be created and then the xml will be deserialized into it)<br>
    * 1) provide an empty public void constructor on the class to be deserialized<br>
    * 2) the objects included in this void constructor will be populated based on the XML file on disk <br>
    *  - The xml file and the java file do not have a one to one relationship, meaning the ordering can change in either one. However the the name &lt;className &gt; &lt;/classname&gt; cannot be altered
    * 
    * @param classname The class name whose xml file should be used to populate the fields specified in it (the calling class is used if empty)
    * @return the object deserialized from the XML file on disk associated to the parameter passed in
    * @throws IOException
    * @throws FileNotFoundException
    */
   public synchronized static Object load (String classname) throws IOException, FileNotFoundException
   {
      if (!Service.hasLength(classname))
      {
         // Hack for getting a class name that calls this load method, which is then reflected to determine the save folder path
         try
         {
            throw new Exception("GetStackTrace Trick");
         } catch (final Exception e)
         {
            // The first frame outside XMLConfig is the caller, whether it called load() or load(String)
            final StackTraceElement[] stack = e.getStackTrace();
            int i = 0;
            while (XMLConfig.class.getName().equals(stack[i].getClassName()))
            {
               i++;
            }
            classname = stack[i].getClassName();
         }
      }
      if (classname.lastIndexOf('.') >= 0)
      {
         classname = classname.substring(classname.lastIndexOf('.') + 1);
      }

      final File f = new File(getStoragePath(), classname + ".cfg");
      return deserializeXMLFromDisk(f);
   }

   /**
    * Save the current object used to call this to disk as an XML file with XStream <br>
    * XML format will be
    * 
    * <pre>
    * &lt; classname &gt;
    *   &lt; membername&lt;membernameontents&lt;/membername &gt;
    * &lt;/classname &gt;
    * 
    * @throws FileNotFoundException
    */
   public void save () throws FileNotFoundException
   {
      save(null);
   }

   public synchronized void saveSerializedFormToDisk (final File fullfilePath) throws FileNotFoundException
   {
      final XStream xs = new XStream(new JDomDriver());
      xs.ignoreUnknownElements();
      addXSAliases(xs);

      PrintStream ps = null;
      try
      {
         ps = new PrintStream(new FileOutputStream(fullfilePath));
         ps.print(xs.toXML(this));
      } finally
      {
         StreamUtils.close(ps);
      }
   }

   /**
    * Save the current object used to call this to disk as an XML file with XStream <br>
    * XML format will be
    * 
    * <pre>
    * &lt; classname &gt;
    *   &lt; membername&lt;membernameontents&lt;/membername &gt;
    * &lt;/classname &gt;
    * 
    * @param classname the classname that is used to determine the save folder location and filename (the getClass().getName() will be called if null)
    * @throws FileNotFoundException
    */
   public synchronized void save (String classname) throws FileNotFoundException
   {
      if (!Service.hasLength(classname))
      {
         classname = getClass().getName();
      }
      if (classname.lastIndexOf('.') >= 0)
      {
         classname = classname.substring(classname.lastIndexOf('.') + 1);
      }

      // Write to a temporary file first, so a failed save doesn't destroy the existing cfg file
      final File testFile = new File(getStoragePath(), classname + ".test");

      saveSerializedFormToDisk(testFile);

      if (testFile.length() > 100)
      {
         final File cfgFile = new File(getStoragePath(), classname + ".cfg");

         if (cfgFile.exists())
         {
            if (!cfgFile.delete())
            {
               logger.warn("couldn't delete the old cfg file to be replaced by a new one.");
               return;
            }
         }

         if (!testFile.renameTo(cfgFile))
         {
            logger.warn("couldn't rename new cfg file to replace the old one.");
         }
      } else
      {
         logger.error("new cfg file is smaller than 100 bytes, probably corrupt, aborting save.");
      }
   }

   /**
    * Save the Map object to a file passed in as the "file" parameter with the "saveMap" method
    * 
    * @param file
    * @param myclass
    * @param map
    * @throws IOException
    */
   public synchronized static void saveMap (final File file, final Class<?> myclass, final Map<String, ?> map) throws IOException
   {
      PrintStream os = null;
      try
      {
         os = new PrintStream(new FileOutputStream(file));

         os.println("<" + myclass.getName() + ">");

         final Field[] allFields = myclass.getDeclaredFields();
         for (int i = 0; i < allFields.length; i++)
         {
            final Field f = allFields[i];
            final int modifiers = f.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
               continue;
            final String name = f.getName();
            String mappedValue = returnMapMemberString(map, name, null);
            if (mappedValue == null)
            {
               continue;
            }
            mappedValue = StringEscapeUtils.escapeXml(mappedValue);
            os.println("  <" + name + ">" + mappedValue + "</" + name + ">");
         }
         os.println("</" + myclass.getName() + ">");

      } finally
      {
         StreamUtils.close(os);
      }
   }

   /**
    * Save a map to XML data on disk
    * 
    * @param myclass The class for which the XML will be stored
    * @param map The map object that has the name value pairs being saved to file
    * @throws IOException
    */
   public synchronized static void saveMap (final Class<?> myclass, final Map<String, ?> map) throws IOException
   {
      String cname = myclass.getName();
      if (cname.lastIndexOf('.') >= 0)
      {
         cname = cname.substring(cname.lastIndexOf('.') + 1);
      }
      final File file = new File(getStoragePath(), cname + ".cfg");

      saveMap(file, myclass, map);
   }

   /**
    * Load the saved configuration of a class, using the simple class name to locate the file
    * 
    * @param c
    * @return
    * @throws FileNotFoundException
    * @throws IOException
    */

   public Object loadClass (final Class<?> c) throws FileNotFoundException, IOException
   {
      String name = c.getName();
      if (name.lastIndexOf('.') >= 0)
      {
         name = name.substring(name.lastIndexOf('.') + 1);
      }
      final File f = new File(getStoragePath(), name + ".cfg");

      final XStream xs = new XStream(new JDomDriver());
      xs.ignoreUnknownElements();
      addXSAliases(xs);

      return deserializeXMLFromDisk(f, xs);
   }

   /**
    * Save a map to XML data on disk using the "getField()" method on the object.
    * 
    * @param myclass The class for which the XML will be stored
    * @param map The map object that has the name value pairs being saved to file
    * @throws IOException
    */
   public synchronized static void saveMapUsingPublicMembers (final Class<?> myclass, final Map<String, ?> map) throws IOException
   {
      String cname = myclass.getName();
      if (cname.lastIndexOf('.') >= 0)
      {
         cname = cname.substring(cname.lastIndexOf('.') + 1);
      }
      final File filename = new File(getStoragePath(), cname + ".cfg");

      PrintStream os = null;
      try
      {
         os = new PrintStream(new FileOutputStream(filename));

         os.println("<" + myclass.getName() + ">");

         final Set<String> keys = map.keySet();
         final Iterator<String> iter = keys.iterator();
         while (iter.hasNext())
         {
            final String name = iter.next();
            try
            {
               final Field field = myclass.getField(name);
               if (field != null)
               {
                  final String value = returnMapMemberString(map, name, null);
                  if (value == null)
                  {
                     continue;
                  }
                  os.println("  <" + name + ">" + StringEscapeUtils.escapeXml(value) + "</" + name + ">");
               }
            } catch (final NoSuchFieldException e)
            {
            }
         }
         os.println("</" + myclass.getName() + ">");

      } finally
      {
         if (os != null)
         {
            os.close();
         }
      }
   }

   public static String returnMapMemberString (final Map<String, ?> parameterMap, final String key, final String defaultval)
   {
      final Object value = parameterMap.get(key);

      if (value == null)
         return defaultval;

      if (value instanceof String[])
      {
         final String[] val_SA = (String[]) value;
         if (val_SA.length > 0)
            return val_SA[0];
         return defaultval;
      }
      return value.toString();
   }

}
