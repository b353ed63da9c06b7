package com.dorroren.web;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class URLUtils {
  /**
   * Given a URL with or without paramaters, this method will return a string with
   * only "protocol://machine:port" included
   *
   * @param urlString
   * @throws MalformedURLException 
   */
  public static String getURLWithoutPath(String urlString) throws MalformedURLException {
    URL url = new URL(urlString);
    return getURLWithoutPath(url);
  }
  
  /**
   * @see URLUtils#getURLWithoutPath(String)
   * @param url
   */
  public static String getURLWithoutPath(URL url) {
    String serverPort = url.getPort()+"";
    String serverProtocol = url.getProtocol();
    String defPort = (serverProtocol.equals("https")) ? "443" : "80";
		serverPort = (serverPort.length()==0 || serverPort.equals("-1")) ? defPort : serverPort;
		return (serverProtocol+"://"+url.getHost()+":"+serverPort);    
  }
  
  public static String getServletFilePath(String filename) {
    // Fails with a NullPointerException when the resource is missing. The path stays URL-encoded,
    // e.g. spaces appear as %20.
    return Thread.currentThread().getContextClassLoader().getResource(filename).getPath();
  }
  
  /**
   * Get an URL-decoded servlet filepath (e.g. from a jar that has white
   * spaces in it). The decoding is done with the UTF-8 standard
   * @param resourceName e.g. "Testdata/import/change2.xml"
   * @return The filepath or null if the file does not exist or could 
   * not be decoded with UTF-8
   */
  public static String getDecodedServletFilePath(String resourceName) {
    try {
      String filename = resourceName;
      URL resource = Thread.currentThread().getContextClassLoader().getResource(filename);
      //A leading / is fine in a server context, but not when compiling or running client as applet. Let's remove it...
      if (resource==null && filename != null && filename.startsWith("/")) {
        filename = filename.substring(1);     
        resource = Thread.currentThread().getContextClassLoader().getResource(filename);
      }
      if (resource == null) return null;
      String path = resource.getPath();
      // A '+' in a URL path is a plus sign, so it is kept from the form decoding's '+'-to-space rule
      return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
}
