/*
 * Tests URL helpers: the origin with the default port filled in (443 for https, 80 for http) or an
 * explicit port kept, and servlet file paths returned with spaces percent-encoded, decoded, or
 * null when the file is missing.
 */
package com.dorroren.web;

import static org.junit.Assert.*;

import org.junit.Test;

public class URLUtilsTest {

	@Test
	public void urlWithoutPathKeepsProtocolHostAndPort() throws Exception {
		assertEquals("https://h.example:443", URLUtils.getURLWithoutPath("https://h.example/x?y=1"));
		assertEquals("http://h.example:80", URLUtils.getURLWithoutPath("http://h.example/"));
		assertEquals("http://h.example:8080", URLUtils.getURLWithoutPath("http://h.example:8080/p"));
	}

	@Test
	public void servletFilePathsEncodedAndDecoded() {
		assertTrue(URLUtils.getServletFilePath("web/a b.txt").endsWith("/web/a%20b.txt"));
		assertTrue(URLUtils.getDecodedServletFilePath("/web/a b.txt").endsWith("/web/a b.txt"));
		assertNull(URLUtils.getDecodedServletFilePath("web/missing.txt"));
	}
}
