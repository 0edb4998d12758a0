/*
 * Writes index.txt in the working directory with a Version: UNKNOWN header, an empty Comments
 * line, one File line per regular file found recursively, and a closing End line. It exits with 0
 * on success and 1 after an IOException.
 */
package com.ellelia.liveupdate;

import com.ellelia.util.CalculateCheckSum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes an index.txt listing every file below the current directory with
 * its size and checksum, in the format read by LiveUpdate.
 */
public class Packager {

  public static void main(String args[]) {
    try {
      File index = new File("index.txt");
      FileOutputStream out = new FileOutputStream(index);
      // The Comments line has nothing after the colon, so readIndex, which looks for "Comments: "
      // with a space, keeps it as an unknown field.
      OutputStreamWriter w = new OutputStreamWriter(out);
      w.write("Version: UNKNOWN\n"
              + "Comments:\n"
              + "\n");

      scan(w, new File("."), "");

      w.write("\n"
              + "End\n");

      w.flush();
      System.exit(0);
    } catch (IOException x) {
      System.err.println("IOException creating index.");
    }

    System.exit(1);
  }

  /**
   * header carries the relative path built so far with the platform separator, so b.jar inside lib
   * is written with the path lib/b.jar on a '/' system. Files named index.txt are skipped at any
   * depth.
   */
  private static void scan(Writer w, File dir, String header) throws IOException {
    String files[] = dir.list();
    if (files == null) {
      return;
    }
    for (int i = 0; i < files.length; i++) {
      File f = new File(dir, files[i]);
      if (f.isDirectory()) {
        scan(w, f, header + f.getName() + File.separator);
      } else {
        if (files[i].equals("index.txt")) {
          continue;
        }
        long size = f.length();

        long crc = CalculateCheckSum.getLocalCRC(f);

        w.write("File: \"" + header + f.getName() + "\" "
                + size + " " + crc + "\n");
      }
    }
  }

}
