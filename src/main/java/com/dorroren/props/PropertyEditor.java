/*
 * Keeps a property file in memory as an ordered list of lines read as ISO-8859-1, and applies
 * changes from other files or lists before writing it out. The constructor loads the file.
 * editOrAddProperties, addProperty and removeProperty then change the list in place, each
 * renumbering the lines it touches, and savePropertiesToFile writes the current list. Appended
 * lines are the same objects as in the given list, so later changes to those objects show up in
 * this editor.
 */
package com.dorroren.props;

import com.dorroren.io.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PropertyEditor {
  private LinkedList<PropertyLine> propertyLines;
  
  private File propertyFile;
  
  public PropertyEditor(File propertyFile) {
    this.propertyFile = propertyFile;
    // If the file cannot be read, IllegalStateException is thrown.
    loadFileToLinkedList();
  }
  
  private void loadFileToLinkedList() {
    InputStream is = null;
    PropertyPersistence persist = new PropertyPersistence(true, Charset.forName("ISO-8859-1"));

    try {
      is = new FileInputStream(propertyFile);
      is = new BufferedInputStream(is);
      propertyLines = new LinkedList<PropertyLine>(persist.load(is));
      is.close();
    } catch (IOException e) {
      throw new IllegalStateException(propertyFile + " can't be read!", e);
    } finally {
      StreamUtils.close(is);
    }    
  }

  public void editOrAddProperties(File newFile) {
    List<PropertyLine> newPropertiesList = loadFileToList(newFile);
    editOrAddProperties(newPropertiesList);
  }

  /**
   * Loads file and returns a list of properties
   * @param propertiesFile
   * @return the loaded lines, or null if the file could not be read
   */
  private List<PropertyLine> loadFileToList(File propertiesFile) {
    // Stays null when the file cannot be opened or parsed; the stack trace is printed, and the
    // public callers treat null as nothing to do.
    List<PropertyLine> propertiesList = null;
    InputStream is = null;
    PropertyPersistence persist = new PropertyPersistence(true, Charset.forName("ISO-8859-1"));
    
    try {
      is = new FileInputStream(propertiesFile);
      is = new BufferedInputStream(is);
      propertiesList = persist.load(is);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      StreamUtils.close(is);
    }

    return propertiesList;
  }
  
  public void editOrAddProperties(List<PropertyLine> newPropertiesList) {
    if (newPropertiesList == null || newPropertiesList.isEmpty())
      return;

    // If the new list repeats a key, the later line wins, because generateMap overwrites earlier
    // entries.
    Map<String, PropertyLineProperty> newPropertiesMap = generateMap(newPropertiesList);
    for (PropertyLine line : propertyLines) {
      if (line instanceof PropertyLineProperty) {
        // Removing the entry means each new value is applied only to the first line with that key;
        // a repeated key further down the file keeps its old value.
        PropertyLineProperty newPropertyValue = newPropertiesMap.remove(((PropertyLineProperty)line).getKey());
        if (newPropertyValue != null)
          line.setValue(newPropertyValue.getValue()); // Replace value
      }
    }
    
    // Remaining entries are new properties, append them
    int lineNumber = propertyLines.size() - 1;
    // Appended in HashMap iteration order, not in the order of the new file. Numbers continue from
    // the list size: with 10 lines, the first appended line gets 10 and the next gets 11.
    if (newPropertiesMap.size() > 0) {
      Iterator<Map.Entry<String, PropertyLineProperty>> it = newPropertiesMap.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, PropertyLineProperty> pairs = it.next();
        PropertyLineProperty prop = pairs.getValue();
        lineNumber++;
        prop.setLineNumber(lineNumber);
        propertyLines.addLast(prop);
      }    
    }
  }

  public void addProperty(File newFile) {
    List<PropertyLine> newPropertiesList = loadFileToList(newFile);
    addProperty(newPropertiesList);
  }

  public void addProperty(List<PropertyLine> newPropertiesList) {
    if (newPropertiesList == null || newPropertiesList.isEmpty()) return;
    // Numbering continues from the last line's number, or starts at 0 for an empty file.
    int lineNumber = propertyLines.isEmpty() ? -1 : propertyLines.getLast().getLineNumber();
    for (PropertyLine propertyLine : newPropertiesList) {
      lineNumber++;
      propertyLine.setLineNumber(lineNumber);
      propertyLines.addLast(propertyLine);
    }
  }

  /**
   * Loads file and returns a list of properties. For all of these retrieves the keys and removes them
   * @param newFile
   */
  public void removeProperty(File newFile) {
    // Only the keys of property lines are used; comment lines and other line types in the file are
    // ignored.
    List<PropertyLine> propertiesList = loadFileToList(newFile);
    // A null list (from an unreadable file) leaves the lines unchanged.
    if (propertiesList == null) return;
    List<String> keyList = new ArrayList<String>(propertiesList.size());
    for (PropertyLine line : propertiesList) {
      if (line instanceof PropertyLineProperty)
        keyList.add(((PropertyLineProperty)line).getKey());
    }
    removeProperty(keyList);
  }

  public void removeProperty(List<String> keyList) {
    if (keyList == null || keyList.isEmpty()) return;
    // A map keyed by its own keys serves as a set for constant-time lookups.
    HashMap<String, String> keyMap = new HashMap<String, String>();
    for (String key : keyList) {
      keyMap.put(key, key);
    }
    
    int i = 0;
    PropertyLine line = null;
    try {
      // Walks the list by index until get runs past the end and throws IndexOutOfBoundsException,
      // which ends the loop. Each kept line is renumbered to its new index. On removal i is not
      // advanced, so the next line, now shifted into i, is checked. Example: removing b from [a,
      // b, c] numbers a 0, removes b at index 1, then numbers c 1.
      while(true) {
        line = propertyLines.get(i);
        line.setLineNumber(i);
        if (line instanceof PropertyLineProperty) {
          if (keyMap.containsKey(((PropertyLineProperty)line).getKey())) {
            propertyLines.remove(i);
            continue;
          }
        } 
        i++;
      }
    } catch(IndexOutOfBoundsException e) {
      // end of the list reached
    }
    
  }

  /**
   * Maps each key to its property line and skips other line types; for a repeated key the last
   * line wins.
   */
  private Map<String, PropertyLineProperty> generateMap(List<PropertyLine> lines) {
    Map<String, PropertyLineProperty> map = new HashMap<String, PropertyLineProperty>();
    for (PropertyLine propertyLine : lines) {
      boolean add = propertyLine instanceof PropertyLineProperty;
      if (!add)
        continue;

      PropertyLineProperty p = (PropertyLineProperty) propertyLine;
      map.put(p.getKey(), p);
    }

    return map;
  }

  /**
   * The output file is truncated on open. A write error is thrown as IllegalStateException.
   */
  public void savePropertiesToFile(File outputFile) {
    OutputStream os = null;
    
    try {
      os = new FileOutputStream(outputFile);
      os = new BufferedOutputStream(os);
      // Written with whitespace preserved and in the same ISO-8859-1 charset used for loading.
      new PropertyPersistence(true, Charset.forName("ISO-8859-1")).persist(propertyLines, os);
      os.close();
    } catch (IOException e) {
      throw new IllegalStateException(outputFile + " couldn't be written!", e);
    } finally {
      StreamUtils.close(os);
    }
  }
  
  /**
   * Merges file2.properties into file1.properties from the working directory and writes
   * out.properties; file1 itself is not rewritten.
   */
  public static void main(String[] args) {
    File file1 = new File("file1.properties");
    File file2 = new File("file2.properties");
    PropertyEditor editor = new PropertyEditor(file1);
    editor.editOrAddProperties(file2);
    editor.savePropertiesToFile(new File("out.properties"));
  }
}
