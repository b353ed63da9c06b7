/*
 * Runs a JDK HttpServer on a loopback port and sends every path to handle, which stores each
 * request's parts in volatile fields for the test thread to read. The counters are atomic because
 * the server's threads update them while tests read or preset them.
 */
package com.dorroren.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: an HTTP server on 127.0.0.1 that records the last request and answers with
 * reply. The first dropFirst requests get no answer at all.
 */
public class RecordingHttpServer implements HttpHandler {
	private final HttpServer server;
	public volatile String method, query;
	public volatile Headers headers;
	public volatile byte[] body;
	public volatile byte[] reply = "ok".getBytes();
	public volatile boolean closeConnection;
	public final AtomicInteger dropFirst = new AtomicInteger();
	public final AtomicInteger requests = new AtomicInteger();

	public RecordingHttpServer() throws IOException {
		// Port 0 lets the system choose a free port; url reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public String bodyText() {
		return new String(body);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) out.write(b, 0, n);
		return out.toByteArray();
	}

	public void handle(HttpExchange ex) throws IOException {
		requests.incrementAndGet();
		method = ex.getRequestMethod();
		query = ex.getRequestURI().getRawQuery();
		headers = ex.getRequestHeaders();
		body = readAll(ex.getRequestBody());
		// getAndDecrement tests the old value, so dropFirst 1 drops exactly one request; later
		// requests push it below zero and are answered.
		if (dropFirst.getAndDecrement() > 0) {
			// The request was already recorded above, so a dropped request still shows in the
			// fields and in requests.
			throw new IOException("dropped on purpose");
		}
		if (closeConnection) ex.getResponseHeaders().set("Connection", "close");
		// Passing the exact length gives a fixed-length reply; an empty reply would pass 0, which
		// this API treats as a chunked response.
		ex.sendResponseHeaders(200, reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	public void stop() {
		server.stop(0);
	}
}
