/*
 * Holds a finished command's captured stdout, stderr and exit status, as returned by
 * CommandLineTool in booleanFilter mode.
 */
package com.ellelia.tool;

public class ProcessInfo {

  StringBuffer out, err;
  int status;
  public ProcessInfo(StringBuffer out, StringBuffer err, int status) {
    this.out = out;
    this.err = err;
    this.status = status;
  }
  public int getExitStatus() {
    return status;
  }
  public StringBuffer getStderr() {
    return err;
  }
  public StringBuffer getStdout() {
    return out;
  }

}
