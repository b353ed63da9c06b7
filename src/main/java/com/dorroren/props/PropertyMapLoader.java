/*
 * Collects the absolute paths of existing files listed in a Properties object, where each property
 * name selects a directory from the given map. Both constructors keep a copy of that map with
 * lowercased keys, and getFileList lowercases each property name the same way before the lookup.
 */
package com.dorroren.props;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Resolves the comma separated file names of each property against the
 * directory mapped to the property name (case insensitive).
 */
public class PropertyMapLoader {
  private final Properties properties;
  private final Map<String, File> locations;

  public PropertyMapLoader(Properties properties, Map<String, File> locations) {
    this.properties = properties;
    this.locations = lowercase(locations);
  }
  
  private Map<String, File> lowercase(Map<String, File> locations) {
    Map<String, File> lower = new HashMap<String, File>();
    Set<Map.Entry<String, File>> set = locations.entrySet();
    for (Map.Entry<String, File> entry : set) {
      // Keys that differ only by case collapse into one entry; whichever one the map iterates last
      // wins.
      lower.put(entry.getKey().toLowerCase(), entry.getValue());
    }
    return lower;
  }
  
  public PropertyMapLoader(InputStream is, Map<String, File> locations) throws IOException {
    properties = new Properties();
    try {
      // The stream is closed whether or not loading succeeds; a load failure still propagates as
      // IOException.
      properties.load(is);
    } finally {
      PropertyUtil.close(is);      
    }
    this.locations = lowercase(locations);
  }

  public List<String> getFileList() {
    @SuppressWarnings("unchecked")
    Enumeration<String> propNames = (Enumeration<String>) properties.propertyNames();
    List<String> files = new ArrayList<String>();
    
    while (propNames.hasMoreElements()) {
      String propertyName = propNames.nextElement();
      String propertyValue = properties.getProperty(propertyName);
      // Example: name Conf with value a.properties, ,b.properties and conf mapped to dir yields
      // dir/a.properties and dir/b.properties if they exist; the blank middle entry is skipped.
      String[] propArray = propertyValue.split(",");
      for (String string : propArray) {
        String fileName = string.trim();
        if (PropertyUtil.isEmpty(fileName))
          continue;
        File dir = locations.get(propertyName.toLowerCase());
        if (dir == null) {
          System.out.println("Cannot find " + propertyName);
          continue;
        }
        File file = new File(dir, fileName);
        // Files that do not exist are dropped without a message, unlike a missing directory, which
        // is reported on standard output.
        if (file.exists())
        	files.add(file.getAbsolutePath());
      }
    }
    
    return files;
  }
}
