/*
 * Holds an OutputStream and hands it out unchanged; close does nothing and leaves the stream open.
 */
package com.ellelia.util;

import java.io.OutputStream;

public class OutputStreamConnection {

  OutputStream out;


  public OutputStreamConnection(OutputStream out) {
    this.out = out;
  }


  public void close() throws InterruptedException {}


  public OutputStream getStream() {
    return out;
  }
}
