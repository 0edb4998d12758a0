package com.ellelia.swing;

import com.ellelia.gui.ExpandableTree;
import com.ellelia.util.HTMLUtil;

import java.awt.Container;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Utilization class to handle common trees.
 */
public class TreeUtil 
{
	/**
	 * Tags for the HTML list output of writeHTML.
	 */
	static final String nlBLI = "<LI>";
	static final String nlBUL = "<UL>";
	static final String nlELI = "</LI>";
	static final String nlEUL = "</UL>";

	/**
	 * Applies a snapshot of the tree to the specified tree.
	 * @param currentTree the tree to modify in this operatioon
	 * @param snapshot the snapshot containing the state of another tree
	 * @see TreeSnapshot
	 * @see applySnapshot
	 */
	public static void applySnapshot(JTree currentTree, TreeSnapshot snapshot)
	{
		// If tree is extended, open all nodes so previously
		// selected nodes can be found
		if( currentTree instanceof ExpandableTree )
		{
			((ExpandableTree)currentTree).openNodes();
		}		
		// Nothing was expanded, so nothing is restored
		if( snapshot.enumeration==null )
		{
			// The enumeration is null when the root was missing or collapsed. Returning here also
			// skips the selection.
			return;
		}
		// Get all the tree paths
		for( Enumeration e=snapshot.enumeration ; 
			 e.hasMoreElements() ; )
		{
			TreePath path = (TreePath)e.nextElement();
			// Paths are used exactly as recorded, so this form needs the current model to hold
			// nodes equal to those in the snapshot.
			currentTree.expandPath(path);
		}
		// choose the previous selections
		TreePath[] selection = snapshot.selection;
		if( selection!=null && selection.length>0 )
		{
			// Only the first selected path is scrolled into view.
			currentTree.setSelectionPaths(selection);
			scrollToVisible(currentTree,selection[0]);
		}
	}

	/**
	 * Applies a snapshot of the tree to the specified tree.
	 * @param currentTree the tree to modify in this operatioon
	 * @param snapshot the snapshot containing the state of another tree
	 * @param mapper remaps TreePaths from one tree model to another
	 * @see TreeSnapshot
	 * @see applySnapshot
	 */
	public static void applySnapshot(JTree currentTree, TreeSnapshot snapshot, TreePathMapper mapper)
	{
		// If tree is expandable, open all nodes so previously
		// selected nodes can be found
		if( currentTree instanceof ExpandableTree )
		{
			((ExpandableTree)currentTree).openNodes();
		}	
		// Nothing was expanded, so nothing is restored
		if( snapshot.enumeration==null )
		{
			// As in the form without a mapper, a null enumeration also means the selection is not
			// restored.
			return;
		}
		// Get all the tree paths

		for( Enumeration e=snapshot.enumeration ;
				e.hasMoreElements() ; )
		{
			TreePath path = (TreePath)e.nextElement();
			// Update path to current tree, if needed.
			TreePath newPath = mapper.remap(path);
			// Paths with no match in the current model are skipped without notice.
			if( newPath!=null )
			{
				currentTree.expandPath(newPath);
			}
		}
		// Restore previous selections
		if( snapshot.selection==null )
		{
			return;
		}
		for( int i=0 ; i<snapshot.selection.length ; i++ )
		{
			TreePath path = snapshot.selection[i];
			// Update path to this tree, if different model
			TreePath newPath = mapper.remap(path);
			// Set this path in the current tree, if not null
			if( newPath!=null )
			{
				// Adds to any current selection rather than replacing it. Each restored path is
				// scrolled to in turn, so the view ends at the last one that mapped.
				currentTree.addSelectionPath(newPath);
				scrollToVisible(currentTree,newPath);
			}
		}
	}

	/**
	 * Expands the whole tree.
	 */
	public static void expand(JTree tree)
	{
		TreeModel model = tree.getModel();
		Object root = model.getRoot();
		if( root==null )
		{
			// An empty model has nothing to expand.
			return;
		}
		expand(tree,model,root,new TreePath(root));
	}

