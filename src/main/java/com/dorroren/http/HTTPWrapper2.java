/*
 * Sends and fetches HTTP data through either java.net's HttpURLConnection or a commons-httpclient
 * client supplied by an ApacheHttpManager, choosing per call from the flags in HttpWrapperParams.
 * sendData picks the transport by a size threshold, getData by the Apache flag alone, and
 * getDataWithPost dispatches on the method string to a form POST, a query-string GET or a DELETE.
 * Every Apache-client request gets the same retry handler settings and releases its connection in
 * a finally block after the body has been read into a string. Results come back as an HttpResponse
 * holding the body text and the HTTP status.
 */
package com.dorroren.http;

import com.dorroren.io.InputStreamMerger;
import com.dorroren.io.SStreamer;
import com.dorroren.web.RepeatableRequestEntity;

import com.dorroren.web.TimedHttpMethodRetryHandler;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.util.EncodingUtil;

public class HTTPWrapper2 {
	
	private static final MNLogger logger = MNLoggerImpl.getMNLogger(HTTPWrapper2.class);

	/**
	 * Source of the HttpClient for each Apache-client request; it is fetched anew on every call
	 * rather than held here.
	 */
	private final ApacheHttpManager manager;
	/**
	 * Registers https on the default port 443.
	 */
	public HTTPWrapper2(ApacheHttpManager manager) {
		this(443,manager);
	}
	
