package com.dorroren.utils;

import com.dorroren.io.StreamUtils;
import com.dorroren.web.URLUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Caches the last modified date and can therefore reload the properties file if it changes. If it hasn't changed, then
 * it just returns a cached version of the properties file.
 */
public class ReloadingProperties
{
   MNLogger logger = MNLoggerImpl.getMNLogger(ReloadingProperties.class);

   private Properties rp = null;
   private File file;
   private final String relativeResource;
   private long attPropLastModified = 0;
   private long lastModifiedCheckTime = 0;
   private static final long cacheTime = 10000l;

   /**
    * Just does lazy initialization, so no resources are consumed until the first rp.getProperty(...) call is made.
    * 
    * @param relativeResource the relative file system path to where the properties file is loaded from, whose content is
    *           cached by this class. the relative resource is relative to a servlet, so it is like /com/directory/in/the/jar/file.txt
    */
   public ReloadingProperties(final String relativeResource)
   {
      this.rp = new Properties();
      this.relativeResource = relativeResource;
   }

   /**
    * Forces an immediate reload of the properties file as returned by the servletfile path.
    */
   public synchronized void forceReload()
   {
      this.attPropLastModified = 0;
      this.lastModifiedCheckTime = 0;
      checkReload();
   }

   /**
    * Checks if the file system properties file needs reloading. If it has been cached for less than the cacheTime value
    * (10s) then it doesnt do anything.
    */
   public synchronized void checkReload()
   {
      final long thisModifiedCheckTime = System.currentTimeMillis();
      if (thisModifiedCheckTime < this.lastModifiedCheckTime + cacheTime)
      {
         return;
      }
      this.lastModifiedCheckTime = thisModifiedCheckTime;

      if (this.file == null)
      {
         final String decodedServletFilePath = URLUtils.getDecodedServletFilePath(relativeResource);

         logger.debug("decodedServletFilePath: " + decodedServletFilePath);
         if (decodedServletFilePath == null)
            return;

         this.file = new File(decodedServletFilePath);
      }

      final long lastModified = this.file.lastModified();
      if (lastModified != this.attPropLastModified)
      {
         FileInputStream fileInputStream = null;
         try
         {
            logger.debug("start load fileInputStream");
            fileInputStream = new FileInputStream(this.file);
            // Cleared first, so keys removed from the file are gone after the reload.
            rp.clear();
            rp.load(fileInputStream);
            logger.debug("finished load fileInputStream");
         } catch (IOException e)
         {
            logger.debug("load fileInputStream failed", e);
         } finally
         {
            StreamUtils.close(fileInputStream);
         }
         this.attPropLastModified = lastModified;
      }
   }

   /**
    * 
    * Delegate method for the inner Properties class. Simply returns the result of Properties.getProperty(propName)
    * 
    * @param propName the property string that the value is being queried for
    * @return String the property value for the passed in property name, returns null if not found.
    */
   public String getProperty(final String propName)
   {
      checkReload();
      return rp.getProperty(propName);
   }

   /**
    * 
    * Delegate method for the inner Properties class. Simply returns the result of Properties.getProperty(propName, defaultValue)
    * 
    * @param propName the property string that the value is being queried for
    * @param defaultValue user specified default value if nothing is found.
    * @return String the property value for the passed in property name, returns the user specified default value if not
    *         found.
    */
   public String getProperty(final String propName, final String defaultValue)
   {
      checkReload();
      return rp.getProperty(propName, defaultValue);
   }

}
