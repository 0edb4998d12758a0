/*
 * Builds and runs the main window of the rule editor: a split pane whose left tabs hold the node
 * dictionary tree and tool results, and whose right panel shows the rule viewer or a chosen result
 * window. The constructor lays out the toolbar, status bar, file viewer, menus and rule viewer,
 * then restores size and position from the app's preferences, which saveWindowGeometry writes
 * back. Menu actions and public methods such as openRule, closeRule, saveRuleAs and
 * installDictionary keep the viewer, the app's current rule, the Rule menu items and the title in
 * step. Messages reach the user through post, which writes to a message result window and the
 * status bar.
 */
package wizard.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolBar;
import com.ellelia.tool.Tool;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import wizard.app.WizardApp;
import wizard.node.LanguageManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.node.gui.AnyNodeTree;
import wizard.node.gui.NodeDictionaryDialog;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.RuleChecker;
import wizard.rule.RuleDocMaker;
import wizard.rule.RuleTraversal;
import wizard.rule.gui.DefaultRuleViewerUI;
import wizard.rule.gui.DictionaryPopupListener;
import wizard.rule.gui.RecentRulesMenu;
import wizard.rule.gui.RecentRulesMenuUser;
import wizard.rule.gui.RuleDialog;
import wizard.rule.gui.RuleViewer;
import wizard.test.DictionaryCombiner;
import wizard.test.TestHarness;

public final class WizardConsole extends Console implements RecentRulesMenuUser {
  /**
   * Target of the rule being saved, shared by the Save As action and saveRuleAs.
   */
  private File file = null;
  /**
   * Set to "Save Rule As" by the Save As menu item so that saveRuleAs always shows the file
   * chooser, even for a rule that already has a file; saveRuleAs resets it to null on cancel and
   * after a save attempt.
   */
  private String cmd = null;
  WizardApp app;
  private ToolBar                  toolBar;
  private StatusBar                statusBar;
  private FileViewer               fileViewer;
  private JScrollPane              nodeTab;
  private JPanel                   panel;
  JTabbedPane    tabPane;
  JSplitPane                splitPane;
  /**
   * Component shown in the right-hand panel, or null; setPanelContents alone replaces it.
   */
  private JComponent panelContents = null;
  private JTree nodeTree = null;
  /**
   * Cached Nodes menu, created once and emptied and refilled by every nodeMenu call.
   */
  private JMenu NodeMenu = null;
  private JMenuItem ruleDocMenuItem;
  private JMenuItem rulePropertiesMenuItem;
  private JMenuItem SaveAsRuleMenu;
  private JDialog preferencesDialog;
  private ResultWindowManager    outputWindows;
  private TextResultWindow       messageWindow;
  /**
   * Icons marking languages inside or outside the target language selection; either is null when
   * the resource bundle lacks its key.
   */
  private Icon                   checked;
  private Icon                   unchecked;
  private JScrollPane              rulePane;
  RuleViewer                 ruleViewer;

  public RuleViewer getRuleViewer() { return ruleViewer; }

  /** The Rule menu's list of the rule files opened, newest first. */
  RecentRulesMenu recentRulesMenu;

  public void addRecentFile(File f) {
    recentRulesMenu.addRecentFile(f);
    // The app is handed the menu's list so both hold the same recent files.
    app.setRecentFiles(recentRulesMenu.getRecentFiles());
  }

  public void openRecentRule(File f) {
    app.openRule(f);
  }

  /**
   * Runs the rule checker on the rule: its last complaint goes to the status bar and the message
   * window, and the components it faults are marked invalid (a set operator's is drawn red).
   */
  public void updateRuleStatus(Rule rule) {
    if (rule == null) return;
    String message = RuleChecker.invoke(rule).getLastMessage();
    if (!message.equals(""))
      App.showMessage(message);
  }

