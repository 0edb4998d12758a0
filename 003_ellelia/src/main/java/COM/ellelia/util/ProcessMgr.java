/*
 * Keeps a static list of started Process objects so they can all be destroyed together. Add and
 * remove ignore null, and removal destroys the process before dropping it from the list.
 */
package COM.ellelia.util;

import java.util.Vector;

public class ProcessMgr {

  public static void addProcess(Process p) {
    if(p==null)
      return;
    processes.addElement(p);
    verbose("added process: "+p.toString());
    verbose("Total processes: "+processes.size());
  }

  public static void removeProcess(Process p) {
    if(p==null)
      return;
    p.destroy(); 
    processes.removeElement(p);
    verbose("removed process: "+p.toString());
  }

  public static void removeAllTheProcess() {
    synchronized(processes) {
      // Walking down from the last index means each removal leaves the unvisited lower indices
      // unchanged.
      for(int i=processes.size();i>0;i--) {
        removeProcess((Process)processes.elementAt(i-1));
      }
    }
  }
 
  private static void verbose(String msg) {
    Verbose.println("ProcessMgr",msg);
  }

  private static Vector processes = new Vector();
}
