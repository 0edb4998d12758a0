/*
 * Updates an installed application from a remote index that lists a version string plus a relative
 * path, size and CRC for each file. update parses the location and either shows a connect dialog
 * or calls startUpdate, which reads the index and hands over to process. process compares each
 * listed file with the installed copy and marks those that differ. startDownload then backs those
 * up under backup/, downloads them and writes update/update.bat with one copy command per file. A
 * null Component selects console output in place of dialogs.
 */
package com.ellelia.liveupdate;

import com.ellelia.file.FileUtil;
import com.ellelia.liveupdate.gui.AvailableUpdate;
import com.ellelia.liveupdate.gui.ConnectToServer;
import com.ellelia.liveupdate.gui.DownloadProgress;
import com.ellelia.liveupdate.gui.MessageBox;
import com.ellelia.util.CalculateCheckSum;
import com.ellelia.util.QStringTokenizer;
import com.ellelia.util.QuoteMismatchException;
import com.ellelia.util.UnreachableCodeException;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Vector;

public class LiveUpdate {

  public LiveUpdate(LiveUpdateable toUpdate) {
    this.toUpdate = toUpdate;
  }

  /**
   * Copies each needed file that is already installed into backup/ under the same relative path,
   * skipping needed files not yet present. Any directory or copy failure returns false, so
   * startDownload stops before anything is downloaded.
   */
  private boolean backup(File installDir) {
    File f = new File(installDir, "backup");
    if (!f.exists()) {
      if (!f.mkdir()) return false;
    }

    for (int i = 0; i < updateList.size(); i++) {
      Item item = (Item)updateList.elementAt(i);
      if (!item.needed) continue;

      File save = new File(installDir, item.path);
      if (save.exists()) {
        File target = new File(f, item.path);
        if (target.exists()) target.delete();
        // mkdirs creates the target path itself as a directory, and the delete below removes that
        // last level, leaving only its parent directories for the copy.
        if (!target.mkdirs()) return false;
        if (target.exists()) target.delete();
        try {
          FileUtil.copy(save, target);
        } catch (IOException x) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Deletes recursively: non-empty subdirectories are cleaned first, files and empty directories
   * are deleted directly, and dir itself is removed last.
   */
  private void clean(File dir) {
    String files[] = dir.list();
    for (int j = 0; j < files.length; j++) {
      File del = new File(dir, files[j]);
      if (del.isDirectory() && del.list().length > 0) {
        clean(del);
      } else del.delete();
    }
    dir.delete();
  }

  private static void closeQuietly(Closeable s) {
    if (s == null) return;
    try {
      s.close();
    } catch (IOException dontcare) {
    }
  }

  /**
   * Always returns false so callers can return its result; it closes the batch writer and removes
   * the partial update.bat.
   */
  private static boolean abort(FileWriter w, File command) {
    closeQuietly(w);
    command.delete();
    return false;
  }

  /**
   * Fetches each needed file into update/, except .exe files, which go straight to their install
   * path. For each file that passes its CRC check it appends a copy line to update/update.bat. Any
   * failure or cancel returns false and deletes the batch file.
   */
  private boolean download(File installDir) {

    // The progress window exists only in GUI mode; startDownload disposes it on both outcomes.
    if (c != null) progress = new DownloadProgress(this);
    File updateTo = new File(installDir, "update");
    if (!updateTo.exists()) {
      if (!updateTo.mkdir()) return false;
    }

    File command = new File(updateTo, "update.bat");
    if (command.exists()) command.delete();
    FileWriter fileupdater;

    try {
      fileupdater = new FileWriter(command);
    } catch (IOException x) {
      return false;
    }

    for (int i = 0; i < updateList.size(); i++) {
      Item item = (Item)updateList.elementAt(i);
      if (!item.needed) continue;
      // Download this one
      File inTmp;
      if (item.path.endsWith(".exe")) {
        inTmp = new File(installDir, item.path);
      } else {
        inTmp = new File(updateTo, item.path);
      }
      if (inTmp.exists()) inTmp.delete();
      if (!inTmp.mkdirs()) return abort(fileupdater, command);
      if (inTmp.exists()) inTmp.delete();

      URL connectTo = null;
      try {
        // Paths resolve against the index URL with backslashes turned into slashes, so an index at
        // .../app/index.txt and path lib\a.jar resolve to .../app/lib/a.jar.
        connectTo = new URL(url, item.path.replace('\\', '/'));
      } catch (MalformedURLException x) {
        return abort(fileupdater, command);
      }

      InputStream in = null;
      FileOutputStream out = null;
      try {
        in = connectTo.openStream();
        out = new FileOutputStream(inTmp);
        byte[] bytes = new byte[1024];
        int count;

        while ((count = in.read(bytes)) != -1) {
          // The cancel flag is checked between 1024-byte chunks, so a cancel takes effect at the
          // next read and also removes the update and backup directories.
          if (cancelDownload) {
            closeQuietly(in);
            closeQuietly(out);
            abort(fileupdater, command);
            clean(updateTo);
            clean(new File(installDir, "backup"));
            return false;
          }
          out.write(bytes, 0, count);
          // Never reset during the run, so it counts bytes across all files and is read through
          // getDownloadedSize.
          downloadedSize += count;
        }
        // Both streams are closed before the CRC is taken from the file on disk; a mismatch aborts
        // the whole update.
        in.close();
        out.close();

        // Check against local CRC
        if (CalculateCheckSum.getLocalCRC(inTmp) != item.crc) return abort(fileupdater, command);
      } catch (IOException x) {
        return abort(fileupdater, command);
      } finally {
        closeQuietly(in);
        closeQuietly(out);
      }

      // Record in the batch file the copy of the downloaded file to its install location
      File install = new File(installDir, item.path);

      try {
        // Only records the copy command; the copy itself is not run here.
        fileupdater.write("copy \"" + inTmp.toString() + "\" \""
            + install.toString() + "\"" + "\n");
      } catch (IOException x) {
        try {
          fileupdater.close();
          command.delete();
        } catch (IOException dontcare) {
        }
        return false;
      }
      
    }
    try {
      fileupdater.close();
    } catch (IOException dontcare) {
    }
    return true;
  }

  private void dump() {
    System.out.println("Your version: [" + toUpdate.getVersion() + "]");
    System.out.println("Version: [" + version + "]");
  }

  public long getDownloadedSize() {
    return downloadedSize;
  }

  public Vector getUpdateList() {
    return updateFileNames;
  }

  public long getUpdateSize() {
    return updateSize;
  }

  /**
   * Stops when the index version string exactly equals the installed one. Otherwise it marks every
   * listed file that is missing or has a different length or CRC, and adds its listed size to
   * updateSize.
   */
  private void process() {
    
    if (version.equals(toUpdate.getVersion())) {
      if (c == null) {
        System.out.println("Your version is current.");
      } else {
        new MessageBox(false, "Your version \"" + version + "\" is current.");
      }
      return;
    }

    File installDir = toUpdate.getInstallDir();
    int count = 0;
    long size = 0;
    updateFileNames.removeAllElements();
    for (int i = 0; i < updateList.size(); i++) {
      Item item = (Item)updateList.elementAt(i);
      File tmp = new File(installDir, item.path);
      try {
        if ((!tmp.exists()) || (tmp.length() != item.size)
            || (CalculateCheckSum.getLocalCRC(tmp) != item.crc)) {
          size += item.size;
          count++;
          item.needed = true;
          updateFileNames.addElement(item.path);
        }
      } catch (IOException x) {
        // A file whose CRC cannot be computed is treated as out of date.
        size += item.size;
        count++;
        item.needed = true;
        updateFileNames.addElement(item.path);
      }
    }
    updateSize = size;
    // Console mode starts the download at once; GUI mode passes control to the AvailableUpdate
    // dialog.
    if (c == null) {
      System.out
          .println("You need to upgrade: " + size + " bytes");
      startDownload(installDir);
    } else {
      new AvailableUpdate(this, installDir);
    }
  }

  /**
   * Resets all index state, then reads lines until the first End line. Non-blank lines that match
   * no known prefix are kept trimmed in unknownFields.
   */
  private void readIndex(Reader in) throws IOException {
    // Make sure that we have the correct separator character.  An
    // index might be authored on a foreign file system.
    int separator = (File.separator.charAt(0) == '/') ? '\\' : '/';

    boolean foundEndSymbol = false;
    version = null;
    comments = new Vector();
    unknownFields = new Vector();
    updateList = new Vector();

    StringBuffer str = new StringBuffer();
 
    while (FileUtil.getLine(in, str)) {
      String data = str.toString();

      if (data.startsWith("Version: ")) {
        version = data.substring(9).trim();
      } else if (data.startsWith("Comments: ")) {
        comments.addElement(data.substring(10).trim());
      } else if (data.startsWith("File: ")) {
        String file = data.substring(6).trim();
        try {
          QStringTokenizer fileInfo = new QStringTokenizer(file);
          // The foreign separator is swapped for the local one, so on a '/' system the path
          // lib\a.jar becomes lib/a.jar.
          String path = ((String)fileInfo.nextElement()).replace(
              (char)separator, File.separator.charAt(0));
          // A path that could point outside the install directory is rejected like any malformed
          // entry, with an IOException that aborts the whole index.
          if (!isRelativeInside(path)) throw new IOException();
          long size = Long.parseLong((String)fileInfo.nextElement());
          long crc = Long.parseLong((String)fileInfo.nextElement());
          updateList.addElement(new Item(path, size, crc));
        } catch (QuoteMismatchException x) {
          throw new IOException();
        } catch (NoSuchElementException x) {
          throw new IOException();
        } catch (NumberFormatException x) {
          throw new IOException();
        }
      } else if (data.startsWith("End")) {
        foundEndSymbol = true;
        break;
      } else {
        data = data.trim();
        if (data.length() > 0) unknownFields.addElement(data);
      }
    }

    // An index without End, without a Version line or without any File line is rejected.
    if ((foundEndSymbol == false) || (version == null)
        || (updateList.size() == 0)) throw new IOException();
  }

  /**
   * Accepts only non-empty relative paths with no leading separator and no .. segment, splitting
   * on both separators; a/../b is rejected while a..b/c is accepted.
   */
  private static boolean isRelativeInside(String path) {
    if (path.length() == 0 || new File(path).isAbsolute()) return false;
    if (path.charAt(0) == '/' || path.charAt(0) == '\\') return false;
    String[] parts = path.split("[/\\\\]");
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].equals("..")) return false;
    }
    return true;
  }

