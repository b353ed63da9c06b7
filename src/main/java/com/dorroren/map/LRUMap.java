package com.dorroren.map;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A convenience implementation of a least recently used (LRU) map
 * 
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 4403408917786821268L;

  /** The maximum number of entries in the Map */
  private final int maxLimit;

  /**
   * Create the LRU Map with a maximum number of entries
   * 
   * @param maxLimit (-1 = no limit)
   */
  public LRUMap(int maxLimit) {
    // Access order is on, so a get() moves the entry to the end and the eldest entry is the least
    // recently used.
    super(maxLimit + 1, 1.1f, true);
    this.maxLimit = maxLimit;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    // Any limit of zero or below disables eviction, not only -1.
    if (maxLimit > 0) {
      return size() > maxLimit;
    } else {
      return false;
    }
  }
}
