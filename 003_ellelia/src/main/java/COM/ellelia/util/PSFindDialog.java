/*
 * Shows a find dialog with a text field, a match-case check box and Find Next and Cancel buttons,
 * and records the text the user asks to find. Each control is a small nested class that holds the
 * dialog as owner and forwards its action event to doFindNext or doCancel. Both of those write the
 * shared _value field, which callers read through getValue. Find Next only stores the value, while
 * cancelling clears it and hides the dialog; showThis and closeThis switch visibility.
 */
package COM.ellelia.util;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public 
class PSFindDialog extends JDialog implements ActionListener {

  private Frame parentFrame;
  private JTextField findField;
  private JButton findNextButton;
  private JButton cancelButton;
  private JCheckBox matchCaseBox;

  /**
   * Holds the trimmed search text, or null when the field was blank or the dialog was cancelled;
   * it stays null until a find or cancel happens.
   */
  private String _value;

  public PSFindDialog(Frame frame, boolean modal) {
    super(frame, JtestGUIRB.getString("JtestCommon.Find"), modal);
    this.parentFrame = frame;
    findField = new FindTextField(this);
    findNextButton = new FindNextButton(this);
    cancelButton = new CancelButton(this);
    matchCaseBox = new MatchCaseCB(this);
    layoutComponents();
    addListeners();
    // Packing after layout sizes the dialog to the preferred sizes of the components just added.
    pack();
    // Escape anywhere in the dialog's window invokes this dialog's actionPerformed, so it cancels
    // the same way the Cancel button does.
    getRootPane().registerKeyboardAction(this, 
                                         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), 
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Returns the text that was entered in the find field.
   */
  public String getValue() {
    return _value;
  }

  private void layoutComponents() {
    Container pane = getContentPane();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    // Content pane:
    pane.setLayout(gbl);
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.BOTH;
    Util.setInsets(gc.insets, 5, 5, 0, 5);
    Util.add(new PSJLabel(JtestGUIRB.getString("PSFindDialog.Find_what")), pane, gbl, gc, 0, 0, 1, 1);
    // The shared constraints object keeps weightx 1 for every later add, so the check box and the
    // button panel also take extra width; the label added before it keeps the default weight 0.
    gc.weightx = 1;
    Util.add(findField, pane, gbl, gc, 1, 0, 1, 1);
    // With fill NONE the check box keeps its preferred size instead of stretching across its cell.
    gc.fill = GridBagConstraints.NONE;
    Util.add(matchCaseBox, pane, gbl, gc, 1, 1, 1, 1);
    // button panel
    gc.fill = GridBagConstraints.BOTH;
    // Insets are reset for the button panel; JPanel's default FlowLayout centres the two buttons
    // with its own gaps.
    Util.setInsets(gc.insets, 0, 0, 0, 0);
    Util.add(buttonPanel(), pane, gbl, gc, 0, 2, 2, 1);
  }

  private JPanel buttonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(findNextButton);
    buttonPanel.add(cancelButton);
    return buttonPanel;
  }

  private void addListeners() {
    this.addWindowListener(
      new WindowAdapter() {
        // Closing the window runs this empty handler, so it leaves _value as it was.
        public void windowClosing(WindowEvent ev) {
        }
      }
           );
  }

  /** 
   * Set the location of this find dialog, but make sure we don't
   * put it off screen.
   */
  public void setLocation(int x, int y) {
    // Negative coordinates are clamped to zero, so setLocation(-20, 50) places the dialog at (0,
    // 50); other values pass through unchanged.
    super.setLocation((x<0) ? 0 : x, (y<0) ? 0 : y);
  }

  /**
   * Reads the check box at call time, so callers get the current setting rather than one captured
   * when Find Next was pressed.
   */
  protected boolean matchCase() {
    return matchCaseBox.isSelected();
  }

  /**
   * Stores the trimmed text of the find field, or null if it is empty.
   */
  protected void doFindNext() {
    // Trimming stores "  abc " as "abc", while a field of only spaces becomes "" and is then
    // turned into null below.
    _value = findField.getText().trim();

    if (_value.equals("")) {
      _value = null;
    }
  }

  /**
   * Clears any earlier value before hiding, so getValue returns null after a cancel even if Find
   * Next was used before it.
   */
  final void doCancel() {
    _value = null;
    closeThis();
  }

  // implementation of ActionListener
  public void actionPerformed(ActionEvent ev) {
    // The dialog is registered as a listener only for the Escape binding, so every event arriving
    // here cancels.
    doCancel();
  }
    
  public void closeThis() {
    setVisible(false);
  }

  public static void main(java.lang.String[] args) {
    new PSFindDialog(new JFrame(), true);
  }

  /**
   * The last stored _value is kept when the dialog is shown again; for a modal dialog this call
   * blocks until the dialog is hidden.
   */
  public void showThis() {
    setVisible(true);
  }

  private void verbose(String message) {
    Util.verbose("PSFindDialog", message);
  }

  private static 
  class FindTextField extends PSTextField implements ActionListener {

    private final PSFindDialog owner;
    
    FindTextField(PSFindDialog o) {
      super(20);
      owner = o;
      addActionListener(this);
    }
    
    /**
     * Firing the field's action behaves exactly like pressing Find Next.
     */
    public void actionPerformed(ActionEvent ev) {
      owner.doFindNext();
    }
  }

  private static
  class FindNextButton extends JButton implements ActionListener {

    private final PSFindDialog owner;
    
    FindNextButton(PSFindDialog o) {
      super(JtestGUIRB.getString("PSFindDialog.Find_Next"));
      owner = o;
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent ev) {
      owner.doFindNext();
    }
  }

  private static
  class CancelButton extends JButton implements ActionListener {

    private final PSFindDialog owner;
    
    CancelButton(PSFindDialog o) {
      super(JtestGUIRB.getString("JtestCommon.Cancel"));
      owner = o;
      addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent ev) {
      owner.doCancel();
    }
  }

  /**
   * Has no listener of its own; its state is read on demand through matchCase.
   */
  private static
  class MatchCaseCB extends JCheckBox {

    private final PSFindDialog owner;
    
    MatchCaseCB(PSFindDialog o) {
      super(JtestGUIRB.getString("PSFindDialog.Match_case"));
      owner = o;
    }
  }
}
