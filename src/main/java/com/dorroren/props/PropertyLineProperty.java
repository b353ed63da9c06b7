/*
 * Holds one key=value line of a properties text with its line number; nothing is checked or
 * trimmed, so key and value stay exactly as set.
 */
package com.dorroren.props;

/**
 * A key=value line.
 */
public class PropertyLineProperty implements PropertyLine {
  private int lineNumber;
  private String key;
  private String value;

  public int getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(int l) {
    lineNumber = l;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) {
    value = newValue;
  }

  @Override
  public String toString() {
    return lineNumber + ": " + key + "=" + value;
  }
}
