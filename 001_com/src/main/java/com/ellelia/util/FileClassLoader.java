/*
 * Loads classes and resources from one directory on the file system. Resource lookups resolve the
 * name against that directory and return either a file: URL or an opened stream. loadClass first
 * returns a class already loaded here, then asks the system loader, and only when that fails reads
 * the bytes itself through loadIt. loadIt looks for the simple class name plus .class directly in
 * the directory.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileClassLoader extends ClassLoader {

  protected String path;


  public FileClassLoader(String path) {
    this.path = path;
  }


  public URL getResource(String s) {
    try {
      if (!new File(path, s).exists()) {
        return null;
      }
      String p = new File(path, s).getAbsolutePath();
      // Converts platform separators and forces a leading slash, so C:\a\b.txt becomes
      // file:/C:/a/b.txt.
      p = p.replace(File.separatorChar, '/');
      if (p.charAt(0) != '/') {
        p = new StringBuffer().append('/').append(p).toString();
      }
      return new URL(new StringBuffer().append("file:").append(p).toString());
    } catch (MalformedURLException me) {
      return null;
    }
  }


  public InputStream getResourceAsStream(String s) {
    try {
      return new FileInputStream(new File(path, s));
    } catch (FileNotFoundException fe) {
      return null;
    }
  }


  protected synchronized Class loadClass(String name, boolean resolve)
      throws ClassNotFoundException {
    Class result = findLoadedClass(name);

    if (result == null) {
      try {
        return findSystemClass(name);
      } catch (ClassNotFoundException cnf) {
        result = loadIt(name);
      }
    }

    if (result != null && resolve) {
      resolveClass(result);
    }

    return result;
  }


  Class loadIt(String name) throws ClassNotFoundException {
    String base;

    if (name.indexOf(".") >= 0) {
      // Drops the package, so a.b.C is looked up as C.class in the base directory.
      base = name.substring(name.lastIndexOf(".") + 1);
    } else {
      base = name;
    }

    base = new StringBuffer().append(base).append(".class").toString();

    File f;
    f = new File(path, base);

    try {
      InputStream fi = new FileInputStream(f);

      int len = (int)f.length();
      byte[] barray = new byte[len];

      // A short read is treated like a missing file and ends in ClassNotFoundException.
      if (fi.read(barray, 0, len) != len) {
        throw new IOException();
      }

      fi.close();
      return defineClass(name, barray, 0, barray.length);
    } catch (Exception e) {
      throw new ClassNotFoundException(name);
    }
  }
}
