/*
 * Wraps one native libwww request handle, created in the constructor and freed by close, and
 * passes each call on to a static native method along with that handle. Callers set the method and
 * output format, then run one of load, loadToFile or readFully. Each of those stores the library's
 * last status code so getResponseCode can report it. The response fields, length and modification
 * time are read from the same handle afterwards.
 */
package com.ellelia.libwww;

import java.io.File;
import java.net.URL;

public class Request {

  /**
   * Method codes are distinct powers of two and are passed unchanged to HTRequest_setMethod.
   */
  public static final int GET = 1;
  public static final int HEAD = 2;
  public static final int POST = 4;
  public static final int PUT = 8;
  public static final int PATCH = 16;
  public static final int DELETE = 32;
  public static final int TRACE = 64;
  public static final int OPTIONS = 128;
  public static final int LINK = 256;
  public static final int UNLINK = 512;

  /**
   * These format handles stay 0 until init fills them from the native library, so a setFormat call
   * made before init passes 0.
   */
  public static long WWW_RAW;
  public static long WWW_HTML;
  public static long WWW_SOURCE;

  /**
   * Native request handle; close sets it to 0, and the check in close then skips the native delete
   * on a second call.
   */
  long ptr;
  /**
   * Status of the last load; it stays -1 until load, loadToFile or readFully runs.
   */
  int code = -1;

  public Request() {
    ptr = HTRequest_new();
  }
  
  private static native boolean HTDeleteAbsolute(String url, long rqptr);

  private static native boolean HTLoadAbsolute(String url, long rqptr);
  
  private static native byte[] HTLoadToChunk(String url, long rqptr);
  
  private static native boolean HTLoadToFile(String url, long rqptr, String filename);
  
  private static native void HTRequest_delete(long rqptr);
  
  public static native String HTRequest_getField(long rqptr, String name);
 
  public static native String HTRequest_getRealm(long rqptr);
  
  public static native long HTRequest_lastModified(long rqptr);
  
  public static native long HTRequest_length(long rqptr);
  
  private static native long HTRequest_new();
  
  private static native void HTRequest_setMethod(long rqptr, int method);
  
  private static native void HTRequest_setOutputFormat(long rqptr, long format);

  /**
   * Adds a request header field.
   */
  public void addHeader(String field, String value) {
    addRequestHeader(ptr, field, value);
  }
  
  private static native void addRequestHeader(long rqptr, String field, String value);
  
  /**
   * Closes the HTTP resources.
   */
  public void close() {
    if (ptr != 0) HTRequest_delete(ptr);
    ptr = 0;
  }
  
  /**
   * Uses a throwaway request for the delete and closes it at once; the native success flag is not
   * returned and no status code is kept.
   */
  public static void delete(URL url) {
    Request request = new Request();
    HTDeleteAbsolute(url.toString(), request.ptr);
    request.close();
  }
  
  /**
   * Returns the content length of the response.
   */
  public int getContentLength() {
    return (int)HTRequest_length(ptr);
  }

  public String getField(String name) {
     return HTRequest_getField(ptr, name);
  }
  
  private static native long getFormat(String key);
  
  private static native int getLastCode();

  public long getLastModified() {
    return HTRequest_lastModified(ptr);
  }
  
  public String getRealm() {
    return HTRequest_getRealm(ptr);    
  }

  /** 
   * Returns the result code from the HTTP call.
  */
  public int getResponseCode() {
    return code;
  }
    
  /**
   * Looks up the three output format handles by name; libwww.init calls this only after doInit has
   * succeeded.
   */
  public static void init() {
     WWW_RAW = getFormat("raw");
     WWW_HTML = getFormat("html");
     WWW_SOURCE = getFormat("source");
  }
  
  /**
   * Loads the URL; returns the result reported by the native library.
   */
  public boolean load(URL url) {
    boolean result = HTLoadAbsolute(url.toString(), ptr);
    // getLastCode takes no handle and reports the library's most recent code, so it is read
    // straight after the native call.
    code = getLastCode();
    return result;
  }

  /**
   * Loads the URL and directs the output to a file.
   */
  public boolean loadToFile(String urlString, File to) {
    return loadToFile(urlString, to.getAbsolutePath());    
  }
  
  public boolean loadToFile(String urlString, String toname) {
    boolean result = HTLoadToFile(urlString, ptr, toname);
    code = getLastCode();
    return result;
  }
  
  public boolean loadToFile(URL url, File to) {
    return loadToFile(url.toString(), to);    
  }
  
  public boolean loadToFile(URL url, String toname) {
    return loadToFile(url.toString(), toname);    
  }
  
  /**
   * Returns the complete contents for the specified URL.
   */
  public byte[] readFully(String url) {
    // Returns the byte array the native call produced; Header treats a null result as a failed
    // load.
    byte[] data = HTLoadToChunk(url, ptr);
    code = getLastCode();
    return data;
  }
  
  public byte[] readFully(URL url) {
    return readFully(url.toString());    
  }
  
  public void setFormat(long get) {
    HTRequest_setOutputFormat(ptr, get);    
  }
  
  public void setMethod(int get) {
    HTRequest_setMethod(ptr, get);
  }
  
  public static native void setUserAgent(String rule);
}
