package com.ellelia.libwww;

import com.ellelia.util.UnreachableCodeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a URL through libwww, giving access to its content and response
 * header information.  The request is issued lazily on first access.
 */
public class Header {
  String url;
  Request req;
  boolean loaded = false;
  byte[] data;

  public Header(String url) {
    this.url = url;
    req = new Request();
  }

  public Header(URL url) {
    this(url.toString());
  }

  /**
   * Adds a request header field.  Must be called before the request is issued.
   */
  public void addHeader(String name, String value) {
    if (loaded) throw new UnreachableCodeException();
    req.addHeader(name, value);
  }

  /**
   * Closes the HTTP resources.
   */
  public void disconnect() {
    if (req != null) {
      req.close();
      req = null;
    }
  }

  /**
   * Returns the content of the response.
   */
  public byte[] getContent() throws IOException {
    if (!loaded) load();
    if (data == null) throw new IOException("Unable to load data");
    return data;
  }

  public int getContentLength() {
    if (!loaded) load();
    return req.getContentLength();
  }

  /**
   * Returns the value of a response header field.
   */
  public String getField(String name) {
    if (!loaded) load();    
    return req.getField(name);
  }

  public InputStream getInputStream() throws IOException {
    byte[] b = getContent();
    return new ByteArrayInputStream(b);
  }

  public long getLastModified() {
    if (!loaded) load();    
    return req.getLastModified();
  }
  
  public String getRealm() { 
    if (!loaded) load();    
    return req.getRealm();
  }

  public Request getRequest() {
    return req;
  }

  /** 
   * Returns the result code from the HTTP call.
  */
  public int getResponseCode() {
    if (!loaded) load();
    return req.getResponseCode();
  }

  /**
   * Issues an HTTP GET and keeps the body of the response.
   */
  private void load() {
    if (loaded) return;
    loaded = true;
    req.setMethod(Request.GET);
    req.setFormat(Request.WWW_SOURCE);
    data = req.readFully(url);
  }

  /**
   * Issues an HTTP HEAD command.
   * This can only be called once per Header instance, before anything else is loaded.
   */
  public void loadHeader() {
    if (loaded) throw new UnreachableCodeException();
    loaded = true;
    req.setMethod(Request.HEAD);
    req.setFormat(Request.WWW_SOURCE);
    req.readFully(url);
    data = null;
  }
}
