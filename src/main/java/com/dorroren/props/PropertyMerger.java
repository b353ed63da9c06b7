/*
 * Merges the property lines of a source into a target and writes the result, marking each change
 * with a dated comment. mergeFiles loads both files as ISO-8859-1 and calls merge, which updates
 * the target list in place before persisting it. Source keys missing from the target are appended
 * at the end under an ADDED comment. Keys with a different value take the source value and get a
 * REPLACED comment above them that holds the old value.
 */
package com.dorroren.props;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMerger {
  private final Charset charset;
  private final boolean preserveWhitespace;

  public PropertyMerger(boolean preserveWhitespace, Charset charset) {
    this.preserveWhitespace = preserveWhitespace;
    this.charset = charset;
  }

  public static void mergeFiles(File source, File target, File merge) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    PropertyPersistence persist = new PropertyPersistence(true, Charset.forName("ISO-8859-1"));
    
    try {
      is = new FileInputStream(source);
      is = new BufferedInputStream(is);
      List<PropertyLine> sourceLines = persist.load(is);
      is.close();
      is = new FileInputStream(target);
      is = new BufferedInputStream(is);
      List<PropertyLine> targetLines = persist.load(is);
      is.close();
      os = new FileOutputStream(merge);
      os = new BufferedOutputStream(os);
      new PropertyMerger(true, Charset.forName("ISO-8859-1")).merge(sourceLines, targetLines, os);
      os.close();            
    } finally {
      PropertyUtil.close(os);      
      PropertyUtil.close(is);
    }   
  }

  /**
   * The target list is modified, so it must support add at an index. Its line numbers must match
   * their list positions for the REPLACED comments to land above the right lines.
   */
  public void merge(List<PropertyLine> source, List<PropertyLine> target, OutputStream merged) throws IOException {
    Map<String, PropertyLineProperty> targetMap = generateMap(target);
    List<PropertyLineComment> comments = new ArrayList<PropertyLineComment>();
    for (PropertyLine e : source) {
      if (!(e instanceof PropertyLineProperty)) continue;
      PropertyLineProperty entry = (PropertyLineProperty) e;
      String key = entry.getKey();
      String value = entry.getValue();
      // Removing the entry means each target key matches only once: if the source repeats a key,
      // the second occurrence finds nothing and is appended as added.
      PropertyLineProperty targetToReplace = targetMap.remove(key);
      if (targetToReplace == null) {
        // No replacement - add value
        PropertyLineComment c = new PropertyLineComment();
        c.setLineNumber(-1);
        c.setValue("ADDED: (" + new Date() + ")");
        target.add(c);
        target.add(entry);
        continue;
      }

      // Equal values leave the target line untouched and produce no comment.
      if (targetToReplace.getValue().equals(value)) continue;
      int targetLineNumber = targetToReplace.getLineNumber(); 
      // Insert comment above property to identify replacement
      PropertyLineComment c = new PropertyLineComment();
      c.setLineNumber(targetLineNumber);
      c.setValue("REPLACED: (" + new Date() + ") " + key + "=" + targetToReplace.getValue());
      comments.add(c);
      
      targetToReplace.setValue(value);
    }

    Collections.sort(comments, new Comparator<PropertyLineComment>() {
      public int compare(PropertyLineComment o1, PropertyLineComment o2) {
        return o2.getLineNumber() - o1.getLineNumber();
      }      
    });

    for (PropertyLineComment propertyLineComment : comments) {
      target.add(propertyLineComment.getLineNumber(), propertyLineComment);
    }
    
    new PropertyPersistence(preserveWhitespace, charset).persist(target, merged);

  }

  private Map<String, PropertyLineProperty> generateMap(List<PropertyLine> lines) {
    Map<String, PropertyLineProperty> map = new HashMap<String, PropertyLineProperty>(); 
    for (PropertyLine propertyLine : lines) {
      boolean add = propertyLine instanceof PropertyLineProperty;
      if (!add) continue;
      
      PropertyLineProperty p = (PropertyLineProperty) propertyLine;
      map.put(p.getKey(), p);
    }    
    return map;  
  }
  
  public static void main(String[] args) throws IOException {
    // Runs mergeFiles on fixed absolute paths.
    File target = new File("c:\\retainsvn\\trunk\\retainserver\\src\\messages\\retainServer_en.properties");
    File source = new File("C:\\users\\sampleuser\\desktop\\source.properties");
    File merge =  new File("C:\\users\\sampleuser\\desktop\\merged.properties");

    mergeFiles(source, target, merge);
  }
}
