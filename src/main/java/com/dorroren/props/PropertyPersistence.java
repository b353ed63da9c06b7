/*
 * Reads a properties file byte by byte into an ordered list of blank-line, comment and key/value
 * records, and writes such a list back out. The load method drives a small state machine over the
 * State values, using two WhiteSpaceTracker instances to count how many blank lines a run of CR
 * and LF bytes stands for, so "\r\n" counts as one line break while "\n\n" counts as two. Records
 * are numbered from 0 in the order they are added. Both load and persist close the stream they are
 * given, even when reading or writing fails.
 */
package com.dorroren.props;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PropertyPersistence {

	/**
	 * When false, the key and the value are trimmed around the first '='; when true, they are kept
	 * exactly as read.
	 */
	private final boolean preserveSpace;
	/**
	 * Used to decode each line's bytes on load and to encode keys, values and the line separator
	 * on persist.
	 */
	private final Charset charSet;

	/**
	 * Defaults to trimming keys and values and to decoding as ISO-8859-1, which maps each byte to
	 * one character.
	 */
	public PropertyPersistence()
	{
		this(false, Charset.forName("ISO-8859-1"));
	}

	public PropertyPersistence(boolean preserveSpace, Charset charset)
	{
		this.preserveSpace = preserveSpace;
		charSet = charset;
	}

	/**
	 * Parser states: what the next byte is expected to continue or start.
	 */
	public enum State
	{
		beginningofline, whitespace, comment, property, endofline
	}

	/**
	 * Collects the CR and LF bytes of one line break or blank-line run; it is replaced with a
	 * fresh instance whenever a new run starts.
	 */
	public static class WhiteSpaceTracker
	{
		List<Byte> buffer = new ArrayList<Byte>();

		/**
		 * Returns true when this same terminator byte was already recorded, which tells load that
		 * a second line break has begun, as with the second '\n' in "\n\n". For "\r\n" both calls
		 * return false. Any other byte is ignored and returns false.
		 */
		public boolean setAppropriate(int ch)
		{
			if (ch == '\r')
			{
				boolean wasPresent = buffer.contains((byte) '\r');
				buffer.add((byte) '\r');
				return wasPresent;
			} else if (ch == '\n')
			{
				boolean wasPresent = buffer.contains((byte) '\n');
				buffer.add((byte) '\n');
				return wasPresent;
			} else
			{
				return false;
			}
		}

		/**
		 * Counts one line per byte, but an LF that follows an earlier CR is merged with it. For
		 * example "\r\n" gives 1, "\n\n" gives 2 and "\r\r\n" gives 3 - 1 = 2.
		 */
		public int getNumber()
		{
			int transitions = 0;
			boolean inPair = false;
			for (int i = 0; i < buffer.size(); i++)
			{
				byte c = buffer.get(i);
				++transitions;
				if (c == '\r')
				{
					inPair = true;
				}
				if (c == '\n')
				{
					if (inPair)
					{
						--transitions;
						inPair = false;
					}
				}
			}
			return transitions;
		}
	}

	/**
	 * Each byte is handled by the current state; a state that hands the same byte on to another
	 * state uses continue, and break moves on to the next byte. A line with no '=', or one that
	 * starts with '=', is dropped and uses no line number.
	 */
	public List<PropertyLine> load(InputStream is) throws IOException
	{
		try
		{
			List<PropertyLine> lines = new ArrayList<PropertyLine>();

			int ch = -1;

			State state = State.beginningofline;

			boolean exit = false;

			int lineNumber = 0;

			List<Byte> current = new ArrayList<Byte>();
			WhiteSpaceTracker wstracker = new WhiteSpaceTracker();
			WhiteSpaceTracker eoltracker = new WhiteSpaceTracker();

			while (true)
			{
				if (exit) { return lines; }

				ch = is.read();
				// End of input is fed in as a synthetic CR, so a final line without a terminator
				// is still stored before the loop returns.
				if (ch == -1)
				{
					exit = true;
					ch = '\r';
				}

				while (true)
				{

					switch (state)
					{
					case beginningofline:
						if (ch == '\r' || ch == '\n')
						{
							state = State.whitespace;
							wstracker = new WhiteSpaceTracker();
							wstracker.setAppropriate(ch);
							break;
						} else if (ch == '#')
						{
							// The '#' itself is not stored; persist adds it back.
							state = State.comment;
							break;
						} else
						{
							// Switches state without consuming the byte, so the first character
							// becomes part of the property text.
							state = State.property;
							continue;
						}
					case whitespace:

						// At end of input, force the pending blank lines to be flushed.
						if (exit)
						{
							// A value that is not CR or LF sends the branch below, so the counted
							// blank lines are added before returning.
							ch = -1;
						}

						if (ch == '\r' || ch == '\n')
						{
							wstracker.setAppropriate(ch);
							break;
						} else
						{
							lineNumber = addWhiteSpace(wstracker.getNumber(), lines, lineNumber);
							wstracker = new WhiteSpaceTracker();
							state = State.beginningofline;
							if (exit) { return lines; }
							continue;
						}
					case comment:
						if (ch == '\r' || ch == '\n')
						{
							lineNumber = addComment(toString(current), lines, lineNumber);
							current = new ArrayList<Byte>();
							state = State.endofline;
							eoltracker = new WhiteSpaceTracker();
							eoltracker.setAppropriate(ch);
							break;
						} else
						{
							current.add((byte) ch);
							break;
						}
					case property:
						if (ch == '\r' || ch == '\n')
						{
							lineNumber = addProperty(toString(current), lines, lineNumber);
							current = new ArrayList<Byte>();
							eoltracker = new WhiteSpaceTracker();
							state = State.endofline;
							eoltracker.setAppropriate(ch);
							break;
						} else
						{
							current.add((byte) ch);
							break;
						}
					case endofline:

						// Reached with the synthetic CR when the input ended right after a line
						// terminator, so "a=1\n" yields one property and no trailing blank line.
						if (exit) { return lines; }

						if (ch == '\r' || ch == '\n')
						{
							// A repeated terminator means an empty line follows; the byte is
							// handed to the whitespace state, which records it again. For
							// "a=1\n\nb=2" this gives a property, one blank line and a property.
							boolean changeToWhiteSpace = eoltracker.setAppropriate(ch);
							if (changeToWhiteSpace)
							{
								wstracker = new WhiteSpaceTracker();
								state = State.whitespace;
								continue;
							} else
							{
								break;
							}
						}

						// Any other byte starts the next line and is handled again in that state.
						state = State.beginningofline;
						continue;
					}
					break;
				}
			}
		} finally
		{
			PropertyUtil.close(is);
		}
	}

	private int addWhiteSpace(int count, List<PropertyLine> lines, int firstLine)
	{
		if (count == 0) { return firstLine; }
		int lineNumber = firstLine;
		for (int i = 0; i < count; i++)
		{
			PropertyLine ws = new PropertyLineWhiteSpace();
			ws.setLineNumber(lineNumber);
			++lineNumber;
			lines.add(ws);
		}
		return lineNumber;
	}

	private String toString(List<Byte> current)
	{
		byte[] bytes = new byte[current.size()];
		for (int i = 0; i < current.size(); i++)
		{
			bytes[i] = current.get(i);
		}
		return new String(bytes, charSet);
	}

	private int addComment(String string, List<PropertyLine> lines, int lineNumber)
	{
		PropertyLineComment comment = new PropertyLineComment();
		comment.setLineNumber(lineNumber);
		comment.setValue(string);
		lines.add(comment);
		return lineNumber + 1;
	}

	private int addProperty(String string, List<PropertyLine> lines, int lineNumber)
	{
		int separatorIndex = string.indexOf('=');
		// An index of -1 (no '=') or 0 (empty key) drops the line without advancing the number.
		if (separatorIndex < 1)
		{
			return lineNumber;
		} else
		{
			PropertyLineProperty property = new PropertyLineProperty();
			property.setLineNumber(lineNumber);
			// For "k = v " with trimming the key is "k" and the value "v"; for "k=" the value is
			// the empty string.
			String key = preserveSpace ? string.substring(0, separatorIndex) : string.substring(0, separatorIndex)
					.trim();
			int n = string.length();
			String value;
			if (separatorIndex + 1 < n)
			{
				value = preserveSpace ? string.substring(separatorIndex + 1) : string.substring(separatorIndex + 1)
						.trim();
			}
			else
			{
				value = "";
			}
			property.setValue(value);
			property.setKey(key);
			lines.add(property);
			return lineNumber + 1;
		}
	}

	/**
	 * Writes blank lines as a bare separator, comments as '#' plus their text, and properties as
	 * key=value, each ending with the platform line separator.
	 */
	public void persist(List<PropertyLine> lines, OutputStream os) throws IOException
	{
		try
		{
			byte[] ls = System.getProperty("line.separator").getBytes(charSet);
			byte[] cmt = "#".getBytes();
			byte[] eq = "=".getBytes();

			for (PropertyLine propertyLine : lines)
			{
				if (propertyLine instanceof PropertyLineWhiteSpace)
				{
					os.write(ls);
				}
				else if (propertyLine instanceof PropertyLineComment)
				{
					os.write(cmt);
					os.write(propertyLine.getValue().getBytes(charSet));
					os.write(ls);
				}
				if (propertyLine instanceof PropertyLineProperty)
				{
					PropertyLineProperty p = (PropertyLineProperty) propertyLine;
					os.write(p.getKey().getBytes(charSet));
					os.write(eq);
					os.write(propertyLine.getValue().getBytes(charSet));
					os.write(ls);
				}
			}
		} finally
		{
			PropertyUtil.close(os);
		}
	}

	/**
	 * Loads a fixed file keeping spaces, prints each record with a five-second pause, then writes
	 * the records to a second fixed file with default settings.
	 */
	public static void main(String[] args) throws IOException, InterruptedException
	{
		InputStream is = new FileInputStream("c:\\retainsvn\\trunk\\retainserver\\src\\messages\\retainserver_de.properties");
		List<PropertyLine> lines = new PropertyPersistence(true, Charset.forName("ISO-8859-1")).load(is);
		for (PropertyLine propertyLine : lines)
		{
			System.out.println(propertyLine);
			Thread.sleep(5000l);
		}

		OutputStream os = new FileOutputStream("C:\\users\\someuser\\desktop\\merged.properties");
		new PropertyPersistence().persist(lines, os);
	}



}
