package com.dorroren.props;

/**
 * A comment line; the value is its text without the leading '#'.
 */
public class PropertyLineComment implements PropertyLine {
  private int lineNumber;
  private String value;

  public int getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(int l) {
    lineNumber = l;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) {
    value = newValue;
  }

  @Override
  public String toString() {
    return lineNumber + ": #" + value;
  }
}
