/*
 * Holds an InputStream and hands it out unchanged; close does nothing and leaves the stream open.
 */
package com.ellelia.util;

import java.io.InputStream;

public class InputStreamConnection {

  InputStream in;


  public InputStreamConnection(InputStream in) {
    this.in = in;
  }


  public void close() throws InterruptedException {}


  public InputStream getStream() {
    return in;
  }
}
