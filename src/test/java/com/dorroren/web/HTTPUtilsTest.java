/*
 * Tests HTTPUtils against a local RecordingHttpServer. A new server is started before each test
 * and stopped after it. The server records the last request's method, query, headers and body and
 * returns a reply that tests can set, "ok\n" by default as the assertions show. The tests cover
 * query-string conversion both ways, the sendData variants, a raw PUT through sendData2, getBytes
 * and getData with cookies and DES decryption, and the retry handler's limit.
 */
package com.dorroren.web;

import static org.junit.Assert.*;

import com.dorroren.http.RecordingHttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPUtilsTest {
	RecordingHttpServer server;

	@Before
	public void start() throws IOException {
		server = new RecordingHttpServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Uses the platform default charset, which is enough for the ASCII strings in these tests.
	 */
	static ByteArrayInputStream data(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void queryStringsBothWays() throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("a", "1");
		m.put("b c", "x&y");
		m.put("n", null);
		// Keys and values are form-encoded: a space becomes "+", "&" becomes "%26", and a null
		// value gives nothing after "=". An empty map gives "".
		assertEquals("a=1&b+c=x%26y&n=", HTTPUtils.hashMapToQueryString(m, "UTF-8"));
		assertEquals("", HTTPUtils.hashMapToQueryString(new LinkedHashMap<String, String>(), "UTF-8"));

		// "a=b=c" is split at the first "=", and the later "a=2" does not replace it. "e" has no
		// "=" and is dropped, leaving three entries: a, "b c" and d.
		Properties p = HTTPUtils.queryStringToProperties("a=b=c&a=2&b+c=x%26y&d=&e", "UTF-8");
		assertEquals("b=c", p.getProperty("a"));
		assertEquals("x&y", p.getProperty("b c"));
		assertEquals("", p.getProperty("d"));
		assertEquals(3, p.size());
	}

	@Test
	public void sendDataPutsPostsGzipsAndSendsBytes() throws Exception {
		// Without a method argument the request is a PUT, and the reply body is returned as text.
		assertEquals("ok\n", HTTPUtils.sendData(server.url("/a"), data("one")));
		assertEquals("PUT", server.method);
		assertEquals("one", server.bodyText());

		HTTPUtils.sendData(server.url("/a"), data("two"), "POST", false);
		assertEquals("POST", server.method);
		assertEquals("two", server.bodyText());

		// With true, the body arrives gzip-compressed and carries a Content-Encoding header, so
		// the test decompresses it before comparing.
		HTTPUtils.sendData(server.url("/a"), data("three"), true);
		assertEquals("gzip", server.headers.getFirst("Content-Encoding"));
		assertEquals("three", new String(RecordingHttpServer.readAll(new GZIPInputStream(new ByteArrayInputStream(server.body)))));

		assertEquals("ok\n", HTTPUtils.sendData(server.url("/a"), "four".getBytes()));
		assertEquals("four", server.bodyText());
	}

	@Test
	public void sendData2WritesARawPutAndReadsUntilTheServerCloses() throws Exception {
		server.closeConnection = true;
		// 7 is the length of "rawbody". The server closes the connection so that reading can end.
		// The result holds the status line, the headers and the body, with line ends given as
		// "\n".
		String response = HTTPUtils.sendData2(server.url("/raw?q=1"), data("rawbody"), 7);
		assertTrue(response, response.startsWith("HTTP/1.1 200 OK\n"));
		assertTrue(response, response.endsWith("\nok\n"));
		assertEquals("PUT", server.method);
		assertEquals("q=1", server.query);
		assertEquals("rawbody", server.bodyText());
	}

	@Test
	public void getBytesPlainAndDecryptingAndGetDataWithCookie() throws Exception {
		assertEquals("ok", HTTPUtils.getBytes(server.url("/b"), null).toString());

		// DES takes an 8-byte key; the server replies with the ciphertext, getBytes decrypts it,
		// and the cookie is sent as a Cookie header.
		byte[] key = "8bytekey".getBytes();
		Cipher des = Cipher.getInstance("DES");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		server.reply = des.doFinal("secret bytes".getBytes());
		assertEquals("secret bytes", HTTPUtils.getBytes(server.url("/b"), "s=1", "DES", key).toString());
		assertEquals("s=1", server.headers.getFirst("Cookie"));

		server.reply = "line1\r\nline2".getBytes();
		// CRLF is turned into "\n", and the last line also gets a trailing "\n".
		assertEquals("line1\nline2\n", HTTPUtils.getData(server.url("/c"), "id=7"));
		assertEquals("id=7", server.headers.getFirst("Cookie"));
	}

	@Test
	public void retryHandlerStopsAtItsMaximum() {
		// With 2 as the first argument, a failure at execution count 1 is retried and one at count
		// 2 is not.
		TimedHttpMethodRetryHandler h = new TimedHttpMethodRetryHandler(2, 1);
		GetMethod m = new GetMethod("http://127.0.0.1/x");
		assertTrue(h.retryMethod(m, new IOException("first"), 1));
		assertFalse(h.retryMethod(m, new IOException("second"), 2));
	}
}