  public WizardConsole(WizardApp app) {
    super(app, app.getTitle());
    this.app = app;
    loadIcons();

    outputWindows = new ResultWindowManager(this);

    tabPane = new JTabbedPane(SwingConstants.BOTTOM);

    // Any time a tab is selected, the right panel goes back to the rule viewer, whichever tab was
    // chosen; a null selection (no tabs) is ignored.
    tabPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        JScrollPane c = (JScrollPane) tabPane.getSelectedComponent();

        if (null == c) {
          return;
        }

        setPanelContents(rulePane);
      }
    });

    // These run before fillMenu because the View menu builds its hideable items from statusBar and
    // fileViewer, which must already exist.
    doToolBars();
    doStatusBar();
    doFileViewer();
    fillMenu();

    panel = new JPanel(new BorderLayout());
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabPane, panel);
    splitPane.setPreferredSize(new Dimension(app.getPreferences().getSplitPaneWidth(),
		      app.getPreferences().getSplitPaneHeight()));
    splitPane.setDividerLocation(app.getPreferences().getSplitPaneDivider());
    getContentPane().add(BorderLayout.CENTER,splitPane);

    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    int posX = app.getPreferences().getConsoleX();
    int posY = app.getPreferences().getConsoleY();

    // A stored coordinate of -1 means no saved position, so the window goes left of and above the
    // screen centre; on a 1024x768 screen that gives 512-255=257 and 384-210=174.
    posX = (posX == -1) ? (scrSize.width/2) - 255 : posX;
    posY = (posY == -1) ? (scrSize.height/2) - 210 : posY;

    setLocation(posX,posY);

    Container resultsPane = outputWindows.getPane();

    tabPane.addTab("Results", null, resultsPane, "Tool Results");

    resultsPane.validate();

    // The rule viewer is created after the tabs so that setPanelContents places it in the already
    // built right panel.
    doRuleViewer();

    pack();
    show();

    // The message window is created only after the frame is shown, so post cannot be used before
    // the constructor finishes.
    messageWindow = new TextResultWindow(app.getName()+" Messages");
    outputWindows.addWindow(this,messageWindow);
 }

  /**
   * Change font of container. Recurse through children,
   * and change all fonts.
   */
  public void changeFont(Container parent, Font aFont) {
        // Visits every descendant depth first, so a single call restyles a whole window.
        Component [] children = parent.getComponents();

        for (int a = 0; a < children.length; a++) {
            Component c = children[a];

            c.setFont(aFont);
            c.repaint();

            if (c instanceof Container) {
                changeFont((Container) c, aFont);
            }

            // A tree caches row sizes, so updateUI is needed for the new font to change its
            // layout.
            if (c instanceof JTree) {
                ((JTree) c).updateUI();
            }

            // A menu's items live in its popup, not among its children, so the recursion would not
            // reach them and they are set here.
            if (c instanceof JMenu) {
                for (int i=0; i < ((JMenu) c).getItemCount(); i++) {
                    if (((JMenu) c).getItem(i) != null)
                        ((JMenu) c).getItem(i).setFont(aFont);
                }
            }
        }
    }


  public void clearStatusBar() {
    statusBar.setMessage(null);
  }

  public final void closeRule() {
    // Only the viewer's rule is cleared here; the Rule menu items that need an open rule are
    // disabled and the title is reset.
    ruleViewer.setRule(null);
    setRuleMenuEnabled(false);
    ruleViewer.validate();
    ruleViewer.repaint();
    setTitle(app.getTitle());
  }

  private void doFileViewer() {
  	fileViewer = new FileViewer(this);
	fileViewer.setVisible(app.getWizardPreferences().isItemVisible(2));
  }

  private void doRuleViewer() {
    ruleViewer = new RuleViewer(app.getDictionary());
	app.attachCodeGenerator(ruleViewer);
    // The spacing saved from the preferences' View tab, if any.
    if (app.getWizardPreferences().getHorizontalSpace() > 0) {
      DefaultRuleViewerUI ui = (DefaultRuleViewerUI) ruleViewer.getRuleViewerUI();
      ui.setHorizontalSpace(app.getWizardPreferences().getHorizontalSpace());
      ui.setVerticalSpace(app.getWizardPreferences().getVerticalSpace());
    }

    rulePane = new JScrollPane(ruleViewer);
    ruleViewer.attachScroller(rulePane);
    setPanelContents(rulePane);
  }

  private void doStatusBar() {
    statusBar = new StatusBar();
    getContentPane().add(BorderLayout.SOUTH, statusBar);
	statusBar.setVisible(app.getWizardPreferences().isItemVisible(1));
  }

  private void doToolBars() {
    toolBar = new ToolBar(null, 0);
    getContentPane().add(BorderLayout.NORTH, toolBar);
	toolBar.setVisible(app.getWizardPreferences().isItemVisible(0));
  }

  public void enableRuleFile(String ruleFile) {
	// Preference NEVER skips everything; ALWAYS appends without asking; any other value asks the
	// user first.
	int pref = app.getRuleEnablingPref();
	if (pref == WizardApp.NEVER) return;

	String enableFile =
		WizardApp.getWizardApp().getDictionary().getRuleEnablingFile();

	// An empty file name means no enabling list is configured, so nothing is read or written.
	if (enableFile.length() == 0) return;

	BufferedReader in = null;
	try {
	  in = new BufferedReader(new FileReader(enableFile));
	  String line;
	  // Each line of the enabling file holds one rule file name and is compared exactly; a match
	  // means the rule is already enabled and the method stops.
	  while ((line = in.readLine()) != null) {
		if (line.equals(ruleFile)) {
		  repaint();
		  return;
		}
	  }
	}
	catch (Exception e) {
	  // A read error is logged and flow falls through to the enable step, so an unreadable list is
	  // treated like one without the entry.
	  App.logException(e);
	}
	finally {
	  if (in != null) {
		try {
		  in.close();
		}
		catch (IOException e) {
		  App.logException(e);
		}
	  }
	}

	if (pref == WizardApp.ALWAYS ||
		JOptionPane.showConfirmDialog(this, ruleFile + " is not currently enabled.\nWould you like to enable it now?", "enable rule?", JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION) {
	  try {
		// Opening in append mode adds the name as a new line and keeps existing entries.
		FileWriter out = new FileWriter(enableFile, true);
		out.write(ruleFile + "\n");
		out.close();
	  }
	  catch (IOException e) {
		App.logException(e);
		App.showMessage("Exception writing to file: " + e, 0);
	  }
	}

	repaint();
  }

  private void fillMenu() {
    JMenuItem temp;
    JMenu menu = new JMenu("File");
    menu.setMnemonic('f');
    this.menu.add(menu);

    temp = new JMenuItem("Customize Preferences...");
    temp.setMnemonic('C');
    temp.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
		  // A new dialog is made only when none exists or the previous one has been closed;
		  // otherwise the open one is brought up again.
		  if (preferencesDialog == null || ! preferencesDialog.isShowing())
			preferencesDialog = new PreferencesDialog(app);
		  preferencesDialog.setVisible(true);
    	}
    });
    menu.add(temp);

    menu.add(app.SavePreferencesAction).setMnemonic('S');

    temp = new JMenuItem("Print");
    temp.setMnemonic('P');
    temp.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
		  if (JOptionPane.showConfirmDialog(WizardConsole.this,
		  									"Warning: Printing depends on the quality of your Java Runtime implementation, and may not produce desired results.\nDo you really want to print?", "Confirm print?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			PrintJob j;
			Graphics g;
			// Prints the whole console frame through the AWT print job; getPrintJob returns null
			// when the user cancels, and the job is ended even when no graphics were obtained.
			if ((j = getToolkit().getPrintJob(WizardConsole.this, "RuleWizard", null)) != null &&
				  (g= j.getGraphics()) != null) {
			  print(g);
			  g.dispose();
			}
			if (j != null) j.end();
		  }
    	}
    });
    menu.add(temp);

    menu.addSeparator();

    menu.add(app.ExitAction).setMnemonic('x');

    // nodeMenu returns the cached Nodes menu, which it rebuilds on later language or dictionary
    // changes without adding it to the bar again.
    this.menu.add(nodeMenu()); // the node menu is a little different than the rest

    // Rule menu

    menu = new JMenu("Rule");
    menu.setMnemonic('r');
    this.menu.add(menu);

    temp = new JMenuItem("New Rule");
    temp.setMnemonic('n');
    menu.add(temp);
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		// A new rule takes the app's current target language and complexity and gets a
		// NodeComponent as its head.
		Rule r = new Rule(app.getDictionary(), app.getTargetLanguage(),
						   app.getTargetComplexity());
		NodeComponent h = new NodeComponent(r);
		r.setHead(h);

		// look for selected types in the node tree
		TreePath [] tpa = nodeTree.getSelectionPaths();
		if (tpa != null)
		  h.setTypes(tpa);
		openRule(r);
		app.showDetails = true;
      }
    });

    menu.add(app.OpenRuleAction).setMnemonic('o');
    menu.add(app.CloseRuleAction).setMnemonic('c');
    menu.add(app.SaveRuleAction).setMnemonic('s');

    temp = new JMenuItem("Save As");
    temp.setMnemonic('a');
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		// saveRuleAs dereferences the rule, so this item is enabled only while a rule is open (see
		// setRuleMenuEnabled).
		Rule r = app.getRule();
		cmd = "Save Rule As";
		saveRuleAs(r);
		repaint();
      }
    });
    temp.setEnabled(false);
    SaveAsRuleMenu = temp;
    menu.add(temp);

    recentRulesMenu = new RecentRulesMenu(this);
    for (Enumeration e = app.getRecentFiles().elements(); e.hasMoreElements(); )
      recentRulesMenu.addRecentFile((File) e.nextElement());
    menu.add(recentRulesMenu);

    temp = new JMenuItem("Properties...");
    temp.setMnemonic('p');
    menu.add(temp);
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		RuleDialog rd = new RuleDialog(WizardConsole.this,
									   app.getRule()) ;
		rd.setVisible(true);
		// The dialog is modal, so this runs after it closes and picks up any name change in the
		// title.
		if (app.getRule() != null) {
		  setTitle(app.getTitle());
		}
      }
    });
    rulePropertiesMenuItem = temp;
    temp.setEnabled(false);

    temp = new JMenuItem("Update Documentation");
    temp.setMnemonic('u');
    menu.add(temp);
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		String [] ruleFiles = new String[0];
		String errors = new RuleDocMaker(app, ruleFiles).getErrors();
		if (errors.length() > 0) {
		  JOptionPane.showMessageDialog(WizardConsole.this, errors, "Update Documentation Error", JOptionPane.ERROR_MESSAGE);
		  ruleViewer.possibleResize();
		}
		else
		  App.showMessage("Updated rules documention");
      }
    });
    ruleDocMenuItem = temp;

	// Test suite generation and dictionary combining are offered only when the WizardApp.whicken
	// flag is set.
	if (WizardApp.whicken) {
	  menu.addSeparator();

	  temp = new JMenuItem("Generate Test Suite");
	  temp.setMnemonic('G');
	  menu.add(temp);
	  temp.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  JFileChooser fileChooser = new JFileChooser();
		  fileChooser.setDialogTitle("Generate Test Suite - Choose Base Directory");
		  fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		  if (fileChooser.showOpenDialog(WizardConsole.this) ==   JFileChooser.APPROVE_OPTION) {
			File testDir = fileChooser.getSelectedFile();
			TestHarness th = new TestHarness();
			th.generate(testDir, app.getDictionary());
		  }
		}
	  });

	  temp = new JMenuItem("Combine Dictionaries");
	  temp.setMnemonic('D');
	  menu.add(temp);
	  temp.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  new DictionaryCombiner(app);
		}
	  });

	}

    // View menu

    menu = new JMenu("View");
    menu.setMnemonic('v');
    this.menu.add(menu);
	menu.add(getHideableMenuItem(statusBar));
	menu.add(getHideableMenuItem(fileViewer));

    // Help menu

    menu = new JMenu("Help");
    menu.setMnemonic('h');
    this.menu.add(menu);

    temp = new JMenuItem("RuleWizard Documentation");
    temp.setMnemonic('w');
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        App.showHelp("index.htm");
      }
    });
    menu.add(temp);

    temp = new JMenuItem("Rules Documentation");
    temp.setMnemonic('r');
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		String path = app.getRuleDirectory();
		String url = path+"frame.htm";
		app.getBrowser().show(url);
      }
    });
    menu.add(temp);

    temp = new JMenuItem("About...");
    temp.setMnemonic('a');
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		new AboutDialog(app);
      }
    });
    menu.add(temp);
  }

  public String getFileViewerRoot() {
	// Absolute path of the root of the file viewer's tree.
	return fileViewer.tree.getRoot().getAbsolutePath();
  }

  public JComponent getPanelContents() {
    return panelContents;
  }

  public ResultWindow getResultWindow(ResultWindowUser tool, boolean create) {
    return outputWindows.getWindow(tool,create);
  }

  public void installDictionary(NodeDictionary dict) {
    // Any previous Nodes tab is dropped first, so only one exists after repeated calls.
    if (nodeTab != null) {
      tabPane.remove(nodeTab);
      nodeTab = null;
      nodeTree = null;
    }

    nodeTree = AnyNodeTree.create(dict, app.getTargetLanguage());
    // A popup over the tree's empty space offers Find and, for programming dictionaries, the
    // auto-creation of rules.
    ((ActiveTree) nodeTree).addPopupListener(new DictionaryPopupListener(dict, (ActiveTree) nodeTree));
    nodeTab = new JScrollPane(nodeTree);
   // The Nodes tab always goes in first position, with the dictionary name as tooltip; selecting
   // it fires the tab listener, which brings the rule viewer back into the right panel.
   tabPane.insertTab("Nodes", null, nodeTab, dict.getName(), 0);
    nodeTab.validate();
    tabPane.setSelectedComponent(nodeTab);
    tabPane.validate();
    tabPane.repaint();
    // The viewer gets the new dictionary too, so rule display and node tree come from the same
    // dictionary.
    ruleViewer.setDictionary(dict);
    // The code generator follows the dictionary's code target (with -codegen).
    app.attachCodeGenerator(ruleViewer);
	setTitle(app.getTitle());
  }

  /**
   * Returns null rather than failing when the key is missing, so menu items are then built without
   * an icon.
   */
  private Icon loadIcon(ResourceBundle rb,
                       String key) {
    try {
      return (Icon)rb.getObject(key);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }

  private void loadIcons() {
    ResourceBundle rb = ResourceBundle.getBundle("com.ellelia.resource.ImageResource");
    checked = loadIcon(rb,"checked");
    unchecked = loadIcon(rb,"unchecked");
  }

  final JMenu nodeMenu() {
    // Rebuilding in place keeps the same JMenu object already sitting in the menu bar.
    if (NodeMenu == null) {
      NodeMenu = new JMenu("Nodes");
      NodeMenu.setMnemonic('n');
    }
    else {
      NodeMenu.removeAll();
    }

    JMenuItem temp;
    temp = new JMenuItem("Properties...");
    temp.setMnemonic('p');
    temp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		NodeDictionaryDialog ddialog
		  = new NodeDictionaryDialog(WizardConsole.this,
									 app.getDictionary());
		ddialog.setVisible(true);
      }
    });
    NodeMenu.add(temp);

    Vector l = app.getDictionaryList();
    // The dictionary submenu appears only when there is a choice, that is two or more
    // dictionaries; the default one is shown disabled.
    if (l.size() > 1) {
      JMenu dictionaryMenu = new JMenu("Node Dictionary");
      for (Enumeration e = l.elements(); e.hasMoreElements();) {
        final File tfile = (File) e.nextElement();
        temp = new JMenuItem(tfile.getName());
        temp.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Switching dictionaries changes the Nodes menu contents, so the menu is rebuilt right
            // after.
            app.changeDictionary(tfile);
            nodeMenu();
          }
        });
		if (tfile.equals(app.getDefaultDictionary()))
		  temp.setEnabled(false);
        dictionaryMenu.add(temp);
      }
      NodeMenu.add(dictionaryMenu);
    }

    int counter = 0;
    // Languages are counted first because the language section is shown only when there are at
    // least two.
    for (Enumeration e = app.getDictionary().getLanguageManager().getLanguages();
         e.hasMoreElements();
         e.nextElement()) ++counter;
    if (counter > 1) {

      LanguageManager mgr = app.getDictionary().getLanguageManager();
      int j = 1;
      Selection targetLang = app.getTargetLanguage();

      NodeMenu.addSeparator();
      for (Enumeration e = mgr.getLanguages();  // get available languages from dictionary
         e.hasMoreElements();) {

        final String s = (String)e.nextElement();
        // Items are numbered from 1 and the mnemonic is the first digit, so item 10 shares
        // mnemonic '1' with item 1.
        final String number = Integer.toString(j);

        final Selection lang = mgr.getSelection(s);

        JMenuItem m;

        // The checked icon marks languages that overlap the current target language selection.
        if (lang.intersects(targetLang)) {
          m = new JMenuItem(number + " " + s,checked);
        }
        else {
          m = new JMenuItem(number + " " + s,unchecked);
        }


        m.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Selection targetLang = app.getTargetLanguage();

            // Toggles the language in or out of the shared target selection, then rebuilds this
            // menu for the new check marks and reinstalls the dictionary so the node tree shows
            // only the chosen languages.
            if (targetLang.intersects(lang)) {
              targetLang.remove(lang);
            }
            else {
              targetLang.add(lang);
            }

            nodeMenu();
            installDictionary(app.getDictionary());
            ruleViewer.possibleResize();
          }
        });

        m.setMnemonic(number.charAt(0));
        m.setHorizontalTextPosition(SwingConstants.RIGHT);
        NodeMenu.add(m);
        ++j;
      }
    }

	return NodeMenu;
  }

  public final void openRule (Rule r) {
    // offer to save a modified current rule before replacing it
    if (ruleViewer.getRule() != null) {
      // Only a dirty rule triggers the prompt; closing the dialog or answering No drops the
      // changes.
      if (ruleViewer.getRule().isDirty()) {
        JOptionPane pane = new JOptionPane("Do you want to save changes?");
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.YES_NO_OPTION);
        pane.createDialog(this,  "Save rule?").show();
        Object value = pane.getValue();
        if (value instanceof Integer && ((Integer)value).intValue() == JOptionPane.YES_OPTION) {
          // Saves the app's current rule, which openRule keeps equal to the viewer's rule, before
          // it is replaced.
          saveRuleAs(app.getRule());
        }
      }
    }

    // Viewer and app are both given the rule so later menu actions, which read app.getRule, act on
    // what is displayed.
    ruleViewer.setRule(r);
    app.setRule(r);
    updateRuleStatus(r);
    setPanelContents(rulePane);
    setRuleMenuEnabled(true);
    ruleViewer.validate();
    ruleViewer.repaint();
    repaint();
    setTitle(app.getTitle());
  }

  public void possibleResize() {
    // Mark every component of the current rule dirty so the rule display is rebuilt.
    Rule t = app.getRule();
    if (t != null) {
      t.accept(new RuleTraversal() {
            protected boolean action(RuleComponent x) {
              x._setDirty();
              return true;
            }
      });
    }
    // Delegates to the viewer after every component is marked dirty; with no rule, only the viewer
    // call runs.
    ruleViewer.possibleResize();
  }

  public void post(Message m) {
    // The text comes from the message's "body" entry; without one, the message class name is shown
    // instead.
    String message = (String) m.lookup("body");
    if (message == null) {
      message = m.getClass().toString();
    }
    messageWindow.append(message + "\n");
    int nindex = message.indexOf('\n');
    // Only the first line goes to the status bar: "Saved\nfile.rule" shows "Saved". A message
    // starting with a newline has index 0, so it is shown whole.
    if (nindex > 0) {
      statusBar.setMessage(message.substring(0,nindex));
    }
    else {
      statusBar.setMessage(message);
    }
    // A "popup" entry also shows a dialog, using its Integer value as the JOptionPane message
    // type.
    Object o = m.lookup("popup");
    if (o != null) {
      JOptionPane.showMessageDialog(this, message, "Notice", ((Integer)o).intValue());
    }
  }

  public final void saveRuleAs(Rule r) {
	file = r.getFile();
	App.showMessage(null);

	JFileChooser fc = new JFileChooser();
	// The chooser is shown when the rule has no file yet or when the Save As item set cmd.
	if ((file == null && this != null) || cmd == "Save Rule As")  {

	  // fill in default path and rule name in file chooser
      String rdir = app.getRuleDirectory();
	  fc.setCurrentDirectory(new File(rdir));

      StringBuffer filePath = new StringBuffer();
      String ruleName = r.getName();
      // The suggested name gets a ".rule" extension unless it already has one; a rule with no name
      // gives an empty suggestion.
      if (ruleName != null) {
        if (ruleName.endsWith(".rule")) {
          filePath.append(ruleName);
        }
        else {
          filePath.append(ruleName+".rule");
        }
      }
      fc.setSelectedFile(new File(filePath.toString()));
	  fc.setDialogTitle("Save Rule As");
	  ExtensionFileFilter filter = new ExtensionFileFilter("rule",
														     "CodeWizard Rules");
	  fc.addChoosableFileFilter(filter);
	  fc.setFileFilter(filter);
	  if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
		// Cancelling clears cmd so the next plain save does not open the chooser again.
		cmd = null;
		return;
	  }
	  file = fc.getSelectedFile();
	  r.setFile(file);
	  setTitle(app.getTitle());
	}

	if (file == null) {
	  App.showMessage("Unable to save rule: no file");
	  return;
	}

	// if the file exists, but isn't writable, don't overwrite
	if (file.exists()) {
	  if (! file.canWrite()) {
		App.showMessage("Unable to write to file: " + file);

		return;
	  }
	}

	DataOutputStream out = null;
	File savingfile = null;
	try {
	  // The rule is written to a sibling file ending in "-saving" first, so the original is
	  // deleted only after a complete write.
	  savingfile = new File(file.getAbsolutePath() + "-saving");
	  if (savingfile.exists()) {
		savingfile.delete();
	  }
	  out = new DataOutputStream(new FileOutputStream(savingfile));
	  r.writeOn(out);
	  out.close();
	  file.delete();
	  // If the rename fails the data stays in the "-saving" file, which the message names, and the
	  // rule stays dirty.
	  if (!savingfile.renameTo(file)) {
		App.showMessage("Saving failed - check for " + savingfile.getName(), 0);
	  }
	  else
		r.setClean();

	  // After each write that raises no exception, the rule file is added to the enabling list as
	  // set by preference.
	  enableRuleFile(file.getName());
	}
	catch (IOException ie) {
	  App.logException(ie);
	  App.showMessage("Exception Saving File: " + ie, 0);

	  // ...belt and suspenders
	  if (out != null) {
		try {
		  out.close();
		}
		catch (Exception e) {
		  App.logException(e);
		}
	  }

	  if (savingfile != null) {
		try {
		  savingfile.delete();
		}
		catch (Exception e) {
		  App.logException(e);
		}
	  }
	}

	cmd = null;
  }

  /**
   * Writes the same preference values the constructor reads, so the next start restores this
   * position, size and divider.
   */
  public void saveWindowGeometry() {
    // record console location
    app.getPreferences().setConsoleX(getLocation().x);
    app.getPreferences().setConsoleY(getLocation().y);

    // record split pane geometry
    app.getPreferences().setSplitPaneDivider(splitPane.getDividerLocation());
    app.getPreferences().setSplitPaneWidth(splitPane.getSize().width);
    app.getPreferences().setSplitPaneHeight(splitPane.getSize().height);
  }

  public void setPanelContents(JComponent pane) {
    // Re-setting the current component does nothing, which avoids needless removal and relayout.
    if (panelContents == pane) {
      return;
    }

    if (panelContents != null) {
      panel.remove(panelContents);
    }
    panelContents = pane;
    // Null is allowed and leaves the right panel empty.
    if (panelContents != null) {
      panel.add(BorderLayout.CENTER, panelContents);
    }
    panel.validate();
    panel.repaint();
  }

  /**
   * Enables or disables Save As... and Properties... menu items on the Rule menu
   */
  private final void setRuleMenuEnabled(boolean state) {
    SaveAsRuleMenu.setEnabled(state);
    rulePropertiesMenuItem.setEnabled(state);
  }

  public void showResults(ResultWindow pane) {
    // Shows a result window's component in the right panel in place of the rule viewer; selecting
    // any tab brings the viewer back.
    setPanelContents(pane.getComponent());
  }
}
