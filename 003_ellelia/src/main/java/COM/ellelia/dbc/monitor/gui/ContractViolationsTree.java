/*
 * Top-level tree that collects contract-violation nodes; reset and additions are synchronized on
 * the tree, so clearing and appending never interleave.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.tree.TreeObject;

public class ContractViolationsTree extends InformationTree
{
   ContractViolationsTree(InformationPanel panel)
   {
      super( "Contract Violations", panel);
   }

   public synchronized void reset()
   {
      resetInformationTree();
   }

   public synchronized void updateInformation(TreeObject o)
   {
      addElement(o);
   }
}
