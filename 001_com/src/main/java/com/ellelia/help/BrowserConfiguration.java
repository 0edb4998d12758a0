/*
 * Builds a preferences panel that edits a WebBrowser's type, per-type commands and DDE flag,
 * leaving the browser untouched until apply() is called. The constructor takes the browser's three
 * command Argv objects through getCopy, selects the radio button that matches the browser's type,
 * and lays out the picker, one shared ArgvControl, a hint label and, when hasDDESupport is set, a
 * DDE checkbox. Each radio change runs updateStatus, which points the single ArgvControl at the
 * working Argv for the selected type and locks or restores the checkbox. apply() writes all three
 * Argv objects, the DDE choice and the selected type back into the browser.
 */
package com.ellelia.help;

import com.ellelia.gui.ArgvControl;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.Argv;
import com.ellelia.util.UnreachableCodeException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *  Provides GUI for configuring a plugable web browser.
 *
 **/
public class BrowserConfiguration extends PreferencesPanel {
  WebBrowser    browser    ;
  JRadioButton    automatic;
  JRadioButton    netscape;
  JRadioButton    explorer     ;
  JRadioButton    other;
  JCheckBox     DDE       ;

  /**
   *  When false, the automatic and Internet Explorer choices and the
   *  DDE option are not offered.
   **/
  public static boolean hasDDESupport = false;

  /**
   * The last DDE choice made while the checkbox was editable, restored when the user leaves a type
   * that forces the checkbox.
   */
  boolean         origDDE;
  ArgvControl     command    ;
  /**
   * An empty command shown, disabled, for the automatic type; apply() never hands it to the
   * browser.
   */
  Argv            autoArgv   ;
  /**
   * Working Argv objects edited through the command control; apply() passes these objects to the
   * browser.
   */
  Argv            netscapeArgv;
  Argv            explorerArgv;
  Argv            otherArgv;

