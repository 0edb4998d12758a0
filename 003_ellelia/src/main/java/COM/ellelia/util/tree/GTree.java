/*
 * Wraps a TreeObject hierarchy in a JTree and can show it in its own window. display() builds the
 * frame. setActive(true) installs the cell editor, the listeners and context help, and disables
 * the originator component; setActive(false) undoes this, and closing the window reaches it
 * through closeFrame(). Mouse, key, selection and expansion events are mapped back to the
 * TreeObject stored as the hit node's user object, and that node handles clicks, popup menus,
 * selection and expansion. The popup target and the ctrl flag are static, so every GTree instance
 * shares them. Ctrl+F opens a find dialog that highlights one match per Find Next.
 */
package COM.ellelia.util.tree;

import COM.ellelia.util.ContextHelp;
import COM.ellelia.util.ErrorMsgDialog;
import COM.ellelia.util.GC;
import COM.ellelia.util.JFrameWithIcon;
import COM.ellelia.util.JtestGUIRB;
import COM.ellelia.util.PSCursor;
import COM.ellelia.util.PSFindDialog;
import COM.ellelia.util.SpecialCursorAttached;
import COM.ellelia.util.UError;
import COM.ellelia.util.Util;
import COM.ellelia.util.WindowClosingAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A convenient way to display a TreeObject structure.  This
 * implementation may be used directly, or subclassed.
 */
