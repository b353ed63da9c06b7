/*
 * Immutable result of one exchange: a code that every HTTPWrapper2 method sets to -1000, the body
 * text and the HTTP status. toString puts both codes on one line, with the body after a CRLF.
 */
package com.dorroren.http;

public final class HttpResponse {
	
	private final int responseCode;
	private final String responseData;
	private final int httpCode;

	public int getResponseCode(){
		return responseCode;
	}
	
	public String getResponseData(){
		return responseData;
	}
	
	public int getHttpCode(){
		return httpCode;
	}
	
	public HttpResponse(int respCode, String responseData, int httpCode) 
	{
		this.responseCode = respCode;
		this.responseData = responseData;
		this.httpCode = httpCode;
	}
	
	@Override
	public String toString(){
		return "respCode="+responseCode+", httpCode="+httpCode+
			"\r\nData:\r\n"+responseData;
	}
}
