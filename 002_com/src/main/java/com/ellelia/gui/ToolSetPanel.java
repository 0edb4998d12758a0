/*
 * Shows the user's tool set as a tree whose hidden root has one child node per tool, and lets the
 * user create tools from the descriptors the tool manager offers, delete a selected node, and move
 * top-level nodes up or down. The constructor calls init, which calls the parent's init; that
 * builds the tree and calls the overridden addTree, which adds the up and down buttons. init then
 * adds the new and delete buttons and fills the root from the tool actions in the preferences. On
 * apply, the parent's apply runs first, and then the preferences' tool action set is replaced with
 * the tools in tree order.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public final class ToolSetPanel extends ToolTreePanel
{
   /**
    * Created in addTree and enabled only by the selection listener there, for a node directly
    * under the root that has a sibling before it (up) or after it (down).
    */
   protected JButton up;
   protected JButton down;
   /**
    * Assigned in init after the buttons are built; apply relies on it being set.
    */
   protected Preferences preferences;
   /**
    * Filled on first use by classForName and reused on later clicks of the new button.
    */
   static Class toolManagerClass;

   public ToolSetPanel()
   {
      init();
   }

   protected final void addButtons()
   {
      JButton newButton = new JButton (GuiConstants.get ("new")); //$NON-NLS-1$
      JButton delButton = new JButton (GuiConstants.get ("delete")); //$NON-NLS-1$
      
      newButton.addActionListener (new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               // create menu for new tool creation
               Vector vector = new Vector();

               // If the tool manager feature is absent, the list stays empty and the dialog opens
               // with no choices and no initial selection.
               ToolManager toolManager =
                  (ToolManager) App.getAppFeature ((toolManagerClass != null) ? toolManagerClass : (toolManagerClass = classForName ("com.ellelia.tool.ToolManager")));

               if (toolManager != null)
                  for (Enumeration e1 = toolManager.getToolDescriptors();
                       e1.hasMoreElements();)
                  {
                     ToolDescriptor td = (ToolDescriptor) e1.nextElement();

                     boolean addDescriptor = true;

                     // For constraint values 0 and 1, the descriptor is hidden once the tree holds
                     // any tool that is an instance of the described class, subclasses included.
                     // For any other value, the descriptor is always offered, so repeated tools of
                     // that class can be created.
                     switch (td.getToolBarConstraints())
                     {
                        case 0:
                        case 1:
                           // add this descriptor only if no tools created
                           if (getTool (td.getDescribedClass()) != null)
                              addDescriptor = false;
                           break;
                        default:
                           break;
                     }

                     if (addDescriptor)
                        vector.addElement (td);
                  }

               Object[] values = vector.toArray();

               // With a values array, the dialog offers a choice list with the first entry
               // preselected, and it returns null when cancelled.
               Object selectedValue =
                  JOptionPane.showInputDialog (ToolSetPanel.this,
                     GuiConstants.get ("select.tool"), //$NON-NLS-1$
                     GuiConstants.get ("new.tool"), //$NON-NLS-1$
                     JOptionPane.PLAIN_MESSAGE, null, values,
                     (values.length > 0) ? values[0] : null);

               if (selectedValue != null)
               {
                  if (selectedValue instanceof ToolDescriptor)
                  {
                     ToolDescriptor td = (ToolDescriptor) selectedValue;
                     
                     Tool tool = td.createTool();
                     // The name starts from the descriptor's text and is made unique by the
                     // panel's name provider, which checks it against the panel's named objects.
                     tool.setName (getUniqueNameProvider().getUniqueName (td.toString(), tool));
                     // addTool appends the node to the root, refreshes the tree, selects the node
                     // and shows its control card.
                     addTool (tool);
                  }
                  else
                     App.showMessage (GuiConstants.get ("unable.create", new Object[] { selectedValue.toString() })); //$NON-NLS-1$
               }
            }
         });
      delButton.addActionListener (new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               // remove those selected in tree
               TreePath selectedTreePath = toolTree.getSelectionPath();

               if (selectedTreePath != null)
               {
                  // Any selected node can be removed, not only top-level ones; the root has no
                  // parent, so it is never removed here.
                  OutputMutableTreeNode selectedTreeNode = (OutputMutableTreeNode) selectedTreePath.getLastPathComponent();

                  OutputMutableTreeNode parent = (OutputMutableTreeNode) selectedTreeNode.getParent();

                  if (parent != null)
                  {
                     parent.remove (selectedTreeNode);
                     // Shows the blank card and clears the selection before the refresh, so the
                     // removed node's control is not left on screen.
                     cardLayout.show (toolPanel, EMPTY);
                     toolTree.setSelectionPath (null);

                     updateTree();
                  }
               }
            }
         });
      JPanel buttons = new JPanel();

      buttons.add (newButton);
      buttons.add (delButton);
      add (BorderLayout.SOUTH, buttons);
   }

   protected JPanel addTree()
   {
      JPanel tree = super.addTree();
      JPanel buttons2 = new JPanel();

      Icon icon = App.getApp().getIcon ("up"); //$NON-NLS-1$

      if (icon == null)
         up = new JButton (GuiConstants.get ("move.up")); //$NON-NLS-1$
      else
         up = new JButton (icon);
      up.addActionListener (new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               TreePath selectedTreePath = toolTree.getSelectionPath();

               // A path count of 2 means the root plus one child, so only direct children of the
               // root are moved.
               if ((selectedTreePath != null) && (selectedTreePath.getPathCount() == 2))
               {
                  OutputMutableTreeNode selectedTreeNode = (OutputMutableTreeNode) selectedTreePath.getLastPathComponent();
                  int index = root.getIndex (selectedTreeNode);
                  if (index > 0)
                  {
                     // Reinserting the node one position earlier moves it up; for example, with
                     // children A, B, C, selecting C at index 2 gives A, C, B.
                     root.insert (selectedTreeNode, index - 1);
                     updateTree();
                     // Selects the moved node by a fresh path so the selection follows it, and the
                     // selection listener recomputes which buttons are enabled.
                     toolTree.setSelectionPath (new TreePath (selectedTreeNode.getPath()));
                  }
               }
            }
         });
      up.setEnabled (false);
      icon = App.getApp().getIcon ("down"); //$NON-NLS-1$

      if (icon == null)
         down = new JButton (GuiConstants.get ("move.down")); //$NON-NLS-1$
      else
         down = new JButton (icon);
      down.addActionListener (new ActionListener()
         {
            public void actionPerformed (ActionEvent e)
            {
               TreePath selectedTreePath = toolTree.getSelectionPath();

               if ((selectedTreePath != null) && (selectedTreePath.getPathCount() == 2))
               {
                  OutputMutableTreeNode selectedTreeNode = (OutputMutableTreeNode) selectedTreePath.getLastPathComponent();
                  int index = root.getIndex (selectedTreeNode);
                  // index >= 0 skips a node that is not a child of the root (index -1), and the
                  // upper bound stops the last child from moving down.
                  if ((index >= 0) && (index < root.getChildCount() - 1))
                  {
                     root.insert (selectedTreeNode, index + 1);
                     updateTree();
                     toolTree.setSelectionPath (new TreePath (selectedTreeNode.getPath()));
                  }
               }
            }
         });
      down.setEnabled (false);

      TreeSelectionListener selectionChangeListener =
         new TreeSelectionListener()
         {
            public void valueChanged (TreeSelectionEvent e)
            {
               TreePath selectedTreePath = e.getNewLeadSelectionPath();
               boolean enableUp = false;
               boolean enableDown = false;

               // Same tests as the button actions: with three children, index 0 enables only down,
               // index 2 enables only up, and index 1 enables both.
               if ((selectedTreePath != null) && (selectedTreePath.getPathCount() == 2))
               {
                  OutputMutableTreeNode selectedTreeNode = (OutputMutableTreeNode) selectedTreePath.getLastPathComponent();

                  int index = root.getIndex (selectedTreeNode);
                  if (index > 0)
                     enableUp = true;
                  if ((index >= 0) && (index < root.getChildCount() - 1))
                     enableDown = true;
               }
               up.setEnabled (enableUp);
               down.setEnabled (enableDown);
            }
         };
      toolTree.addTreeSelectionListener (selectionChangeListener);

      buttons2.add (up);
      buttons2.add (down);
      tree.add (BorderLayout.SOUTH, buttons2);

      return tree;
   }

   public void apply()
   {
      super.apply();

      // The preferences receive the user objects of the root's direct children in their current
      // order, after every node has been applied by the parent.
      preferences.updateToolActionSet (getTools());
   }

   /**
    * Wraps the checked ClassNotFoundException as an error, so the lookup can be written inline
    * inside an expression.
    */
   static Class classForName (final String className)
   {
      try
      {
         return Class.forName (className);
      }
      catch (ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError (ex.getMessage());
      }
   }

   public void init()
   {
      // The root is labelled from the "tools" text but is hidden, so the tools appear as top-level
      // entries.
      super.init (createNode (GuiConstants.get ("tools"))); //$NON-NLS-1$
      toolTree.setRootVisible (false);

      addButtons();

      // the following must be last since it uses objects allocated above

      preferences = App.getApp().getPreferences();

      // Only ToolAction entries become nodes; any other action in the set is skipped.
      for (Enumeration e = preferences.getToolActionSet().elements();
           e.hasMoreElements();)
      {
         Action action = (Action) e.nextElement();

         if (action instanceof ToolAction)
         {
            Tool tool = ((ToolAction)action).getTool();
            root.add (createNode (tool));
         }
      }
      updateTree();

      // Selecting the first tool, when there is one, makes the selection listeners show its card
      // and set the up and down buttons.
      OutputMutableTreeNode firstTree = (root.getChildCount() > 0) ? (OutputMutableTreeNode) root.getChildAt (0) : null;

      if (firstTree != null)
         toolTree.setSelectionPath (new TreePath (firstTree.getPath()));
   }
}
