package com.ellelia.tool;

import java.util.Observable;
import java.util.Observer;

public abstract class ToolObserver implements Observer {
  protected Tool tool;

  /**
   * Registering here keeps this observer reachable from the tool until remove is called.
   */
  public ToolObserver(Tool t) {
    tool = t;
    tool.addObserver(this);
  }

  /**
   * Short cut for removing this as an observer of the associated tool.  Child should maintain the
   * references to the ToolObserver and make sure to remove it properly or else one may wind up
   * with pointers to a variety of old things which should be removed.
   */
  public void remove() {
    tool.deleteObserver(this);
  }

  // o will be tool, of course
  public abstract void update(Observable o, Object arg);
}
