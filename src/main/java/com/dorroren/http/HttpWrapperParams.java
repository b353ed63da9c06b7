/*
 * Immutable bundle of per-request settings read by HTTPWrapper2: the target URL and method,
 * whether to gzip, an optional header line prepended to the body and its charset, whether to reset
 * streams afterwards, and the Apache-client switch with its size threshold in KB. Only the debug
 * flag can change after construction.
 */
package com.dorroren.http;

import org.apache.commons.httpclient.params.HttpMethodParams;

public final class HttpWrapperParams {
	private final String url;
	private final String method;
	private final boolean gzip ;
	private final String prependHeader;
	private final boolean resetStreams;
	private final boolean useApacheHTTPClient;
	private final boolean useApacheHTTPClientThreshold;
	private final int apacheHttpClientThresholdKB;

	private final String prependHeaderEncoding;
	/**
	 * The one mutable field; it is volatile so a change made through setDebug on one thread is
	 * seen by a wrapper reading it on another.
	 */
	private volatile boolean debug=false;
		
	public HttpWrapperParams(String url, String method, boolean gzip,
			String prependHeader, boolean resetStreams,
			boolean useApacheHTTPClient,
			boolean useApacheHTTPClientThreshold,
			int apacheHttpClientThresholdKB, String prependHeaderEncoding) {
		super();
		this.url = url;
		this.method = method;
		this.gzip = gzip;
		this.prependHeader = prependHeader;
		this.resetStreams = resetStreams;
		this.useApacheHTTPClient = useApacheHTTPClient;
		this.useApacheHTTPClientThreshold = useApacheHTTPClientThreshold;
		this.apacheHttpClientThresholdKB = apacheHttpClientThresholdKB;
		this.prependHeaderEncoding = prependHeaderEncoding;
		
	}
	
	public HttpWrapperParams(String url, String method) {
		this(url,method,null);
	}
	
	/**
	 * methodParams is not used; defaults are applied.
	 */
	public HttpWrapperParams(String url, String method, HttpMethodParams methodParams) {
		// Defaults: no gzip and no prepend header, streams reset, Apache client on with a 1024 KB
		// threshold, and ISO-8859-1 header encoding.
		this(url,method,false,null,true,true,true,1024,"ISO-8859-1");
	}
	
	public String getUrl() {
		return url;
	}
	public String getMethod() {
		return method;
	}
	public boolean isGzip() {
		return gzip;
	}
	public String getPrependHeader() {
		return prependHeader;
	}
	
	public String getPrependHeaderEncoding() {
		return prependHeaderEncoding;
	}
	
	public boolean isResetStreams() {
		return resetStreams;
	}

	public boolean isUseApacheHTTPClient() {
		return useApacheHTTPClient;
	}

	public boolean isUseApacheHTTPClientThreshold() {
		return useApacheHTTPClientThreshold;
	}

	public int getApacheHttpClientThresholdKB() {
		return apacheHttpClientThresholdKB;
	}
	
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	
	
}
