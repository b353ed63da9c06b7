package com.dorroren.utils;

import com.dorroren.branding.BrandingFactory;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  This class provides constant localization values to JSP files.
 *  <p>
 *  It looks up localized values from the relevant resource bundles.
 *  The call to alizeString loads the bundle each time and should not
 *  be placed in any part of any operation that needs fast servicing.
 *  </p>
 */
public class LocalizeBundle
{
    /**
     * Resolved once, when this class loads.
     */
    public static final String CORE_BUNDLE = BrandingFactory.getInstance().getRetainServerMessageBundlePath();
    public static final String BUNDLE_NAME = "messages/js";
    public static final String STORAGE_BUNDLE = "messages/storage";
    public static final String LIVELINK_BUNDLE = "messages/livelink";
    
    // the names of the bundles for folder names
    public static final String GW_FOLDER_BUNDLE = "messages/livelink";
    public static final String EX_FOLDER_BUNDLE = "messages/exfolders";
    public static final String NBB_FOLDER_BUNDLE = "messages/nbfolders";
    public static final String BES_FOLDER_BUNDLE = "messages/besfolders";

    /**
     * Retrieves localized property value from the given bundle.
     * @return the localized string associated with this key, or the key itself if the lookup fails
     */

    static public String alizeString(String localeString, String bundleName, String key)
    {
        String result      = key;
        Locale locale      = null;
        // When Service.hasLength is false, the JVM default locale is used. Otherwise the whole
        // string becomes the language part of the locale.
        if (Service.hasLength(localeString))
            locale = new Locale(localeString);
        else
            locale = Locale.getDefault();
        try
        {
            ResourceBundle rb = ResourceBundle.getBundle(bundleName, locale);
            // A missing bundle or key throws MissingResourceException. It is caught, so the key
            // itself is returned.
            result            = rb.getString(key);
        }
        catch (Exception e)
        {
          // Only the message is reported, without the stack trace.
          ErrorHandle.reportError("alizeString", e.getMessage());
        }
        return result;

    }
    
   /**
    * Wrapper for alizeString using the core bundle.
    * @see #alizeString
    */
    static public String alizeString(String localeString, String key)
    {
        // Looks the key up in CORE_BUNDLE.
        return alizeString(localeString, CORE_BUNDLE, key);
     }
}