	/**
	 * A recursive expansions of tree nodes, handles any model.
	 */
	static void expand(JTree tree, TreeModel model, Object parent, TreePath parentPath)
	{
		// Expand the parent path at this level
		tree.expandPath(parentPath);
		// Traverse children
		for( int i=0 ; i<model.getChildCount(parent) ; i++ )
		{
			Object child = model.getChild(parent, i);
			TreePath childPath = parentPath.pathByAddingChild(child);
			// Recursion for child
			expand(tree, model, child, childPath);
		}
	}

	/**
	 * Creates a snapshot of a JTree object, recording all the
	 * expanded paths and the selection set that can be used to
	 * reproduce this state alter on the same object.
	 * @param tree the tree to snapshot
	 * @see applySnapshot
	 * @see TreePathMapper
	 * @see TreePath
	 */
	public static TreeSnapshot makeSnapshot(JTree tree)
	{
		return new TreeSnapshot(tree);
	}

	/**
	 * Scrolls the tree to make the specified path visible,
	 * if the tree is in a viewport.
	 * @param tree the tree to be scrolled
	 * @param path sets the vertical postion of the viewport
	 *        so this path is visible
	 */
	public static void scrollToVisible(JTree tree, TreePath path)
	{
		Container view = tree.getParent();
		if( view instanceof JViewport )
		{
			// getPathBounds returns null when the path is not displayed, for example under a
			// collapsed ancestor. In that case no scrolling happens.
			Rectangle rect = tree.getPathBounds(path);
			if( rect!=null )
			{
				((JViewport)view).scrollRectToVisible(rect);
			}
		}
	}

	/**
	 * Writes a tree model as text to a print writer.
	 * @param w the writer to convert in 
	 * @param level the level in the tree, the root should be at level 0
	 * @param model the tree model
	 * @param node the node to treat as the root 
	 */
	static void write(PrintWriter w, int level, TreeModel model, Object node)
	{
		// Two spaces per level, so a node at level 3 is preceded by six spaces.
		for( int i=0 ; i<level ; i++ )
		{
			w.print("  ");
		}
		w.println(node);
		int count = model.getChildCount(node);
		level++;
		for( int i=0 ; i<count ; i++ )
		{
			Object child = model.getChild(node,i);
			write(w,level,model,child);
		}
	}

	/**
	 * Writes an entire tree model into as HTML list structure
	 * to a specified print writer.
	 */
	public static void writeHTML(PrintWriter w, TreeModel model)
	{
		w.println(nlBUL);
		writeHTML(w,model,model.getRoot());
		w.println(nlEUL);
	}

	/**
	 * Writes a tree model from a specified node and
	 * below as HTML list structure to a specified print writer.
	 * @param w the writer to convert in 
	 * @param model the tree model
	 * @param node the node to treat as the root for this writing
	 */
	static void writeHTML(PrintWriter w, TreeModel model, Object node)
	{
		// The node must not be null, so writeHTML on a model without a root fails here.
		w.println(nlBLI+HTMLUtil.toHTML(node.toString()));
		int count = model.getChildCount(node);
		if( count>0 )
		{
			for( int i=0 ; i<count ; i++ )
			{
				// Each child gets its own UL pair, so a node with two children emits two one-item
				// lists.
				w.println(nlBUL);
				Object child = model.getChild(node,i);
				writeHTML(w,model,child);
				w.println(nlEUL);
			}
		}
	}

	/**
	 * Writes an entire model as simple text
	 * to a specified writer.
	 * @param w the writer to convert in 
	 * @param model the tree model
	 */
	public static void writeText(Writer w, TreeModel model)
	{
		// The wrapper is not closed, so the caller keeps ownership of w and is responsible for
		// flushing and closing it.
		PrintWriter pw = new PrintWriter(w);
		write(pw,0,model,model.getRoot());
	}
}
