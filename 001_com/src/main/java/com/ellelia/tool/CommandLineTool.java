/*
 * Runs an external command for each item a tool is applied to. A stored argument template is
 * copied, its wildcard keys are filled from the item through a ToolUsableWildAdaptor, and the
 * resulting Argv is executed. An optional extension list limits which file items run at all. Two
 * flags choose the result: keepOutput sends the command's text to a console result window and
 * returns the exit status, while booleanFilter captures both streams into a ProcessInfo.
 * readExternal and writeExternal keep the settings after the Tool fields, with a per-class version
 * so older streams still load.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.gui.CLToolControl;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.util.Argv;
import com.ellelia.util.FillwildException;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CommandLineTool extends Tool implements ConsoleConnectable {
  private static final int version = 2;   // serial version

  /**
   * Transient, so readExternal does not restore it; setConsole must be called again before
   * keepOutput can show anything.
   */
  protected transient Console console = null;		 // pointer to the console for which we're running
  protected Argv argvTemplate;                       // command-line template
  protected boolean keepOutput = false;              // whether to keep stdout & stderr from the command
  protected boolean booleanFilter = false;           // whether to return the command's output and exit status as a ProcessInfo
  protected Argv fileExtensions;                     // what kinds of files we want to apply this tool to; empty means all

  /**
   * A public no-argument constructor is needed because Tool.readFrom creates subclasses through
   * newInstance before reading their fields.
   */
  public CommandLineTool() {
    this("");
  }
  public CommandLineTool(Argv av) {
    super("");
    argvTemplate = av;
    fileExtensions = new Argv();
  }
  public CommandLineTool(String s) {
    super(s);
    argvTemplate = new Argv();
    fileExtensions = new Argv();
  }

  public Object apply(ToolUsable f, BatchContext context) {
    // Only items that report an 'f' key are filtered; items with no filename pass straight
    // through. A skipped file returns Integer 0, the same value a successful run returns.
    if (fileExtensions.size() > 0) {
      String l = f.getKeyValue('f');
      if (l != null) {                              // it's a file?  check extension
        int lastIndex = l.lastIndexOf('.');
        // A name with no dot, such as "Makefile", has no extension, so it never runs while a list
        // is set.
        if (lastIndex < 0)
          return new Integer(0);
        String extension = l.substring(lastIndex + 1);
        int i;
        // Case-insensitive linear search: "Main.JAVA" gives "JAVA", which matches a listed "java".
        // Running off the end means no match.
        for (i = 0; i < fileExtensions.size() && !((String)fileExtensions.elementAt(i)).equalsIgnoreCase(extension); ++i) {}
        if (i >= fileExtensions.size())
          return new Integer(0);                    // not one of ours
      }
    }

    // The template is cloned so that filling wildcards never changes the stored command line used
    // for the next item.
    Argv av = (Argv)argvTemplate.clone();
    ToolUsableWildAdaptor adaptor;
    // Aliasing is on only while keys are expanded, and the previous setting is restored on both
    // the failure and the success path.
    boolean savedFileAliasing = f.setFileAliasing(true);
    try {
      adaptor = getNewToolUsableWildAdaptor(f);
      // Each argument is expanded on its own. A key the item cannot supply raises
      // FillwildException, which ends the run before anything is executed.
      for (int i = 0; i < av.size(); ++i)
        av.replaceArg(i, StringUtil.fillwild(av.getArg(i), adaptor));
    }
    catch (FillwildException fe) {
      f.setFileAliasing(savedFileAliasing);
      App.showMessage(toString() + " failed: " + fe);
      return null;
    }
    f.setFileAliasing(savedFileAliasing);

    try {
      Process p = av.exec();                        // run the command
      // keepOutput wins when both flags are set. Without a console, control falls through to the
      // booleanFilter test.
      if (keepOutput && console != null) {
        TextResultWindow w = (TextResultWindow)console.getResultWindow(this, true);
        console.showResults(w);
        int i, exitValue;
        StringBuffer errBuf = new StringBuffer(), outBuf = new StringBuffer();
        BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream())),
                       out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        long timeToQuit = System.currentTimeMillis() + 2000;
        // Both streams are read to the end before anything is shown, so the window shows all normal
        // output first and then all error output.
        readStreams(out, outBuf, err, errBuf);
        out.close();
        err.close();
        if (outBuf.length() > 0)
          w.append(outBuf.toString());
        if (errBuf.length() > 0)
          w.append(errBuf.toString());
        try { 
          // waitFor is called only after both streams reach end of file. A non-zero status is
          // reported as a message and in the window, and it is still returned.
          exitValue = p.waitFor();
          if (exitValue != 0) {
            App.showMessage("Command exited with status " + exitValue);
            w.append("Command exited with status " + exitValue + "\n");
          }
          return new Integer(exitValue);
        }
        catch (InterruptedException ignore) {
          Thread.currentThread().interrupt();
          return null;
        }
      }

      else if (booleanFilter) {
        int i, exitValue;
        StringBuffer errBuf = new StringBuffer(), outBuf = new StringBuffer();
        BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream())),
                       out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        readStreams(out, outBuf, err, errBuf);
        out.close();
        err.close();
        try { 
          exitValue = p.waitFor();
        } 
        catch (InterruptedException ignore) {
          // An interrupted wait is recorded as status -1 instead of ending the run, so the
          // captured text is still returned.
          exitValue = -1;
          Thread.currentThread().interrupt();
        }
        return new ProcessInfo(outBuf, errBuf, exitValue);
      }
    }
    catch (IOException e) {
      App.showMessage("IOException running tool: " + e.toString());
    }
    // Reached when neither flag applies, in which case the process is started but not waited for,
    // or after an IOException.
    return null;
  }
  private static void readStreams(BufferedReader out, StringBuffer outBuf, final BufferedReader err, final StringBuffer errBuf) throws IOException {
    Thread t = new Thread() {
      public void run() {
        int c;
        try {
          while ((c = err.read()) != -1)
            errBuf.append((char)c);
        }
        catch (IOException ignore) {}
      }
    };
    t.start();
    int i;
    while ((i = out.read()) != -1)
      outBuf.append((char)i);
    boolean interrupted = false;
    while (true) {
      try {
        t.join();
        break;
      }
      catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted)
      Thread.currentThread().interrupt();
  }
  public Argv getArgvTemplate() {
    return argvTemplate;
  }
  public final boolean getBooleanFilter() {
    return booleanFilter;
  }
  public String getCommandLine() {
    return argvTemplate.asCommandLine();
  }
  public String[] getFileExtensions() {
    return fileExtensions.getArgs();
  }
  public String getFileExtensionsAsString() {
    return fileExtensions.asCommandLine();
  }
  public final boolean getKeepOutput() {
    return keepOutput;
  }
  /**
   * The extension list also serves as this tool's manager keys, which Tool.appliesToKey matches
   * exactly.
   */
  public ActionKey[] getManagerKeys() {
    return StringKey.toStringKeys(getFileExtensions());
  }
  /**
   * The window the console holds for this tool, or null when none is open.
   */
  public ResultWindow getResultWindow() {
    return console != null ? console.getResultWindow(this, false) : null;
  }
  public ToolControl getNewControl() {
    return new CLToolControl(this);
  }
  public ToolUsableWildAdaptor getNewToolUsableWildAdaptor(ToolUsable f) {       // so subclasses can sneak in if they want to...
    return new ToolUsableWildAdaptor(f);
  }
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // The class version comes before the Tool data because writeExternal writes it first. A
    // version newer than this class knows is rejected.
    int i = in.readInt();
    if (i > version)
      throw new IOException();
    super.readExternal(in);

    // Version 2 reads booleanFilter and then drops into version 1's break, so a version 1 stream
    // leaves booleanFilter unchanged. Any other value, such as 0, fails after the Tool data has
    // already been read.
    switch (i) {
    default:
      throw new IOException();
    case 2:
      booleanFilter = in.readBoolean();
    case 1:
      break;
    }
    // The remaining fields are common to both versions.
    argvTemplate = Argv.readFrom(in);
    keepOutput = in.readBoolean();
    fileExtensions = Argv.readFrom(in);
  }
  public void setArgvTemplate(Argv av) {
    argvTemplate = av;
  }
  public final void setBooleanFilter(boolean b) {
    booleanFilter = b;
  }
  public void setCommandLine(String commandLine) {
    // Parses into the existing template in place, so anyone holding getArgvTemplate sees the
    // change. The array overload instead installs a new Argv.
    argvTemplate.removeAllElements();
    argvTemplate.parseArgs(commandLine);
  }
  public void setCommandLine(String argv[]) {
    setArgvTemplate(new Argv(argv));
  }
  public void setConsole(Console console) {
    this.console = console;
  }
  public void setFileExtensions(String fileExtensions) {
    this.fileExtensions.removeAllElements();
    this.fileExtensions.parseArgs(fileExtensions);
  }
  public final void setKeepOutput(boolean b) {
    keepOutput = b;
  }
  /**
   * Always writes the version 2 layout, in the exact order readExternal expects: booleanFilter,
   * template, keepOutput, extensions.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(version);
    super.writeExternal(out);
    out.writeBoolean(booleanFilter);
    argvTemplate.writeOn(out);
    out.writeBoolean(keepOutput);
    fileExtensions.writeOn(out);
  }
}
