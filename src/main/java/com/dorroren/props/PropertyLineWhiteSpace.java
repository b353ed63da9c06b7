package com.dorroren.props;

/**
 * A blank line. Its value is always empty.
 */
public class PropertyLineWhiteSpace implements PropertyLine {
  private int lineNumber;

  public int getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(int l) {
    lineNumber = l;
  }

  public String getValue() {
    return "";
  }

  public void setValue(String newValue) {
    // a blank line has no value
  }

  @Override
  public String toString() {
    return lineNumber + ":";
  }
}
