/*
 * Tests HTTPWrapper2 and ApacheHttpManager against a local RecordingHttpServer by comparing what
 * the server recorded with what each call was asked to send. A new server, manager and wrapper are
 * created before each test and shut down after it, so recorded state never carries over. The cases
 * cover the two sending paths chosen by the apache flag, gzip, a header placed before the body,
 * form parameters sent as body or as query, and one retry.
 */
package com.dorroren.http;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPWrapper2Test {
	RecordingHttpServer server;
	ApacheHttpManager manager;
	HTTPWrapper2 wrapper;

	@Before
	public void start() throws Exception {
		server = new RecordingHttpServer();
		manager = new ApacheHttpManager();
		wrapper = new HTTPWrapper2(manager);
	}

	@After
	public void stop() {
		manager.shutDown();
		server.stop();
	}

	static InputStream data(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	/**
	 * Only the gzip, header and apache flags vary between tests; the other arguments stay fixed.
	 */
	static HttpWrapperParams params(String url, boolean gzip, String header, boolean apache) {
		return new HttpWrapperParams(url, "PUT", gzip, header, true, apache, false, 1024, "ISO-8859-1");
	}

	@Test
	public void managerExecutesThroughItsPoolWithAndWithoutTheReaper() throws Exception {
		// The test treats this second manager, built with other constructor arguments, as the one
		// with the reaper, so both setups serve a GET.
		ApacheHttpManager reaping = new ApacheHttpManager(null, null, true, 1000);
		for (ApacheHttpManager m : new ApacheHttpManager[] {manager, reaping}) {
			GetMethod get = new GetMethod(server.url("/pool"));
			try {
				assertEquals(200, m.getClient().executeMethod(get));
				assertEquals("ok", get.getResponseBodyAsString());
			} finally {
				// releaseConnection hands the connection back to the pool even when an assert
				// throws.
				get.releaseConnection();
			}
		}
		reaping.shutDown();
	}

	@Test
	public void sendDataOnTheApachePathPrependsTheHeader() throws Exception {
		HttpResponse r = wrapper.sendData(data("payload"), 7, params(server.url("/put"), false, "HDR", true));
		assertEquals(200, r.getHttpCode());
		assertEquals("ok", r.getResponseData());
		assertEquals("PUT", server.method);
		assertEquals("HDR\r\npayload", server.bodyText());
		// Content-Length 12 is "HDR" (3) plus CRLF (2) plus "payload" (7), although only 7 was
		// passed, so the header's length is counted in.
		assertEquals("12", server.headers.getFirst("Content-Length"));
	}

	/**
	 * The Apache path is expected to reject gzip with IllegalStateException.
	 */
	@Test(expected = IllegalStateException.class)
	public void apachePathRefusesGzip() throws Exception {
		wrapper.sendData(data("x"), 1, params(server.url("/put"), true, null, true));
	}

	@Test
	public void sendDataOnTheNetPathGzipsTheBody() throws Exception {
		HttpResponse r = wrapper.sendData(data("zipped body"), 11, params(server.url("/gz"), true, null, false));
		assertEquals("ok\n", r.getResponseData());
		// On this path the body arrives with a trailing newline and the response code is -1000,
		// not the HTTP status.
		assertEquals(-1000, r.getResponseCode());
		assertEquals("gzip", server.headers.getFirst("Content-Encoding"));
		// Unzipping the recorded body shows that it was gzip-compressed on the wire.
		assertEquals("zipped body", new String(RecordingHttpServer.readAll(new GZIPInputStream(new ByteArrayInputStream(server.body)))));
	}

	@Test
	public void sendDataWithPostPostsTheStream() throws Exception {
		HttpResponse r = wrapper.sendDataWithPost(data("posted"), 6, params(server.url("/post"), false, null, true), null);
		assertEquals(200, r.getHttpCode());
		assertEquals("POST", server.method);
		assertEquals("posted", server.bodyText());

		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("a", "1");
		p.put("b", "x y");
		wrapper.sendDataWithPost(data("posted"), 6, params(server.url("/post?q=0"), false, null, true), p);
		// Form parameters are appended after the URL's own query with '&' and spaces encoded as
		// '+', while the stream stays the body.
		assertEquals("q=0&a=1&b=x+y", server.query);
		assertEquals("posted", server.bodyText());
	}

	@Test
	public void getDataBothWays() throws Exception {
		assertEquals("ok", wrapper.getData(new HttpWrapperParams(server.url("/get"), "GET")).getResponseData());
		assertEquals("ok\n", wrapper.getData(params(server.url("/get"), false, null, false)).getResponseData());
		assertEquals("GET", server.method);
	}

	@Test
	public void getDataWithPostAsPostDeleteAndGget() throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("a", "1");
		p.put("b", "x y");
		wrapper.getDataWithPost(new HttpWrapperParams(server.url("/form"), "POST"), p);
		assertEquals("POST", server.method);
		// For POST the same map is sent as a form-encoded body.
		assertEquals("a=1&b=x+y", server.bodyText());

		wrapper.getDataWithPost(new HttpWrapperParams(server.url("/form"), "delete"), p);
		assertEquals("DELETE", server.method);
		// "delete" is sent as DELETE, and the parameters move into the query, each followed by
		// '&'.
		assertEquals("a=1&b=x+y&", server.query);

		// "gget" produces a GET with the same trailing-'&' query and still returns the reply.
		HttpResponse r = wrapper.getDataWithPost(new HttpWrapperParams(server.url("/form"), "gget"), p);
		assertEquals("GET", server.method);
		assertEquals("a=1&b=x+y&", server.query);
		assertEquals("ok", r.getResponseData());
	}

	@Test
	public void retryHandlerRetriesAFailedFirstAttempt() throws Exception {
		// The server throws on the first request; the call still gets "ok" and the server counts
		// two requests, so the wrapper tried again once.
		server.dropFirst.set(1);
		HttpResponse r = wrapper.getData(new HttpWrapperParams(server.url("/retry"), "GET"));
		assertEquals("ok", r.getResponseData());
		assertEquals(2, server.requests.get());
	}
}