  public BrowserConfiguration(WebBrowser browser) {
    super (new GridBagLayout());

    this.browser = browser;

    GridBagLayout       gb = (GridBagLayout) getLayout();
    GridBagConstraints  gc = new GridBagConstraints();

    gc.insets.left   = 2;
    gc.insets.right  = 2;
    gc.insets.top    = 2;
    gc.insets.bottom = 2;

    // ************************************************************************
    // Browser Picker
    // ************************************************************************

    JPanel bPanel = new JPanel();
    bPanel.setBorder(new TitledBorder(null, "Browser", TitledBorder.LEFT, TitledBorder.TOP));

    ButtonGroup browserGroup = new ButtonGroup();

    automatic  = new JRadioButton("Automatic");
    automatic.setMnemonic('A');

    netscape   = new JRadioButton("Netscape Navigator");
    netscape.setMnemonic('N');

    explorer   = new JRadioButton("Internet Explorer");
    explorer.setMnemonic('E');

    other      = new JRadioButton("Other");
    other.setMnemonic('O');

    // Fires on deselection as well as selection; updateStatus acts only on whichever button is
    // selected at that moment.
    ItemListener il = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateStatus();
      }
    };

    // The disabled buttons can still be selected by the switch below, so a browser whose stored
    // type is automatic still shows that button checked.
    if (!hasDDESupport) {
      automatic.setEnabled(false);
      explorer.setEnabled(false);
    }

    browserGroup.add(automatic);
    browserGroup.add(netscape);
    browserGroup.add(explorer);
    browserGroup.add(other);

    bPanel.add(automatic);
    bPanel.add(netscape);
    bPanel.add(explorer);
    bPanel.add(other);

    autoArgv     = new Argv();
    // The panel edits the Argv objects returned by getCopy and hands them to the browser only in
    // apply().
    netscapeArgv = this.browser.getArgs(WebBrowser.BROWSER_NETSCAPE).getCopy();
    explorerArgv = this.browser.getArgs(WebBrowser.BROWSER_EXPLORER).getCopy();
    otherArgv    = this.browser.getArgs(WebBrowser.BROWSER_OTHER   ).getCopy();

    // There is no default case: for a type outside the four constants no button is selected, and
    // getCurrentArgv below throws UnreachableCodeException.
    switch(this.browser.getType()) {
      case WebBrowser.BROWSER_AUTOMATIC : automatic.setSelected(true); break;
      case WebBrowser.BROWSER_NETSCAPE  : netscape .setSelected(true); break;
      case WebBrowser.BROWSER_EXPLORER  : explorer .setSelected(true); break;
      case WebBrowser.BROWSER_OTHER     : other    .setSelected(true); break;
    }

    gc.gridx  = 0;
    gc.gridy  = 0;
    gc.fill   = gc.BOTH;
    gc.weightx = 1;
    gb.setConstraints(bPanel, gc);
    add(bPanel);

    // Each later component goes on the next row of column 0 and is stretched horizontally.
    gc.gridy ++;
    gc.fill   = gc.HORIZONTAL;
    command = new ArgvControl(getCurrentArgv(), "Command");
    gb.setConstraints(command, gc);
    add(command);

    JPanel pan = new JPanel(new FlowLayout());
    pan.setBorder(new EtchedBorder());
    pan.add(new JLabel("Use %1 in place of the actual URL "));
    pan.add(new JLabel("to be used when invoking the browser."));

    gc.gridy ++;
    gc.fill   = gc.HORIZONTAL;
    gb.setConstraints(pan, gc);
    add(pan);

    // Captured before the checkbox is built so updateStatus can restore it after the automatic or
    // other type has forced the box.
    origDDE = this.browser.useDDE;
    if (hasDDESupport) {

      gc.gridy ++;
      DDE = new JCheckBox("Use DDE", this.browser.useDDE);
      DDE.setMnemonic('U');
      gb.setConstraints(DDE, gc);
      add(DDE);
    }
    else {
      DDE  = null;
    }

    // Called once before the listeners are attached, to set the control and checkbox for the
    // initial type; the listeners handle every later change.
    updateStatus();
    automatic.addItemListener(il);
    netscape.addItemListener(il);
    explorer.addItemListener(il);
    other.addItemListener(il);
  }

  /**
   * All three working Argv objects are written back even if only one was edited; the DDE flag is
   * written only when the checkbox exists.
   */
  public void apply() {
    if (DDE != null) browser.useDDE = DDE.isSelected();
    browser.setArgs(WebBrowser.BROWSER_NETSCAPE , netscapeArgv);
    browser.setArgs(WebBrowser.BROWSER_EXPLORER , explorerArgv);
    browser.setArgs(WebBrowser.BROWSER_OTHER    , otherArgv   );

    // If no button is selected, the browser keeps its previous type.
    if (automatic.isSelected()) browser.setType(WebBrowser.BROWSER_AUTOMATIC);
    else if (netscape .isSelected()) browser.setType(WebBrowser.BROWSER_NETSCAPE );
    else if (explorer .isSelected()) browser.setType(WebBrowser.BROWSER_EXPLORER );
    else if (other    .isSelected()) browser.setType(WebBrowser.BROWSER_OTHER    );
  }

  /**
   * Maps the selected radio button to its working Argv, and throws UnreachableCodeException when
   * no button is selected.
   */
  Argv getCurrentArgv() {
    if    (automatic .isSelected()) return autoArgv;
    else if (netscape  .isSelected()) return netscapeArgv;
    else if (explorer  .isSelected()) return explorerArgv;
    else if (other     .isSelected()) return otherArgv;
    else {
      throw new UnreachableCodeException();
    }
    
  }

  /**
   * Automatic forces DDE on and other forces it off, each disabling the box; the netscape and
   * explorer types re-enable it with the saved origDDE. Example: the user unticks DDE under
   * explorer, picks other (origDDE becomes false, box off and disabled), then picks explorer
   * again, and the box comes back unticked.
   */
  void updateStatus() {
    if (automatic.isSelected()) {
      if (DDE != null) {
        // The choice is saved only while the box is enabled, so moving from automatic to other
        // does not overwrite origDDE with automatic's forced value.
        if (DDE.isEnabled()) origDDE = DDE.isSelected();
        DDE.setSelected(true);
        DDE.setEnabled(false);
      }
      // The automatic command cannot be edited; the empty autoArgv is shown instead.
      command.setEnabled(false);
      command.setArgv(autoArgv);
    }
    else if (netscape.isSelected()) {
      if (DDE != null && !DDE.isEnabled()) {
        DDE.setSelected(origDDE);
        DDE.setEnabled(true);
      }
      command.setEnabled(true);
      command.setArgv(netscapeArgv);
    }
    else if (explorer.isSelected()) {
      if (DDE != null && !DDE.isEnabled()) {
        DDE.setSelected(origDDE);
        DDE.setEnabled(true);
      }
      command.setEnabled(true);
      command.setArgv(explorerArgv);
    }
    else if (other.isSelected()) {
      if (DDE != null) {
        if (DDE.isEnabled()) origDDE = DDE.isSelected();
        DDE.setSelected(false);
        DDE.setEnabled(false);
      }
      command.setEnabled(true);
      command.setArgv(otherArgv);
    }
  }
}
