/*
 * Checks that the enum converter maps element text to a constant regardless of case and rejects
 * text that matches no constant.
 */
package com.dorroren.xstream;

import static org.junit.Assert.*;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import org.junit.Test;

public class CaseInsensitiveEnumConverterTest {
	enum Color { RED, DARK_BLUE }

	@Test
	public void readsAConstantWhateverItsCase() {
		XStream xs = new XStream();
		xs.alias("color", Color.class);
		xs.registerConverter(new CaseInsensitiveEnumConverter<Color>(Color.class));
		assertEquals(Color.RED, xs.fromXML("<color>RED</color>"));
		// "dark_Blue" matches DARK_BLUE once case is ignored; the underscore must still match.
		assertEquals(Color.DARK_BLUE, xs.fromXML("<color>dark_Blue</color>"));
		try {
			xs.fromXML("<color>green</color>");
			fail();
		} catch (ConversionException e) {
		}
	}
}
