/*
 * Shows hover help for a GTree. While ContextHelp is active, pointer movement over a node opens
 * that node's help window, movement over empty space opens a default window built from
 * GTree.getHelp(), and leaving the tree hides it. currentObject and helpWindow record what is
 * showing, so repeated moves over the same target do nothing. GTree creates one of these per
 * activation and disposes it on deactivation.
 */
package COM.ellelia.util.tree;

import COM.ellelia.util.ContextHelp;
import COM.ellelia.util.DefaultComponentForHelp;
import COM.ellelia.util.DelayedComponentHelpWindow;
import COM.ellelia.util.GC;
import COM.ellelia.util.IsLineMode;
import COM.ellelia.util.PSCursor;
import COM.ellelia.util.Util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class GTreeContextHelp implements MouseMotionListener, MouseListener
{
  private DelayedComponentHelpWindow helpWindow;
  private GTree tree;
  private TreeObject currentObject;

  GTreeContextHelp( GTree tree )
  {
    // In line mode nothing is registered and tree stays null, so dispose() does nothing.
    if ( IsLineMode.get() ){
      return;
    }
    this.tree = tree;
    this.tree.addMouseMotionListener( this );
    this.tree.addMouseListener( this );
  }

  void dispose()
  {
    if ( tree != null ) {
      if ( GC.dropListenersOnDispose() ){
        tree.removeMouseMotionListener( this );
        tree.removeMouseListener( this );
      }
      hideHelp();
      if ( GC.clearReferencesOnDispose() ){
        tree = null;
      }
    }
  }

  private DelayedComponentHelpWindow createDefaultHelpWindow()
  {
    String [] help = tree.getHelp();
    if ( help == null ){
      return null;
    } else {
      DefaultComponentForHelp comp = new DefaultComponentForHelp( tree );
      return new DelayedComponentHelpWindow( comp, help, null );
    }
  }

  private void showHelpFor( MouseEvent e )
  {
    TreeObject tob = tree.getTreeObject( e );
    showContextHelp( tob, true );
  }

  /**
   * Example: moving from node A to empty space hides A's window, clears currentObject and builds
   * the default window, and further moves over empty space return at the first check. showNow true
   * calls componentEntered; false calls showWindow.
   */
  void showContextHelp( TreeObject tob, boolean showNow )
  {
    if ( tob == null ) {
      if ( helpWindow != null && currentObject == null ){
        // Default help is already shown for empty space, do nothing
        return;
      }
      hideHelp();
      helpWindow = createDefaultHelpWindow();
    } else {
      if ( tob == currentObject ){
        // Current pointer is over the same object, do nothing
        return;
      }
      hideHelp();
      currentObject = tob;
      helpWindow = tob.createHelpWindow( tree );
    }
    if ( helpWindow != null ){
      if ( showNow ) {
        helpWindow.componentEntered();
      } else {
        helpWindow.showWindow();
      }
    }
  }

  /**
   * Resets the cursor only when a window was open, but clears currentObject in every case.
   */
  private void hideHelp()
  {
    if ( helpWindow != null ){
      Util.setCursor( tree, PSCursor.DEFAULT_CURSOR );
      helpWindow.componentExited();
      helpWindow = null;
    }
    currentObject = null;
  }

  public void mouseDragged( MouseEvent e )
  {
    if ( ContextHelp.isActive() ){
      showHelpFor( e );
    }
  }

  public void mouseMoved( MouseEvent e )
  {
    if ( ContextHelp.isActive() ){
      showHelpFor( e );
    }
  }

  public void mouseEntered( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
    hideHelp();
  }

  public void mouseClicked( MouseEvent e )
  {
  }

  public void mousePressed( MouseEvent e )
  {
  }

  public void mouseReleased( MouseEvent e )
  {
  }
}
