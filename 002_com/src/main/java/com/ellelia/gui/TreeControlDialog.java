/*
 * Hosts a ToolControl in a ToolControlPanel placed at the dialog's center, and passes applying on
 * to that panel.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

public class TreeControlDialog extends ControlDialog
{
   protected ToolControlPanel toolControlPanel;

   public TreeControlDialog (Dialog parent, ToolControl control)
   {
      super (parent, control);
      toolControlPanel = new ToolControlPanel (control);
   }

   public TreeControlDialog (Frame parent, ToolControl control)
   {
      super (parent, control);
      toolControlPanel = new ToolControlPanel (control);
   }

   public void addControl()
   {
      // The panel built in either constructor is added to the dialog only when this method runs.
      borderPanel.add (BorderLayout.CENTER, toolControlPanel);
   }

   protected void applyControl()
   {
      toolControlPanel.apply();
   }
}
