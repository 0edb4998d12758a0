/*
 * Lays out a tree beside a card panel, so that selecting a tree node shows that node's control as
 * the visible card. A subclass must call init with a root node before the tree, the root or the
 * tool methods are used; init builds the tree, hooks up the selection listener, and places the
 * tree and the cards, in a split pane if the constructor asked for one. Cards are registered under
 * string keys as they are first shown or created. The panel also supplies named objects to its
 * UniqueNameProvider, and apply pushes every node's changes and then refreshes the tree.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.ExtraToolProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.ComboEnumeration;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectUtil;
import com.ellelia.util.UniqueNameProvider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *  Panel for managing options on separate subpanels, with access via a tree
 */
public class ToolTreePanel extends PreferencesPanel
                           implements NamedObjectProvider
{
   /**
    * Key of the blank card added in addToolPanel; showCard uses it when there is no card or no
    * key.
    */
   protected static final String EMPTY = "<empty panel>"; //$NON-NLS-1$
   protected static final JPanel emptyPanel = new JPanel();
   protected ActiveTree toolTree;
   protected DefaultTreeModel toolModel;
   protected CardLayout cardLayout;
   protected JPanel toolPanel;
   /**
    * Maps each card component to its key in the card layout.
    */
   protected Hashtable cardTable;
   protected OutputMutableTreeNode root;
   /**
    * Source of card keys: the first card gets "0", the next "1", and keys are not reused.
    */
   private int cardNumber;
   protected JSplitPane splitter;
   private UniqueNameProvider nameProvider;

   /**
    *  Construct tool tree panel.
    */
   public ToolTreePanel()
   {
      this (true);
   }

   /**
    *  Construct tool tree panel with or without splitter
    *
    * @param splitterWanted <code>true</code> if splitter desired;
    *                       <code>false</code> if not
    */
   public ToolTreePanel (boolean splitterWanted)
   {
      // With BorderLayout, the split pane added below fills the center.
      super (new BorderLayout());

      // scrollpane with tree and panel

      if (splitterWanted)
      {
         splitter = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
         add (splitter);
      }

      cardLayout = new CardLayout();
      toolPanel = new JPanel (cardLayout);
      toolPanel.setBorder (new EtchedBorder());
      cardTable = new Hashtable();
      cardNumber = 0;

      // The provider draws on this panel's getNamedObjects when it builds unique names.
      nameProvider = new UniqueNameProvider (this);
   }

   public void addCard (Component card)
   {
      // A null component is ignored, so it never takes a key.
      if (card != null)
      {
         String key = Integer.toString (cardNumber++);

         cardTable.put (card, key);
         toolPanel.add (key, card);
      }
   }

   public void addTool (Tool tool)
   {
      if (tool == null)
         return;

      OutputMutableTreeNode treeNode = createNode (tool);

      root.add (treeNode);
      updateTree();

      // Selecting the new node lets the selection listener resize and show its card; the explicit
      // showCard also covers the case where that listener does not fire.
      toolTree.setSelectionPath (new TreePath (treeNode.getPath()));

      showCard (treeNode.getControl());
   }

   protected final void addToolPanel()
   {
      JPanel tempPanel = new JPanel();

      // Without a splitter, this method only registers the blank card and leaves placing the card
      // panel to the subclass.
      toolPanel.add (EMPTY, tempPanel);

      // scrollpane with tree and panel

      if (splitter != null)
         splitter.setRightComponent (toolPanel);
   }

   protected JPanel addTree()
   {
      // This local panel holds the tree and is separate from the toolPanel field that holds the
      // cards.
      JPanel toolPanel = createTreePanel();

      JScrollPane scroller = new JScrollPane (toolTree);
      scroller.setPreferredSize (new Dimension (200, 300));

      toolPanel.add (BorderLayout.CENTER, scroller);

      // scrollpane with tree and panel

      if (splitter != null)
         splitter.setLeftComponent (toolPanel);

      return toolPanel;
   }

   public void apply()
   {
      // Depth-first order applies each node's children before the node itself; the tree is
      // refreshed once at the end.
      for (Enumeration e = root.depthFirstEnumeration();
           e.hasMoreElements();)
      {
         OutputMutableTreeNode node = (OutputMutableTreeNode)e.nextElement();
         node.apply();
      }
      updateTree();
   }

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

   public ActiveTree createActiveTree (OutputMutableTreeNode node)
   {
      return new ActiveTree (node);
   }

   public Component createControl (ControlFactory factory)
   {
      Component component = factory.createControl();
      if (component != null)
      {
         // A ToolControl shares this panel's name provider, so names it assigns are checked
         // against the same set of objects.
         if (component instanceof ToolControl)
            ((ToolControl)component).setUniqueNameProvider (nameProvider);
         addCard (component);
      }
      return component;
   }

   public OutputMutableTreeNode createNode (Object userObject)
   {
      OutputMutableTreeNode treeNode =
         new OutputMutableTreeNode (userObject, this);
      // Every node is created with a reference to this panel, and addOutputs runs before the node
      // is returned.
      treeNode.addOutputs();
      return treeNode;
   }

   protected JPanel createTreePanel()
   {
      return new JPanel (new BorderLayout());
   }

   public DefaultTreeModel getModel()
   {
      return (DefaultTreeModel) toolTree.getModel();
   }

   public Enumeration getNamedObjects()
   {
      Vector namedObjects = new Vector();

      // Breadth-first traversal covers the whole tree, including the root, and keeps only user
      // objects that are NamedObject.
      for (Enumeration e = root.breadthFirstEnumeration();
           e.hasMoreElements();)
      {
         OutputMutableTreeNode node = (OutputMutableTreeNode) e.nextElement();

         Object object = node.getUserObject();

         if (object instanceof NamedObject)
            namedObjects.addElement (object);
      }
      Enumeration enumeration = namedObjects.elements();

      ExtraToolProvider extraToolProvider =
         (ExtraToolProvider) App.getAppFeature ((extraToolProviderClass != null) ? extraToolProviderClass : (extraToolProviderClass = classForName ("com.ellelia.tool.ExtraToolProvider")));

      // When the extra tool provider feature exists, its tools are enumerated after the tree's
      // named objects.
      if (extraToolProvider != null)
         enumeration = new ComboEnumeration (new Enumeration[] { enumeration,
                                             extraToolProvider.getExtraTools() });

      return enumeration;
   }

   public OutputMutableTreeNode getRoot()
   {
      return root;
   }
   
   /**
    *  Get the first tool item of specified class, or null if none found.
    *  
    * @param describedClass Class to find
    * @return first matching tool, or null if none
    */
   public Tool getTool (Class describedClass)
   {
      Enumeration tools = getTools();

      Tool describedTool = null;

      while (tools.hasMoreElements())
      {
         Tool tool = (Tool) tools.nextElement();

         if (describedClass.isInstance (tool))
         {
            describedTool = tool;
            break;
         }
      }
      return describedTool;
   }

   /**
    * Yields the user objects of the root's direct children in order, reading root.children() once
    * when the enumeration is created.
    */
   protected Enumeration getTools()
   {
      return new Enumeration() // enumeration of tools in the tree
         {
            Enumeration nodes;

            {
               this.nodes = root.children();
            }

            public boolean hasMoreElements()
            {
               return nodes.hasMoreElements();
            }

            public Object nextElement()
            {
               OutputMutableTreeNode currentNode = (OutputMutableTreeNode) nodes.nextElement();

               return currentNode.getUserObject();
            }
         };
   }

   public UniqueNameProvider getUniqueNameProvider()
   {
      return nameProvider;
   }

   public void init (OutputMutableTreeNode root)
   {
      this.root = root;

      // tree for tool choice

      toolTree = createActiveTree (this.root);
      // The tree is created before addTree runs, because addTree wraps it in a scroll pane.
      toolTree.setCellRenderer (new ReferenceIndicatingRenderer());

      TreeSelectionListener selectionChangeListener =
         new TreeSelectionListener()
         {
            public void valueChanged (TreeSelectionEvent e)
            {
               // get tree selection
               TreePath selectedTreePath = e.getNewLeadSelectionPath();

               // if valid selection
               Component card = null;

               if (selectedTreePath != null)
               {
                  OutputMutableTreeNode selectedTreeNode = (OutputMutableTreeNode) selectedTreePath.getLastPathComponent();

                  if (selectedTreeNode != null)
                     card = selectedTreeNode.getControl();
               }

               // Except in a ToolControlPanel, the panel takes on the selected card's preferred
               // size, and the top-level window is then revalidated so that size takes effect.
               if ((card != null) && !(ToolTreePanel.this instanceof ToolControlPanel))
                  setPreferredSize (card.getPreferredSize());

               showCard (card);

               Component ancestor = getTopLevelAncestor();

               if (ancestor != null)
               {
                  ancestor.invalidate();
                  ancestor.validate();
                  ancestor.repaint();
               }
            }
         };
      toolTree.addTreeSelectionListener (selectionChangeListener);

      addTree();
      addToolPanel();
   }

   public void removeCard (Component component)
   {
      cardLayout.removeLayoutComponent (component);
   }

   public void showCard (Component card)
   {
      String key = EMPTY;

      if (card != null)
      {
         // Components that were not registered get a key on first display, so any control can be
         // shown here.
         if (!cardTable.containsKey (card))
            addCard (card);

         key = (String) cardTable.get (card);
         if (key == null)
            key = EMPTY;
      }
      cardLayout.show (toolPanel, key);
   }

   public void updateTree()
   {
      // The counter turns nested calls into no-ops, for example a call made from a listener fired
      // by the selection change below.
      if (updating == 0)
      {
         updating++;

         NamedObjectUtil.refreshNamedObjects (this); // refresh names before tree used

         // The selection is saved before nodeStructureChanged and restored after the tree is
         // re-expanded.
         TreePath selectedTreePath = toolTree.getSelectionPath();

         getModel().nodeStructureChanged (root);
         TreeUtil.expand (toolTree);

         toolTree.setSelectionPath (selectedTreePath); // put back old selection
         updating--;
      }
   }

   private int number = 0;

   protected int updating = 0;

   /**
    * Filled on first use in getNamedObjects and reused afterwards.
    */
   static Class extraToolProviderClass;
}