  public void setCancelDownload(boolean cancelDownload) {
    this.cancelDownload = cancelDownload;
  }

  public void startDownload(File installDir) {

    // Backup runs first so originals are saved before download overwrites .exe files in place.
    if (!backup(installDir)) {
      if (c == null) {
        System.out.println("Backup failed!  LiveUpdate aborted");
      } else {
        new MessageBox(true, "Backup failed!  LiveUpdate aborted");
      }
      return;
    }

    if (!download(installDir)) {
      if (c == null) {
        System.out.println("Downloading update failed.");
      } else {
        progress.setVisible(false);
        progress.dispose();
        new MessageBox(true, "Downloading update failed.");
      }
      return;
    }

    if (c == null) {
      System.out
          .println("Successfully installed.  Next time you start you will have the new version.");
    } else {
      progress.setVisible(false);
      progress.dispose();
      new MessageBox(false,
          "Successfully installed.  Next time you start you will have the new version.");
      
    }
  }

  public void startUpdate() {
    try {
      // The index stream is closed before process runs, so it is not held open during the
      // download.
      InputStream in = url.openStream();
      try {
        readIndex(new BufferedReader(new InputStreamReader(in)));
      } finally {
        closeQuietly(in);
      }
      process();
    } catch (IOException x) {
      if (c == null) {
        System.out.println("Unable to perform live update at this time: " + x);
      } else {
        new MessageBox(true,
            "Unable to perform live update at this time: " + x.getMessage());
      }
    }
  }

  /**
   * Stores c for all later steps, where null means console mode; an unparsable update location
   * surfaces as an UnreachableCodeException.
   */
  public void update(Component c) {
    this.c = c;

    String location = toUpdate.getUpdateLocation();

    url = null;
    try {
      url = new URL(location);
    } catch (MalformedURLException x) {
      throw new UnreachableCodeException(x);
    }
    if (c != null) {
      new ConnectToServer(this, url);
    } else {
      startUpdate();
    }
  }

  /**
   * One index entry; needed starts false, is set by process and is read by backup and download.
   */
  protected class Item {
    protected boolean needed;
    protected long size;
    protected long crc;
    protected String path;

    Item(String path, long size, long crc) {
      this.path = path;
      this.size = size;
      this.crc = crc;
      this.needed = false;
    }
  }

  protected Vector comments;
  protected long downloadedSize = 0;
  protected Vector unknownFields;

  protected URL url;
  protected String version;
  protected Vector updateList;
  /**
   * Paths of the files marked as needed, rebuilt on each process call.
   */
  protected Vector updateFileNames = new Vector();

  protected long updateSize = 0;
  protected LiveUpdateable toUpdate;
  protected Component c;
  protected boolean cancelDownload = false;
  protected DownloadProgress progress = null;
}
