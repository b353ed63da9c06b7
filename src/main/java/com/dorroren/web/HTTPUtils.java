package com.dorroren.web;

import com.dorroren.io.SStreamer;
import com.dorroren.utils.ExceptionUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class HTTPUtils {
  /**
   * Mixes plain ASCII with the euro sign, which ISO-8859-1 lacks, and umlauts, which ISO-8859-1
   * has.
   */
  public static final String codePageTestString = 
    "Der Euro (\u20AC) ist die W\u00E4hrung der Europ\u00E4ischen W\u00E4hrungsunion " +
    "und nach dem US-Dollar zweitwichtigster Vertreter im Weltw\u00E4hrungs" +
    "system";
  
  /**
   * Adds Greek letters, which neither ISO-8859-1 nor Windows-1252 can hold.
   */
  public static final String codePageTestString2 =
    "Der Euro (\u20AC) (griechisch \u0395\u03C5\u03C1\u03CE) " +
    "ist die W\u00E4hrung der Europ\u00E4ischen W\u00E4hrungsunion " +
    "und nach dem US-Dollar zweitwichtigster Vertreter im Weltw\u00E4hrungs" +
    "system";

  
  /**
   * Builds a query string like name1=value1&name2=value2,
   * URL-encoding names and values with the given encoding.
   * Null values are written as empty strings.
   * @param hm
   * @param enc
   */
  public static String hashMapToQueryString(Map<String,String> hm,String enc) throws UnsupportedEncodingException {
    StringBuffer sb = new StringBuffer();
    Iterator<Map.Entry<String,String>> iter = hm.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String,String> e = iter.next();
      String name = e.getKey();
      String value = e.getValue();
      if (value==null) value ="";
      // Every pair gets a trailing '&'; only the last one is removed afterwards. Pairs follow the
      // map's iteration order, e.g. {a=1, b="x y"} in UTF-8 gives "a=1&b=x+y".
      sb.append(URLEncoder.encode(name,enc) + '='  + URLEncoder.encode(value,enc) + '&');
    }
    // An empty map must return here, because deleteCharAt(-1) would throw.
    if (sb.length() == 0) return "";
    return sb.deleteCharAt(sb.length()-1).toString();
  }
  
  /**
   * Endoded String has to be in the form NAM=wert&
   * First value is regarded, i.e. in the case of Encoded String 1=2&1=3 ,1=3 is subsequently ignored  
   * @param query
   * @param enc
   */
  public static Properties queryStringToProperties(String query,String enc) throws UnsupportedEncodingException {
    Properties p = new Properties();
    String[] parts = query.split("&");
    for (int i=0;i<parts.length;i++) {
      String string = parts[i];
	  // Limit 2 keeps later '=' in the value: "a=b=c" gives key "a" and value "b=c". "a=" gives an
	  // empty value. A part with no '=' is dropped, so an empty query yields empty Properties.
	  String[] tupel = string.split("=",2);
      if (tupel.length==2) {
        String key = URLDecoder.decode(tupel[0],enc);
        String val = URLDecoder.decode(tupel[1],enc);
        // Keys are compared after decoding, so "a+b" and "a%20b" count as the same key.
        if (!p.containsKey(key)) p.setProperty(key, val);
      }
    }
    return p;
  }
  
  /**
   * Öffnet eine Verbindung zu dem Host und verwendet
   * PUT um den Stream abzusenden
   *  
   * @param url
   * @param data
   * @throws IOException
   * @throws MalformedURLException
   */
  public static String sendData(String url, InputStream data) throws IOException {
    return sendData(url, data, "PUT", false);
  }
  
  public static String sendData2(String url, InputStream data, int length) throws IOException {
    URL u = new URL(url);
    // getPort() is -1 when the URL names no port, so the scheme's default port is used.
    Socket socket = new Socket(u.getHost(), (u.getPort()==-1) ? u.getDefaultPort() : u.getPort());
    try {
      OutputStream os = socket.getOutputStream();
      InputStream inputStream = socket.getInputStream();

      StringBuffer sb = new StringBuffer();
      // getFile() includes any query string. Content-Length is taken from the caller and is not
      // checked against the bytes actually copied.
      sb.append("PUT " + u.getFile() + " HTTP/1.1\r\n");
      sb.append("Host: " + u.getHost() + "\r\n");
      sb.append("Content-Length: "+ length + "\r\n");
      // Asks the server to close the connection after its reply, so the read below ends.
      sb.append("Connection: close\r\n");
      sb.append("\r\n");
      os.write(sb.toString().getBytes("ISO-8859-1"));
    
      StringBuffer response = new StringBuffer();
      try {
        SStreamer s = new SStreamer();
        s.setBufferSize(1024);
        // The socket's output stream must stay open: closing it closes the socket before the
        // response can be read.
        s.setCloseInputStream(false);
        s.setCloseOutputStream(false);
        s.copy(data, os);
      } catch (Exception e) {
        response.append(e.getMessage() + "\n" + ExceptionUtils.exceptionToString(e) + "\n");
      }
      os.flush();
      // Without a charset, the reader decodes with the platform default.
      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
      try {
        String inputLine;
        // Reads until end of stream. No response length is parsed, so this waits until the server
        // ends the connection.
        while (!socket.isClosed() && (inputLine = in.readLine()) != null) {
          response.append(inputLine + "\n");
        }
      } catch (Exception e) {
        response.append(e.getMessage() + "\n" + ExceptionUtils.exceptionToString(e) + "\n");
      }
      in.close();
      os.close();
      return response.toString();    
    } finally {
      // Closing the socket also closes its streams, on every path.
      socket.close();
    }
  }
  
  /**
   * Öffnet eine Verbindung zu dem Host und verwendet
   * PUT um den Stream abzusenden
   *  
   * @param url
   * @param data
   * @throws IOException
   * @throws MalformedURLException
   */
  public static String sendData(String url, InputStream data, boolean gzip) throws IOException {
    return sendData (url, data, "PUT", gzip );
  }
  
  /**
   * Öffnet eine Verbindung zu dem Host und sendet mit der übergebenen
   * Methode die Daten im Inputstream ab.
   *  
   * @param url
   * @param data
   * @param method Verwendete Übertragungsmethode, z.B. PUT, GET, POST o.ä
   * @throws IOException
   * @throws MalformedURLException
   */
  public static String sendData(String url, InputStream data, String method, boolean gzip) throws IOException {
    // Checked before any connection is opened.
    if (data==null || url==null) throw new NullPointerException();
    StringBuffer response = new StringBuffer();
    URL u = new URL(url);
    HttpURLConnection uc = (HttpURLConnection)u.openConnection();
    uc.setDoOutput(true);
    uc.setRequestMethod(method);
    // Must come before getOutputStream(), which connects. After that, request headers can no
    // longer be set.
    if (gzip) uc.addRequestProperty("Content-Encoding", "gzip");
    OutputStream out = new BufferedOutputStream(uc.getOutputStream());
    // The gzip stream sits over the buffer, so compressed bytes are what get buffered.
    if (gzip) out = new GZIPOutputStream(out);
    new SStreamer().copy(data, out);
    // Closing finishes the body, including the gzip trailer, before the response is requested.
    out.close();
    // getInputStream() throws an IOException for error statuses (400 and up) instead of returning
    // the body.
    BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
    String inputLine;
    // Each line gets "\n" appended, so CRLF becomes LF and a final newline is always present.
    while ((inputLine = in.readLine()) != null) {
      response.append(inputLine + "\n");
    }
    in.close();
    uc.disconnect();
    return response.toString();
  }

  /**
   * Öffnet eine Verbindung zu dem Host und verwendet
   * PUT um die Daten abzusenden
   *  
   * @param url
   * @param data
   * @throws IOException
   * @throws MalformedURLException
   */
  public static String sendData(String url, byte[] data) throws IOException {
    if (data==null) throw new NullPointerException();
    StringBuffer response = new StringBuffer();
    URL u = new URL(url);
    HttpURLConnection uc = (HttpURLConnection)u.openConnection();
    uc.setDoOutput(true);
    uc.setRequestMethod("PUT");
    OutputStream out = new BufferedOutputStream(uc.getOutputStream());
    out.write(data);
    out.close();
    BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
    String inputLine;
    while ((inputLine = in.readLine()) != null) {
      response.append(inputLine + "\n");
    }
    in.close();
    uc.disconnect();
    return response.toString();
  }
  
  /**
   * Holt die Daten von der URL ab und entschlüsselt sie optional
   * 
   * @param url
   * @param cookie 
   * @param decryptMethod z.B. <i>DES</i>
   * @return The bytes stored in a ByteArrayOutputStream
   * @throws IOException 
   */
  public static ByteArrayOutputStream getBytes(String url,String cookie, String decryptMethod, byte[] decryptKey) 
  throws IOException,NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
    URL u = new URL(url);
    HttpURLConnection uc = (HttpURLConnection)u.openConnection();
    if (cookie != null) uc.setRequestProperty("Cookie",cookie);
    InputStream is = uc.getInputStream();
    if (decryptMethod != null) {
      // The same name serves as both key algorithm and cipher transformation. A bare name such as
      // "DES" takes the provider's default mode and padding. decryptKey must have the length that
      // algorithm requires.
      SecretKeySpec secretKeySpec = new SecretKeySpec(decryptKey, decryptMethod);
      Cipher cipher = Cipher.getInstance(decryptMethod);
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
      is = new CipherInputStream(is, cipher);
    }    
    new SStreamer().copy(is, baos);
    uc.disconnect();    
    return baos;
  }
  
  /**
   * Holt die Bytes von der URL ab
   * 
   * @param url
   * @param cookie 
   * @return The bytes stored in a ByteArrayOutputStream
   * @throws IOException 
   */
  public static ByteArrayOutputStream getBytes(String url,String cookie) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
    URL u = new URL(url);
    HttpURLConnection uc = (HttpURLConnection)u.openConnection();
    if (cookie != null) uc.setRequestProperty("Cookie",cookie);
    InputStream is = uc.getInputStream();
    new SStreamer().copy(is, baos);
    uc.disconnect();    
    return baos;
  }
  
  public static String getData(String url, String cookie) throws IOException {
    StringBuffer response = new StringBuffer();
    URL u = new URL(url);
    HttpURLConnection uc = (HttpURLConnection)u.openConnection();
    // The Cookie header is sent only when a cookie is given.
    if (cookie != null) uc.setRequestProperty("Cookie",cookie);
    BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
    String inputLine;
    while ((inputLine = in.readLine()) != null) {
      response.append(inputLine + "\n");
    }
    in.close();
    uc.disconnect();
    return response.toString();
  }
}