public class GTree  extends JTree
                    implements KeyListener, MouseListener,
                        TreeSelectionListener, TreeExpansionListener,
                        SpecialCursorAttached
{

  /**
   * Set when inline editing starts. keyReleased reads it so that the Enter that ends an edit does
   * not also run the leaf's first popup action. Releases of other keys clear it.
   */
  private boolean treeEdited = false;

  public void startEditingAtPath( TreePath path )
  {
    super.startEditingAtPath( path );
    // Set after the super call whether or not an editor actually opened.
    treeEdited = true;
  }

  /**
   * Over a node for which hasPopupMenu() and isEnabled() both hold, the tree shows the special cursor;
   * over other nodes or empty space it shows the default cursor.
   */
  private class CursorListener implements MouseMotionListener
  {
    private TreeObject lastObject;

    public CursorListener()
    {
    }

    public void mouseMoved( MouseEvent e )
    {
      updateCursor( e );
    }

    public void mouseDragged( MouseEvent e )
    {
      updateCursor( e );
    }

    private void updateCursor( MouseEvent e )
    {
      TreeObject tob = getTreeObject( e );
      if ( tob == null ){
        Util.setCursor( GTree.this, getDefaultCursor() );
      } else if ( lastObject == tob ) {
        return;
      } else if ( tob.hasPopupMenu() && tob.isEnabled() ) {
        Util.setCursor( GTree.this, getSpecialCursor() );
      } else {
        Util.setCursor( GTree.this, getDefaultCursor() );
      }
    }
  }

  /**
   * Flag for mode of display, true while frame is displayed.
   */
  private boolean active;

  /**
   * A unique key for storing this frame's bounds among all
   * persisted frames.  If null, the name of the GTree root
   * node's class will be used as the key.
   */
  private String persistKey;

  private boolean otherFlag = false;

  private boolean unusedFlag = false;


  /**
   * The component selected to pop up a context menu.
   */
  private static TreeObject selectedPopupObject;

  /**
   * True while the "control" key is down.  Selects the alternate
   * popup menu of a node.
   */
  private static boolean ctrlDown;

  /**
   * Exists only while the tree is active: setActive(true) creates it, and setActive(false)
   * disposes it and sets it to null.
   */
  private GTreeContextHelp contextHelp;

  private JScrollPane scrollPane;
  /**
   * The TreeObject the model was built from. It is also the popup target when ctrl is held over
   * empty space.
   */
  private TreeObject rootNode;
  
  /**
   * Non-null only while the tree's own window exists. display() uses it to bring that window
   * forward instead of building a second one, and closeFrame() disposes and clears it.
   */
  private JFrameWithIcon frame;

  /*
   * Component that is disabled while the tree is displayed.
   */
  private Component originator;

  /**
   * Lets an optional closing action keep the window open. The frame is hidden and closeFrame()
   * runs only when there is no action, leaving the message null, or when the action returns a
   * message that Util.isEmptyString accepts.
   */
  private class WindowClosingListener extends WindowAdapter
  {
    private JFrame frame;
    private WindowClosingAction closingAction;

    WindowClosingListener( JFrame frame, WindowClosingAction closingAction )
    {
      this.frame = frame;
      this.closingAction = closingAction;
    }

    public void windowClosing( WindowEvent e )
    {
      String message = null;
      if ( closingAction != null ){
        message = closingAction.action();
      }
      if ( Util.isEmptyString( message ) ) {
        frame.setVisible( false );
        closeFrame();
      }
    }
  }

  private void verbose( String s )
  {
    Util.verbose( "GTree", s );
  }

  /**
   * The root node's toString() becomes the window title.
   */
  public void display()
  {
    TreeObject rootNode = getRootNode();
    String displayName = rootNode.toString();
    display( displayName );
  }

  public void display( String displayName )
  {
    display( displayName, null, null );
  }

  public void display( String displayName, WindowClosingAction closingAction )
  {
    display( displayName, closingAction, null );
  }

  /**
   * Display the tree
   * @param displayName The display name
   * @param org The originator component that caused the tree to be
   *  displayed (such as the default node for the specified package).  This
   *  originator component will be disabled until the tree is disposed.
   */
  public void display( String displayName, Component org )
  {
    display( displayName, null, org );
  }

  /**
   * Fallback for subclasses that do not override it. In development mode it shows an error dialog
   * and a stack trace; otherwise it prints an INTERNAL line to standard error.
   */
  protected void ensureIsDisplayed()
  {
     String msg = "Implement ensureIsDisplayed() for " + this.getClass().getName();
     if (Util.isDevelopment()) {
        new ErrorMsgDialog(new Frame(), msg);
        Util.stackTrace();
     } else {
        System.err.println("INTERNAL: " + msg);
     }
  }

  /**
   * Every display overload ends here. A later call while the window exists only brings it forward,
   * and the originator and closing action passed with that call are ignored.
   */
  private void display( String displayName, WindowClosingAction closingAction, Component org )
  {
    if ( frame != null ){
      frame.bringToFront();
      return;
    }

    // If we've already got a valid originator, don't change it.
    if ( originator == null || org != null ){
      // A null org therefore keeps an originator set earlier through setOriginator or a previous
      // display.
      originator = org;
    }

    // Activation comes before the frame is built, so listeners are installed and the originator is
    // disabled first.
    setActive( true );

    // Example: with no persist key and a root node of class a.b.Root, the frame gets the key
    // "a.b.Root", so all trees rooted in that class share one key.
    String persistKey;
    if ( this.persistKey == null ) {
      TreeObject rootNode = getRootNode();
      persistKey = rootNode.getClass().getName();
    } else {
      persistKey = this.persistKey;
    }

    frame = new JFrameWithIcon( displayName, null, persistKey );

    // Closing is left to WindowClosingListener, so the closing action can keep the window open.
    frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    WindowListener wl = new WindowClosingListener( frame, closingAction );
    frame.addWindowListener( wl );

    Container cp = frame.getContentPane();
    // A one-cell grid makes the scroll pane fill the whole content pane.
    cp.setLayout( new GridLayout( 1, 0 ) );
    scrollPane = new JScrollPane( this );
    cp.add( scrollPane );
    frame.pack();
    // The 500x400 default applies only when getPersistedBounds() returns null for this key.
    if ( frame.getPersistedBounds() == null ) {
      frame.setSize( 500, 400 );
    }
    frame.show();
  }

  private static final int ROW_HEIGHT = 16;

  /**
   * Sets the fixed 16-pixel row height before the UI delegate is replaced, so every look-and-feel
   * update starts from it.
   */
  public void updateUI()
  {
    setRowHeight( ROW_HEIGHT );
    super.updateUI();
  }

  /**
   * The root builds the model, and the model gets a back-reference to this tree before it is
   * installed, because GTreeModel.valueForPathChanged calls back into getTreeObject. Event
   * listeners are not added here; they arrive only with setActive(true).
   */
  public GTree( TreeObject root )
  {
    super();
    setInvokesStopCellEditing( true );
    rootNode = root;
    // Single selection means getSelectionPath in keyReleased names at most one node.
    getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    model = rootNode.createModel();
    model.setTree( this );
    setModel( model );
    setCellRenderer( new GDefaultTreeCellRenderer() );
    setRowHeight( ROW_HEIGHT );
    setShowsRootHandles( false );
    setEditable( true );
  }

  /**
   * Deactivates the tree but leaves the frame in place.
   */
  public void dispose()
  {
    setActive( false );
  }

  /**
   * A call with the current value returns at once, so listeners are added only once per activation
   * and the originator is toggled once per transition.
   */
  void setActive( boolean active )
  {
    if ( this.active == active ){
      return;
    }
    this.active = active;

    if ( active ) {
      // A new renderer and editor are built on each activation, because deactivation disposes the
      // editor.
      GDefaultTreeCellRenderer renderer = new GDefaultTreeCellRenderer();
      cellEditor = new GDefaultTreeCellEditor( this, renderer );
      setCellEditor( cellEditor );

      cursorListener = new CursorListener();
      addMouseMotionListener( cursorListener );
      addTreeExpansionListener( this );
      addTreeSelectionListener( this );
      addMouseListener( this );
      addKeyListener( this );
      contextHelp = new GTreeContextHelp( this );
      // The originator stays disabled for as long as the tree is active.
      if ( originator != null ) {
          originator.setEnabled( false );
      }
    } else {
      cellEditor.dispose();
      // ctrlDown is static, so it is reset here to stop another tree from inheriting a held ctrl
      // key from this one.
      setCtrlDown( false );
      if ( GC.dropListenersOnDispose() ){
        removeMouseMotionListener( cursorListener );
        removeTreeExpansionListener( this );
        removeTreeSelectionListener( this );
        removeMouseListener( this );
        removeKeyListener( this );
      }
      if ( contextHelp != null ){
        contextHelp.dispose();
        contextHelp = null;
      }
      if ( GC.clearReferencesOnDispose() ){
        scrollPane = null;
        cursorListener = null;
        cellEditor = null;
        model = null;
      }
      if ( originator != null ) {
          originator.setEnabled( true );
      }
    }
  }

  /**
   * Deactivates first, then disposes the frame and clears it. When the tree is already inactive it
   * returns early.
   */
  public void closeFrame()
  {
    if ( !active ){
      if ( frame != null ){
        Util.NYI();
      }
      return;
    }
    setActive( false );
    if ( frame != null ){
      frame.dispose();
      frame = null;
    }
  }

  public final JFrame getFrame()
  {
    return frame;
  }

  public final void setPersistKey( String key )
  {
    persistKey = key;
  }

  public final TreeObject getRootNode()
  {
    return rootNode;
  }

  /**
   * The Tree.line colour goes into the global UIManager defaults, so it also reaches other trees
   * whose UI is installed later. The Horizontal line style is a client property of this tree only.
   */
  public void setShowHorizontalLines( boolean show )
  {
    UIManager.put( "Tree.line", Color.black );
    putClientProperty( "JTree.lineStyle", "Horizontal" );
  }

  /**
   * Kept in fields so that setActive(false) can dispose or drop them.
   */
  private GTreeModel model;
  private GDefaultTreeCellEditor cellEditor;
  private CursorListener cursorListener;

  /**
   * Each Find Next highlights one node and records it in searched, which is passed to findNext on
   * every search. Nothing here clears searched, so recorded nodes stay for the dialog's lifetime.
   */
  static private class FindClassDialog extends PSFindDialog
  {
    final private GTree tree;
    // Indicates that this node was the last one we highlighted.
    private TreeObject highlighted;
    private String lastSearch;
    private Hashtable searched;

    /**
     * Centers itself over the tree's window and shows itself, so constructing the dialog is enough
     * to open it.
     */
    FindClassDialog( GTree tree, Frame frame, boolean modal )
    {
      super( frame, modal );
      this.tree = tree;
      searched = new Hashtable();
      centerWindow();
      showThis();
    }

    /**
     * Example: a 500x400 tree frame at (100,50) and a 200x100 dialog give x=(500-200)/2+100=250
     * and y=(400-100)/2+50=200. When the tree has no frame, the dialog keeps its default position.
     */
    private void centerWindow()
    {
      int width = getWidth();
      int height = getHeight();
      Component c = frameOf( tree );
      if ( c == null ){
        return;
      }
      Point treeFrameLocation = frameOf( tree ).getLocation();
      int x = ( c.getWidth() - width ) / 2;
      int y = ( c.getHeight() - height ) / 2;
      setBounds( new Rectangle( x + treeFrameLocation.x,
                                y + treeFrameLocation.y, width, height ) );
    }

    /**
     * Case sensitivity comes from the dialog's matchCase(). When findNext returns null, an error
     * dialog on the tree's frame reports the end of the search and focus returns to the find
     * dialog.
     */
    protected void doFindNext()
    {
      super.doFindNext();
      String search = getValue();
      Object start = null;
      Object finish = null;
      // The cast requires the tree's root node to be a TreeObjectBranch.
      TreeObjectBranch root = (TreeObjectBranch) rootOf( tree );
      TreeObject next = root.findNext( search, searched,
                                                       matchCase(), 0 );
      if ( next != null ) {
        // Hide the last node we highlighted if there is one, then paint
        // this one.
        setHighlight( false );
        highlighted = next;
        searched.put( highlighted, highlighted );
        highlighted.setHighlighted( true );
      } else {
        JFrame tmpFrame = tree.getFrame();
        new ErrorMsgDialog( tmpFrame, JtestGUIRB.getString("TreeObject.Finished_searching_the_tree"));
        requestFocus();
      }
    }

    private void setHighlight( boolean onOff )
    {
      if ( highlighted == null ){
        return;
      }
      highlighted.setHighlighted( onOff );
    }

    /**
     * The last match is unhighlighted when the dialog closes.
     */
    public void closeThis()
    {
      super.closeThis();
      setHighlight( false );
    }
  }

  /**
   * A ctrl press sets the shared flag that switches popups to the ctrl menu. Ctrl+F opens a new
   * non-modal find dialog each time, owned by the tree's frame, which is null when the tree is not
   * displayed.
   */
  public void keyPressed( KeyEvent e )
  {
    if ( e.getKeyCode() == KeyEvent.VK_CONTROL ) {
      setCtrlDown( true );
    }
    if ( e.getKeyCode() == KeyEvent.VK_F && e.isControlDown() ) {
      new FindClassDialog( this, frame, false);
    }
  }

  /**
   * Enter on a selected leaf runs the first item of its popup menu, provided that item is an
   * ActionListener. Branches, an empty selection and the Enter that ends an inline edit run
   * nothing.
   */
  public void keyReleased( KeyEvent e )
  {
    if ( e.getKeyCode() == KeyEvent.VK_CONTROL ) {
      setCtrlDown( false );
    }
    if ( e.getKeyCode() == KeyEvent.VK_ENTER ){
      TreePath path = getSelectionPath();
      TreeObject tob = getTreeObject( path );
      if ( tob == null ){
        return;
      }
      if ( tob instanceof TreeObjectBranch ){
        treeEdited = false;
        return;
      }

      if ( treeEdited ) {
        verbose("Tree was been edited" );
        treeEdited = false;
        return;
      }
      
      Container c = tob.getPopupMenu();
      if ( c != null && c.getComponentCount() > 0 ){
        // crude. Steal the first popup menu item that is an action listener
        if ( c.getComponent(0) instanceof ActionListener) {
          ActionListener a = (ActionListener)(c.getComponent(0));
          // The listener gets a null event, so the item's action must not rely on one.
          a.actionPerformed( null );
        }
      }
    } else {
      // Releasing any other key clears the edit flag, so a later Enter acts normally.
      treeEdited = false;
    }
  }

  public void keyTyped( KeyEvent e )
  {
  }

  /**
   * CursorListener shows this cursor over enabled nodes that have a popup menu.
   */
  public Cursor getSpecialCursor()
  {
    return PSCursor.RIGHT_MOUSE_CLICK_CURSOR;
  }

  public Cursor getDefaultCursor()
  {
    return PSCursor.DEFAULT_CURSOR;
  }

  /**
   * Popup triggers are handled first. Otherwise only button-1 clicks on an enabled node are passed
   * on.
   */
  public void mouseClicked( MouseEvent e )
  {
    if ( handlePopupTrigger( e ) ){
      return;
    }

    /*
     * Only respond to button 1.
     */
    if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) == 0 ){
      return;
    }

    TreeObject tob = getTreeObject( e );
    if ( tob == null ){
      return;
    }
    if ( !tob.isEnabled() ){
      return;
    }

    // A double-click first delivers a count-1 event, so singleClick() also runs before doubleClick.
    switch ( e.getClickCount() ){

      case 1:
      tob.singleClick();
      break;

      // Triple and later clicks match no case and are ignored.
      case 2:
      tob.doubleClick( e );
      break;
    }
  }

  /**
   * Popup triggers are checked on both press and release because platforms differ in which event
   * reports isPopupTrigger.
   */
  public void mousePressed( MouseEvent e )
  {
    handlePopupTrigger( e );
  }

  public void mouseReleased( MouseEvent e )
  {
    handlePopupTrigger( e );
  }

  public void mouseEntered( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
    Util.setCursor( this, getDefaultCursor() );
  }

  /**
   * Returns true if the event is a popup trigger, false otherwise.
   */
  private boolean handlePopupTrigger( MouseEvent e )
  {
    if ( !e.isPopupTrigger() ){
      return false;
    }

    TreeObject tob = getTreeObject( e );
    if ( tob != null && !tob.isEnabled() ){
      return true;
    }
    if ( tob == null && ctrlDown ){
      tob = rootNode;
    }

    if ( tob == null ){
      return true;
    }

    JPopupMenu popup;
    if ( ctrlDown ) {
      popup = tob.getCtrlPopupMenu();
    } else {
      popup = tob.getPopupMenu();
    }

    // A menu with no sub-elements is not shown. A shown menu records its node for
    // getSelectedPopupMenuObject.
    if ( popup != null && popup.getSubElements().length != 0 ){
      selectedPopupObject = tob;
      popup.show( e.getComponent(), e.getX(), e.getY() );
      return true;
    } else {
      return true;
    }
  }

  /**
   * Static, so one flag serves every GTree.
   */
  private synchronized static void setCtrlDown( boolean down )
  {
    ctrlDown = down;
  }

  /**
   * Returns the object whose popup menu was last shown, or null if there
   * isn't one.
   */
  public TreeObject getSelectedPopupMenuObject()
  {
    return selectedPopupObject;
  }

  /**
   * The event's path goes to that node's selected(e), which can inspect e to tell an added path
   * from a removed one.
   */
  public void valueChanged( TreeSelectionEvent e )
  {
    TreePath path = e.getPath();
    TreeObject tob = getTreeObject( path );
    if ( tob == null ){
      return;
    }
    tob.selected( e );
  }

  /**
   * Expansion and collapse are passed to the node only when its user object is a TreeObject.
   */
  public void treeExpanded( TreeExpansionEvent e )
  {
    TreeObject tob = getTreeObject( e.getPath() );
    if ( tob == null ){
      return;
    }
    tob.nodeExpanded();
  }

  public void treeCollapsed( TreeExpansionEvent e )
  {
    TreeObject tob = getTreeObject( e.getPath() );
    if ( tob == null ){
      return;
    }
    tob.nodeCollapsed();
  }

  /**
   * Replaces the originator directly. If the tree is already active, the new component is not
   * disabled now, but setActive(false) re-enables whichever component is stored at that point.
   */
  public final void setOriginator( Component org )
  {
    originator = org;
  }

  /**
   * Print the sub-tree beginning at tob.
   */
  void print( TreeObject tob )
  {
    // The image is captured on the calling thread. Printing runs on a new thread only when prepareJob
    // returns true.
    GTreePrinter printer = new GTreePrinter( this, getImage() );
    // The thread starts only when prepareJob returns true.
    if ( printer.prepareJob( tob ) ){
      new Thread( printer, "GTreePrinterThread" ).start();
    }
  }

  /**
   * Paints the tree at its preferred size into an offscreen image. A zero dimension gives null;
   * for example, a preferred size of 300x0 returns null.
   */
  private BufferedImage getImage()
  {
    Dimension size = getPreferredSize();
    int width = size.width;
    int height = size.height;
    if ( width == 0 || height == 0 ) {
      return null;
    }
    BufferedImage image = (BufferedImage) createImage( width, height );
    Graphics g = image.createGraphics();
    g.setClip( 0, 0, width, height );
    paintComponent( g );
    return image;
  }

  /**
   * Casts the last path component to DefaultMutableTreeNode. A null path or a user object that is
   * not a TreeObject both give null, so callers need only a null check.
   */
  TreeObject getTreeObject( TreePath path )
  {
    if ( path == null ){
      return null;
    }
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    Object userObject = node.getUserObject();
    if ( userObject instanceof TreeObject ) {
      return (TreeObject) userObject;
    } else {
      return null;
    }
  }

  
  /**
   * A linear scan of the selected row indexes; returns false when nothing is selected.
   */
  boolean isSelectedRow(int row)
  {
     int[] selectedRows = getSelectionRows();
     if (selectedRows == null){
        return false;
     }
     for(int i=0; i<selectedRows.length; ++i){
        if(selectedRows[i] == row){
           return true;
        }
     }
     return false;
  }

  /**
   * A negative row, such as -1 for a miss, gives null without asking the tree.
   */
  TreeObject getTreeObject( int row )
  {
    if ( row < 0 ){
      return null;
    }
    TreePath path = getPathForRow( row );
    return getTreeObject( path );
  }

  /**
   * Row lookup comes first: -1 means the point is over no row, so empty space gives null. A
   * NullPointerException from getRowForLocation is reported through UError.NYI and also treated as
   * empty space.
   */
  TreeObject getTreeObject( MouseEvent e )
  {
    int row;
    try{
      row = getRowForLocation( e.getX(), e.getY() );
    } catch ( NullPointerException npe ){
      UError.NYI( npe.toString() );
      return null;
    }
    if ( row == -1 ){
      return null;
    }
    TreePath path = getPathForLocation( e.getX(), e.getY() );
    return getTreeObject( path );
  }

  /**
   * Passes false, so GTreeContextHelp opens the window through showWindow rather than
   * componentEntered.
   */
  protected void showContextHelp( TreeObject tob )
  {
    contextHelp.showContextHelp( tob, false );
  }

  /**
   * Help is looked up by runtime class, so subclasses get their own entries.
   */
  String [] getHelp()
  {
    return ContextHelp.getHelp( getClass() );
  }

  /**
   * Returns a GTree's frame.
   */
  static JFrameWithIcon frameOf( GTree tree )
  {
    return tree.frame;
  }

  /**
   * Returns a GTree's root node.
   */
  static TreeObject rootOf( GTree tree )
  {
    return tree.rootNode;
  }
}