	public HTTPWrapper2(int port,ApacheHttpManager manager) {

		// Protocol.registerProtocol writes to a JVM-wide registry in commons-httpclient, so each
		// construction replaces the https entry for every HttpClient in the process, and the port
		// of the last wrapper built wins.
		Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), port));
		this.manager=manager;
	}
	
	/**
	 * Requires non-null data and URL and throws NullPointerException otherwise. There is no size
	 * argument, so the whole stream is copied until it ends. Only sendData calls this, when the
	 * Apache path is not chosen.
	 */
	private HttpResponse sendDataWithNetClient(InputStream data, HttpWrapperParams hp)
	throws IOException 
	{
		logger.debug("using java.net http...");
		if(data==null || hp.getUrl()==null) {
			throw new NullPointerException();
		}
		
		StringBuffer response = new StringBuffer();
		URL u = new URL(hp.getUrl());
		HttpURLConnection uc = (HttpURLConnection) u.openConnection();
		try {
		
			uc.setDoOutput(true);
		
			uc.setRequestMethod(hp.getMethod());
			if(hp.isGzip()) {
				uc.addRequestProperty("Content-Encoding", "gzip");
			}
		
			// The prepend header and its CRLF are written to the buffered stream before it is
			// wrapped in gzip below, so they go out uncompressed ahead of the compressed body.
			OutputStream out = new BufferedOutputStream(uc.getOutputStream());
			if(hp.getPrependHeader()!=null) {
				out.write(hp.getPrependHeader().getBytes(hp.getPrependHeaderEncoding()));
				out.write('\r');
				out.write('\n');
			}
		
			if(hp.isGzip()) {

				out = new GZIPOutputStream(out);
			}
			new SStreamer().copy(data, out);
		
			// Closing finishes the gzip trailer when the stream is wrapped and completes the
			// request body; the response stream is read only after this.
			out.close();

		
			// Reads with the platform default charset. Each line is stored with a single \n, so
			// CRLF endings become LF and the last line always ends in \n.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(
							uc.getInputStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				response.append(inputLine + "\n");
			in.close();
		} finally {
			// Also runs when the copy or the reply fails, so the connection is not left open.
			uc.disconnect();
		}
		int statusCode = uc.getResponseCode(); 
		

		return new HttpResponse(-1000,response.toString(),statusCode);
	}
	
	/**
	 * PUTs the optional prepend header followed by data as one entity whose declared length is
	 * size plus the header bytes.
	 */
	private HttpResponse sendDataWithApacheClient(InputStream data, long size, HttpWrapperParams hp)
	throws IOException 
	{
		logger.debug("using ApacheClient with TimedHttpMethodRetryHandler...");

		PutMethod httpPut = new PutMethod(hp.getUrl());
		httpPut.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new TimedHttpMethodRetryHandler(3,20000l));
		if(hp.isGzip()) {
			throw new IllegalStateException("Gzip not implemented");
		}
		InputStreamMerger mergedStream = new InputStreamMerger();
		if(hp.getPrependHeader()!=null) {

			// Example: the header "X-A" in ISO-8859-1 becomes 5 bytes with CRLF, so a size of 100
			// is declared as 105. Here available() is the full array length, because nothing has
			// been read yet.
			ByteArrayInputStream bis = new ByteArrayInputStream((hp.getPrependHeader()+"\r\n").getBytes(hp.getPrependHeaderEncoding()));
			mergedStream.appendInputStream(bis);
			size += bis.available();
			logger.debug("headerstream.length: "+bis.available()+" dataStream: "+data.available());
		}
		// Order matters: the merger is given the header bytes first, then the caller's data.
		mergedStream.appendInputStream(data);
		
		RepeatableRequestEntity repReq = new RepeatableRequestEntity(mergedStream, size);
		httpPut.setRequestEntity(repReq);

		String httpResponse="";
		// These defaults never reach the return: if executeMethod throws, the exception propagates
		// once the finally block has run.
		int statusCode=200;
		try {

			HttpClient hc = manager.getClient();
			statusCode = hc.executeMethod(httpPut);
			
			
			// The body is read here, before releaseConnection in finally hands the connection
			// back.
			httpResponse = httpPut.getResponseBodyAsString();
		} finally {
			// Runs on success and on failure alike; the merged stream is reset only when
			// hp.isResetStreams() is set.
			repReq.destroy();
			if(hp.isResetStreams()) {
				mergedStream.reset();
			}
			httpPut.releaseConnection();
			
		}
		return new HttpResponse(-1000,httpResponse,statusCode);
	}
	
	/**
	 * Posts the data stream; each entry of postParams with a non-null
	 * name and value is added as a post parameter. The data stream is the
	 * body, so the parameters are sent in the query string.
	 * 
	 * @param data
	 * @param size
	 * @param hp
	 * @param postParams post parameter names to values
	 * @return the response
	 * @throws IOException
	 */
	public HttpResponse sendDataWithPost(InputStream data, long size, HttpWrapperParams hp, Map<String,String> postParams) throws IOException
	{
		// Sends the same header-plus-data entity as the PUT path, but as a POST with UTF-8 content
		// and URI charsets. Parameters with a null name or value are skipped without notice.
		PostMethod httpPost = new PostMethod(hp.getUrl());
		httpPost.getParams().setContentCharset("UTF-8");
		httpPost.getParams().setUriCharset("UTF-8");
		if(hp.isDebug()) {
			logger.info("POST to URI "+hp.getUrl());
		}
		if(postParams!=null && !postParams.isEmpty()) {
			final Set<Entry<String,String>> set = postParams.entrySet();
			for(Entry<String,String> entry:set) {
				if(entry.getKey()!=null && entry.getValue()!=null){

					if(hp.isDebug()) {
						logger.info("postName="+entry.getKey()+",postValue="+entry.getValue());
					}
					httpPost.addParameter(entry.getKey(), entry.getValue());
				}
			}
			// The request entity set below replaces a form body, so the parameters go in the query.
			String query = EncodingUtil.formUrlEncode(httpPost.getParameters(), "UTF-8");
			// Keeps any query already in the URL: for ".../p?x=1" and {a: "b c"} the result is
			// "x=1&a=b+c".
			httpPost.setQueryString(httpPost.getQueryString() == null ? query : httpPost.getQueryString() + "&" + query);
		}
		
		httpPost.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new TimedHttpMethodRetryHandler(3,20000l));
		if(hp.isGzip()) {
			throw new IllegalStateException("Gzip not implemented");
		}
		InputStreamMerger mergedStream = new InputStreamMerger();
		if(hp.getPrependHeader()!=null) {

			ByteArrayInputStream bis = new ByteArrayInputStream((hp.getPrependHeader()+"\r\n").getBytes(hp.getPrependHeaderEncoding()));
			mergedStream.appendInputStream(bis);
			size += bis.available();
			logger.debug("headerstream.length: "+bis.available()+" dataStream: "+data.available());
		}
		mergedStream.appendInputStream(data);
		
		RepeatableRequestEntity repReq = new RepeatableRequestEntity(mergedStream, size);
		httpPost.setRequestEntity(repReq);

		String httpResponse="";
		int statusCode=200;
		try {

			HttpClient hc = manager.getClient();
			statusCode = hc.executeMethod(httpPost);
			
			
			httpResponse = httpPost.getResponseBodyAsString();
		} finally {
			repReq.destroy();
			if(hp.isResetStreams()) {
				mergedStream.reset();
			}
			httpPost.releaseConnection();
			
		}
		return new HttpResponse(-1000,httpResponse,statusCode);
	}
	
	/**
	 * Uses the Apache client when enabled and either the threshold is off
	 * or the size exceeds it; otherwise uses java.net.
	 * 
	 * @param data
	 * @param size
	 * @param hp
	 * @throws IOException 
	 */
	
	public HttpResponse sendData(InputStream data, long size, HttpWrapperParams hp)
	throws IOException 
	{
		// Example with the default params (threshold on, 1024 KB): a size of 2,000,000 exceeds
		// 1,048,576 and goes to the Apache PUT, while 500,000 goes to java.net. With the threshold
		// off every size uses Apache, and with useApacheHTTPClient false every size uses java.net.
		if(hp.isUseApacheHTTPClient()
				&& (
						size> (hp.getApacheHttpClientThresholdKB()*1024)
								|| !hp.isUseApacheHTTPClientThreshold()
								)) 
		{
			return sendDataWithApacheClient(data, size, hp);
		}else {
			return sendDataWithNetClient(data,hp);
		}
		
	}
	
	

	
	/**
	 * Unlike sendData there is no size threshold here, and the java.net path is called without a
	 * cookie.
	 */
	public HttpResponse getData(HttpWrapperParams hp) throws IOException {
		if(hp.isUseApacheHTTPClient())
			return getDataWithApacheClient(hp);
		else
			return getDataWithNetClient(hp.getUrl(),null);
			
	}
	
	
	/**
	 * Builds the result inside try so the body is read before finally releases the connection.
	 * Only the URL of hp is used.
	 */
	private HttpResponse getDataWithApacheClient(HttpWrapperParams hp) throws IOException {

		GetMethod httpGet = new GetMethod(hp.getUrl());
		httpGet.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new TimedHttpMethodRetryHandler(3,20000l));

		try {

			HttpClient hc = manager.getClient();
			
			int statusCode = hc.executeMethod(httpGet);
			String resp = httpGet.getResponseBodyAsString();
			return new HttpResponse(-1000,resp,statusCode);
		} finally {
			httpGet.releaseConnection();
		}

	}
	
	private HttpResponse getDataWithNetClient(String url, String cookie) throws IOException {

		StringBuffer response = new StringBuffer();
		URL u = new URL(url);
		HttpURLConnection uc = (HttpURLConnection) u.openConnection();
		try {
			// The cookie header is set only when one is given; getData, the only caller, passes
			// null.
			if(cookie!=null)
				uc.setRequestProperty("Cookie", cookie);
			BufferedReader in = new BufferedReader(new InputStreamReader(uc
					.getInputStream()));

			String inputLine;

			while ((inputLine = in.readLine()) != null)
				response.append(inputLine + "\n");

			in.close();
		} finally {
			uc.disconnect();
		}
		int sc = uc.getResponseCode();

		return new HttpResponse(-1000, response.toString(),sc);
	}
	
	/**
	 * Dispatch ignores case. Any other method value, including null, falls through to a form POST
	 * with the parameters in the body, since no request entity is set.
	 */
	public HttpResponse getDataWithPost(HttpWrapperParams hp, Map<String,String> postParams) throws IOException
	{
		
		// "delete" and "gget" send the parameters in the query string instead
		if("delete".equalsIgnoreCase(hp.getMethod())) {
			return delete(hp,postParams);
		}else if("gget".equalsIgnoreCase(hp.getMethod())) {
			return get(hp,postParams);
		}
		
		PostMethod httpPost = new PostMethod(hp.getUrl());
		httpPost.getParams().setContentCharset("UTF-8");
		httpPost.getParams().setUriCharset("UTF-8");
		if(hp.isDebug()) {
			logger.info("POST to URI "+hp.getUrl());
		}
		if(postParams!=null && !postParams.isEmpty()) {
			final Set<Entry<String,String>> set = postParams.entrySet();
			for(Entry<String,String> entry:set) {
				if(entry.getKey()!=null && entry.getValue()!=null){

					if(hp.isDebug()) {
						logger.info("postName="+entry.getKey()+",postValue="+entry.getValue());
					}
					httpPost.addParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		
		httpPost.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new TimedHttpMethodRetryHandler(3,20000l));

		
		try {

			HttpClient hc = manager.getClient();
			int statusCode = hc.executeMethod(httpPost);
			
			
			String httpResponse = httpPost.getResponseBodyAsString();
			return new HttpResponse(-1000,httpResponse,statusCode);
		} finally {
			httpPost.releaseConnection();
			
		}
	}
	
	/**
	 * Builds url?k1=v1&k2=v2& with values URL-encoded as UTF-8 and keys appended as given, so {q:
	 * "a b"} gives "url?q=a+b&". The "?" is added whenever the map is non-empty, even if every
	 * entry is skipped for a null name or value.
	 */
	private HttpResponse get(HttpWrapperParams hp, Map<String,String> postParams) throws IOException
	{
		StringBuilder u = new StringBuilder(hp.getUrl());
		if(postParams!=null && !postParams.isEmpty()) {
			u.append("?");
			final Set<Entry<String,String>> set = postParams.entrySet();
			for(Entry<String,String> entry:set) {
				if(entry.getKey()!=null && entry.getValue()!=null){

					if(hp.isDebug()) {
						logger.info("postName="+entry.getKey()+",postValue="+entry.getValue());
					}
					u.append(entry.getKey());
					u.append("=");
					try {
						u.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
						u.append("&");
					} catch (UnsupportedEncodingException e) {
					}
					
				}
			}
		}
				
		// Goes through the Apache client whatever hp's transport flag says, with fresh default
		// params, so hp's debug setting is not carried over.
		return this.getDataWithApacheClient(new HttpWrapperParams(u.toString(),"GET"));
		
	}
	
	/**
	 * Builds the query exactly as get does, then sends it as a DELETE through the Apache client
	 * with UTF-8 charsets.
	 */
	private HttpResponse delete(HttpWrapperParams hp, Map<String,String> postParams) throws IOException
	{
		StringBuilder u = new StringBuilder(hp.getUrl());
		if(postParams!=null && !postParams.isEmpty()) {
			u.append("?");
			final Set<Entry<String,String>> set = postParams.entrySet();
			for(Entry<String,String> entry:set) {
				if(entry.getKey()!=null && entry.getValue()!=null){

					if(hp.isDebug()) {
						logger.info("postName="+entry.getKey()+",postValue="+entry.getValue());
					}
					u.append(entry.getKey());
					u.append("=");
					try {
						u.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
						u.append("&");
					} catch (UnsupportedEncodingException e) {
					}
					
				}
			}
		}
				
			
		DeleteMethod httpDelete = new DeleteMethod(u.toString());
		httpDelete.getParams().setContentCharset("UTF-8");
		httpDelete.getParams().setUriCharset("UTF-8");
		if(hp.isDebug()) {
			logger.info("DELETE to URI "+u.toString());
		}
		
		httpDelete.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new TimedHttpMethodRetryHandler(3,20000l));

		
		try {

			HttpClient hc = manager.getClient();
			int statusCode = hc.executeMethod(httpDelete);
			
			
			String httpResponse = httpDelete.getResponseBodyAsString();
			return new HttpResponse(-1000,httpResponse,statusCode);
		} finally {
			
			
			// Released whether the request succeeded or threw, after the body was read.
			httpDelete.releaseConnection();
			
		}
	}
	
	/**
	 * Runs one GET with the default params, which select the Apache client, and prints the
	 * HttpResponse's toString form.
	 */
	public static void main(String[] args) throws IOException {
		ApacheHttpManager am = new ApacheHttpManager();
		HTTPWrapper2 hw = new HTTPWrapper2(am);
		HttpWrapperParams hp = new HttpWrapperParams("http://www.vendor.example","GET");
		HttpResponse hr = hw.getData(hp);
		System.out.println(hr);
	}
}
