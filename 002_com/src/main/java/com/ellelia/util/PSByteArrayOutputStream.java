/*
 * Byte output buffer that exposes its backing array and writes only its filled part to a
 * DataOutput.
 */
package com.ellelia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

public class PSByteArrayOutputStream extends ByteArrayOutputStream {
  public PSByteArrayOutputStream() {
    super();
  }

  public byte[] getBytes() {
    return buf;
  }

  public void writeOn( DataOutput out ) throws IOException {
    out.write( buf, 0, count );
  }
}
