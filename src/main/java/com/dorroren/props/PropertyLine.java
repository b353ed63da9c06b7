/*
 * Contract for one mutable line: a settable line number and value.
 */
package com.dorroren.props;

/**
 * Mutable property line
 */
public interface PropertyLine {
  
	int getLineNumber();
	
	void setLineNumber(int l);

	String getValue();

	void setValue(String newValue);
}
