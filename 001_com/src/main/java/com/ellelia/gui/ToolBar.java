/*
 * Keeps a row of buttons in step with an ActionSet, one button per action, in the set's order. The
 * constructor subscribes to the set's list events, and every add, remove or change event throws
 * all buttons away and rebuilds them from the set. addButton sets each button's rollover icon,
 * zero margin and tooltip. iconsChanged does the same rebuild but first clears each tool's icon.
 */
package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ToolAction;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
   Provides a toolbar that reflects the contents of a tool action set.
**/
public class ToolBar extends JToolBar
 implements ListDataListener, Hideable {

   /** Action key under which the rollover icon of a button is looked up. */
   public static final String ROLLOVER_ICON= "Rollover";

   /**
    * Stored only to be returned by getIndex; nothing else in this class reads it.
    */
   protected int index;
   /**
    * May be null, in which case the bar stays empty and no listener is registered.
    */
   protected ActionSet actionSet;

   /** Constructs a Toolbar. */
   public ToolBar(ActionSet actionSet, int index) {
     this(actionSet, index, true);
   }

   /** Constructs a Toolbar that optionally builds buttons right away.
    */
   protected ToolBar(ActionSet actionSet, int index, boolean rebuild) {
     super();
     this.index= index;
     setFloatable(false);
     this.actionSet= actionSet;
     if (this.actionSet != null)
      this.actionSet.addListDataListener(this);
     // The three-argument constructor lets a subclass pass false and build the buttons itself
     // later. The GUI update is skipped here because the bar is not yet shown.
     if (rebuild)
       rebuild(false);
   }

   /** Add an "action" (Tool) to the toolbar and set the "rollover" icon.
    */
   protected JButton addButton(Action action) {
     // JToolBar.add(Action) creates the button.
     JButton btn= add(action);
     Icon rollover= (Icon)action.getValue(ROLLOVER_ICON);
     if (rollover != null) {
       btn.setRolloverIcon(rollover);
       btn.setRolloverSelectedIcon(rollover);
     }
     // Zero margins keep each button as small as its icon.
     btn.setMargin(new Insets(0, 0, 0, 0));
     // Tooltip order: a ToolAction takes its tool's text. Other actions use SHORT_DESCRIPTION,
     // then NAME, and get no tooltip if both are null.
     if (action instanceof ToolAction)
       btn.setToolTipText(((ToolAction)action).getTool()
        .getToolTipText());
     else {
       String desc=
        (String)action.getValue(Action.SHORT_DESCRIPTION);
       if (desc == null) {
         desc= (String)action.getValue(Action.NAME);
       }
       if (desc != null) {
         btn.setToolTipText(desc);
       }
     }
     return btn;
   }

   /**
      {@inheritDoc}
   */
   public void contentsChanged(ListDataEvent e) { rebuild(true); }

   public int getIndex() { return index; }

   public String getName() { return "toolbar"; }

   /** {@inheritDoc} */
   public void iconsChanged() {
     // Unlike rebuild, this pass always revalidates and repaints.
     removeAll();
     if (actionSet != null) {
       for (int i= 0; i < actionSet.size(); i++) {
         Action action= (Action)actionSet.getElementAt(i);
         // convince the tool to leave its future product alone
         if (action instanceof ToolAction) {
           ToolAction ta= (ToolAction)action;
           ta.getTool().setIcon(null);
         }
         addButton(action);
       }
     }
     validate();
     repaint();
   }

   /**
      {@inheritDoc}
   */
   public void intervalAdded(ListDataEvent e) { rebuild(true); }

   /**
      {@inheritDoc}
   */
   public void intervalRemoved(ListDataEvent e) { rebuild(true); }

   /**
      Rebuild the toolbar.
   */
   protected void rebuild(boolean updateGUI) {
     // Rebuilds from scratch instead of applying the event's interval, so any event, whatever its
     // range, gives the same result.
     removeAll();
     if (actionSet != null) {
       for (int i= 0; i < actionSet.size(); i++) {
         Action action= (Action)actionSet.getElementAt(i);
         addButton(action);
       }
     }
     if (updateGUI) {
        validate();
        repaint();
     }
   }
}
