/*
 * Shows a result tree in a scroll pane and exports it as text or HTML. setTree supplies the tree,
 * puts it in the scroll pane and hooks up context help. getText and getHTML build strings by
 * running write and writeHTML into a StringWriter, and those methods read the tree's model through
 * TreeUtil. Popup menus come from the inherited getPopupMenu and are placed over the tree.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.HTMLUtil;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
   A <CODE>ResultWindow</CODE> that contains a scrolling
   <CODE>JTree</CODE>.
*/
public class TreeResultWindow extends ResultWindow {

   /** Not final, so that the IOException handlers below stay reachable
    * for the compiler. */
   protected static boolean this_is_always_false= false;

   /**
    * Null until setTree runs; write, writeHTML and doPopup need it set.
    */
   protected JTree tree;
   /**
    * Either created empty here or supplied by the caller; setTree only swaps its viewport view.
    */
   protected JScrollPane component;

   /**
      Constructs an empty tree result window with the specified title.
      @param title The window's title.
   */
   public TreeResultWindow(String title) {
     super(title);
     component= new JScrollPane();
   }

  /**
     Constructs an empty tree result window with the specified title
     and scroll pane.
     @param title The window's title.
     @param scrollPane The window's scroll pane.
  */
  public TreeResultWindow(String title,
                          JScrollPane scrollPane) {
    super(title);
    component= scrollPane;
  }

  /**
   * Clear method overridden from parent class.  Default is:
   * {@inheritDoc}
   * <br/>Subclasses that do not need this operation should just
   * explicitly document that it does nothing.
  **/
  public void clear() {}

  protected void doPopup(MouseEvent e) {
    JPopupMenu menu= getPopupMenu(e);
    if (menu != null)
      PopupUtil.show(menu, tree, e.getX(), e.getY());
  }

    /**
     {@inheritDoc}
     @return The scroll pane holding the tree.
    */
    public JComponent getComponent() { return component; }

    /**
     * Return HTML content for a tree
     */
    public String getHTML() {
        java.io.StringWriter html= new java.io.StringWriter();
        writeHTML(html);
        // Flushing and closing a StringWriter have no effect, so toString returns everything
        // writeHTML produced.
        html.flush();
        try {
          // This throw is never reached at run time while this_is_always_false stays false.
          if (this_is_always_false)
           throw new IOException();
          html.close();
        } catch (IOException ex) {
          // should never happen
          App.logException(ex);
        }
        return html.toString();
    }

    /**
     * Default method for result window, subclasses should override to get
     * context menu help.
     */
    protected String getHelp() {
        return null;
    }

    /**
     * Return text content of a tree
     */
    public String getText() {
        java.io.StringWriter text= new java.io.StringWriter();
        write(text);
        text.flush();
        try {
        if (this_is_always_false)
          throw new IOException();
          text.close();
        } catch (IOException ex) {
          // should never happen
          App.logException(ex);
        }

        return text.toString();
    }


    /**
      Sets this window's tree to the specified one.
      The window size is not updated, because we
      assume that whoever provided us with this tree has
      grown it to the point where its size will not
      change significantly, thus conforming to the
      layout manager.
    */
    public void setTree(JTree tree) {
      // The callback asks getHelp at the moment help is requested, not now, so a subclass override
      // is used; the default null gives no help ID.
      App.setHelp(tree, new HelpCallback() {
          public String getID() { return TreeResultWindow.this.getHelp(); }
      });
      this.tree= tree;
      // Replaces whatever the scroll pane showed before.
      component.setViewportView(this.tree);
    }

    /**
      {@inheritDoc}
      This implementation supports kinds 0 and 1.
    */
    protected boolean supports(int kind) {
      // Returns true for exactly 0 and 1, and false for any other kind.
      return kind == 0 ||
       kind == 1;
    }

    /**
     * Write text content of a tree, using the standard TreeUtil util method.
     */
    public void write(Writer o) {
      // Needs setTree to have run, since it reads the tree's model; the writer is not flushed or
      // closed here.
      TreeUtil.writeText(o, tree.getModel());
    }

    /**
     * Write HTML for a tree
     */
    public void writeHTML(Writer o) {
        // The header, the tree body and the footer are written through this PrintWriter in that
        // order. It is never closed, so o stays open for the caller.
        PrintWriter html= new PrintWriter(o);
        writeHTMLHeader(html);
        TreeUtil.writeHTML(html, tree.getModel());
        HTMLUtil.writeHTMLFooter(html);
    }
}
