/*
 * Toolbar that doubles as a drop target for the console's pick-up-and-drop protocol. Every button
 * built from a ToolAction is recorded against its tool, so a drop point can be mapped through the
 * button under it back to a tool. A drop on such a button is forwarded to the tool when the tool
 * is itself a DropSite, and otherwise a ToolUsable is run through that tool by
 * BatchExecutor.apply.
 */
package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolUsable;

import java.awt.Component;
import java.awt.Point;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;

/**
 *  Droppable tool bar class.
 */
public class DroppableToolBar extends ToolBar 
implements DropSite {

/**
 * Maps each JButton to the Tool of the ToolAction it was built from; buttons from other actions
 * have no entry.
 */
protected Hashtable tools;

	/**
	 *  Create a new toolbar.
	 *
	 *  @param actions
	 *  @param direction
	 */
	public DroppableToolBar(ActionSet actions, int direction) {
		super(actions, direction, false);
		// addButton, overridden below, writes into this table, so it must exist before the buttons
		// are built.
		tools = new Hashtable();
		rebuild(false);
	}


	/**
	 *  Accept a drop.
	 *
	 *  @param p The point where the object is to be dropped.
	 *  @param object The object that is to be dropped.
	 */
	public void acceptDrop(Point p, Object object) {
		// Re-checks acceptance so that a drop not accepted at this point has no effect.
		if (!acceptsDrop(p, object)) {
			return;
		}
		Tool t = getTool(p);
		if (t != null) {
			// The point given to the tool is still in this toolbar's coordinates, not the
			// button's.
			if (t instanceof DropSite) {
				((DropSite)t).acceptDrop(p, object);
			} else if (object instanceof ToolUsable) {
				try {
					BatchExecutor.apply(t, (ToolUsable)object);
				} catch (InterruptedException ie) {
					// Thread.interrupted() clears the thread's interrupt status, and the drop then
					// just returns.
					Thread.interrupted();
				}
			}
		}
	}


	/**
	 *  Determine if this object accepts a drop.
	 *
	 *  @param p The point where the object is to be dropped.
	 *  @param object The object that is to be dropped.
	 */
	public boolean acceptsDrop(Point p, Object object) {
		Tool t = getTool(p);
		if (t != null) {
			if (t instanceof DropSite) {
				return ((DropSite)t).acceptsDrop(p, object);
			}
			if (object instanceof ToolUsable) {
				return true;
			}
			return false;
		}
		return false;
	}


	/**
	 *  Add a button to this toolbar.
	 *
	 *  @param action The toolaction
	 */
	protected JButton addButton(Action action) {
		JButton button = super.addButton(action);
		if (action instanceof ToolAction) {
			tools.put(button, ((ToolAction)action).getTool());
		}
		return button;
	}


	/**
	 *  Get the tool from the point specified.
	 *
	 *  @param p The point where the object is to be dropped.
	 */
	private Tool getTool(Point p) {
		// getComponentAt returns the toolbar itself when no child is under the point; only a
		// registered button yields a tool.
		Component c = getComponentAt(p);
		if (c instanceof JButton) {
			Object o = tools.get(c);
			if (o != null) {
				return (Tool)o;
			}
		}
		return null;
	}

}
