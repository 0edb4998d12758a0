package wizard.gui;

import com.ellelia.app.App;
import com.ellelia.gui.AboutBox;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.Console;
import com.ellelia.gui.JTreeSearchDialog;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.TabPaneProvider;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.tool.Tool;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.node.LanguageManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.node.gui.AnyNodeTree;
import wizard.node.gui.NodeDictionaryDialog;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleChecker;
import wizard.rule.RuleDocMaker;
import wizard.rule.RuleStatusChecker;
import wizard.rule.RuleUtil;
import wizard.rule.gui.DictionaryPopupListener;
import wizard.rule.gui.RecentRulesMenu;
import wizard.rule.gui.RecentRulesMenuUser;
import wizard.rule.gui.RuleDialog;
import wizard.rule.gui.RuleViewer;

/**
 * Graphical user interface for Wizard.
 */
public final class WizardConsole extends Console implements RuleStatusChecker, RecentRulesMenuUser, TabPaneProvider {
   private static final String rulewizard = WizardConstants.get("rulewizard");
   private static final String nlSouth = "South";
   private static final String nlCenter = "Center";
   private static final String nlBody = "body";
   private static final String nlPopup = "popup";
   private static final String nlRule = "rule";
   private static final String nlDotRule = ".rule";
   private static final String nlSaving = "-saving";
   private static final String nlAbout = "about_wiz";

   private StatusBar statusBar;

   private File file= null; 

   WizardApp app;
   private FileViewer fileViewer;   //implements Hideable

   /**
    * Node tree correctly sized in a scroll pane. Will be null if a dictionary
    * is missing.
    */
   private JScrollPane nodeTab;

   private JPanel panel;
   private JTabbedPane tabPane;

   private JSplitPane splitPane;

   private JComponent panelContents= null;
   private ActiveTree nodeTree= null;

   private JMenu NodeMenu= null;
   private JMenu ruleMenu= null;
   private RecentRulesMenu recentRulesMenu;
   private JMenu helpMenu= null;
   private JMenu ruleDocsMenu;
   private JMenuItem updateDocMenuItem;
   private JMenuItem rulesDocMenuItem;
   
   private JMenuItem rulePropertiesMenuItem;
   private JMenuItem SaveAsRuleMenu;

   private JDialog preferencesDialog;
   private JTreeSearchDialog searchDialog= null;

   private ResultWindowManager outputWindows;
   private TextResultWindow messageWindow;

   private Icon checked;
   private Icon unchecked;
   
   RuleViewer ruleViewer;
   RuleDocMaker ruleDocMaker;

   private String previousMessage= new String("");

   /**
    * Constructor.
    * 
    * @param app wizard app providing the back end.
    */
   public WizardConsole(WizardApp app) {
      super(app, app.getTitle());
      this.app= app;
      nodeTab= null;
      preferencesDialog= null;
      loadIcons();
      
      outputWindows= new ResultWindowManager(this);

      tabPane= new JTabbedPane(JTabbedPane.BOTTOM);
      tabPane.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            JScrollPane tab= (JScrollPane)tabPane.getSelectedComponent();
            if ((tab != null) && (ruleViewer != null)) {
                // Switching tabs brings the rule viewer back into the panel, replacing any result
                // window shown there.
                setPanelContents(ruleViewer.getComponent());
            }
         }
      });

      // The status bar and file viewer must exist before fillMenu, whose View menu builds items
      // from them, and panel must exist before doRuleViewer puts the viewer in it.
      doStatusBar();
      
      ruleDocMaker = new RuleDocMaker();
      doFileViewer();
      panel= new JPanel(new BorderLayout());

      fillMenu();
      doRuleViewer();

      splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
         tabPane, panel);
      splitPane.setPreferredSize(new Dimension(app.getPreferences().getSplitPaneWidth(),
         app.getPreferences().getSplitPaneHeight()));
      splitPane.setDividerLocation(app.getPreferences().getSplitPaneDivider());
      getContentPane().add(nlCenter, splitPane);

      Dimension sd= Toolkit.getDefaultToolkit().getScreenSize();
      int x= app.getPreferences().getConsoleX();
      int y= app.getPreferences().getConsoleY();
      // -1 means no stored position, so the window goes near the screen centre; on a 1920x1080
      // screen that is (705, 330).
      setLocation((x == -1) ? sd.width/2-255 : x, (y == -1) ? sd.height/2-210 : y);

      //
      //  Results tab
      //

      Container rp= outputWindows.getPane();
      tabPane.addTab(WizardConstants.get("results"), null, rp, WizardConstants.get("tool.results"));
      rp.validate();
      pack();
      show();

      // post writes to messageWindow, so messages can be shown only from this point on.
      messageWindow= new TextResultWindow(app.getName()+" "+WizardConstants.get("messages"));
      outputWindows.addWindow(this, messageWindow);
   }

   /**
    * Add the specified file to recent files menu (e.g. when successfully saved).
    * @param f file name to save
    */
   public void addRecentFile(File f) {
      recentRulesMenu.addRecentFile(f);
      // The app is handed the menu's list so both hold the same recent files.
      app.setRecentFiles(recentRulesMenu.getRecentFiles());
   }

   /**
    * Ask the user whether the modified document should be saved.
    * 
    * @return <code>YES_OPTION</code>, <code>NO_OPTION</code> or
    *   <code>CANCEL_OPTION</code> or <code>CLOSED_OPTION</code>. No decision to close should
    *   be made before examining the option selected.
    *   @see javax.swing.JOptionPane
    */
   public final int askUserToSave() {
      int option= JOptionPane.showConfirmDialog(this,
         WizardConstants.get("confirm.save"), WizardConstants.get("confirm.save.title"),
         JOptionPane.YES_NO_CANCEL_OPTION,
         JOptionPane.QUESTION_MESSAGE);

      repaint();
      return option;
   }

   /**
    * Determine whether it is okay to close the document, possibly
    * prompting the user to save the modified document.
    *
    * @return <tt>true</tt> if the window should be closed, <tt>false</tt>
    *   if the user cancels.
    */
   public final boolean canClose() {
      if (ruleViewer.getRule() != null && ruleViewer.getRule().isDirty()) {
         int j= askUserToSave();
         if (j == JOptionPane.YES_OPTION) {
            // A failed or cancelled save keeps the document open; NO falls through to true and the
            // changes are dropped.
            return saveRuleAs(app.getRule());
         }
         //If Cancel or the X is pressed
         if (j == JOptionPane.CANCEL_OPTION || j == JOptionPane.CLOSED_OPTION) {
            return false;
         }
      }
      return true;
   }

   /**
    * Change the current node dictionary.
    * 
    * @param name of the dictionary that should be used.
    */
   public void changeDictionary(String name) {
      app.changeDictionary(name);

      //
      // Change node menu enabled selections.
      //
      
      nodeMenu();

      // Show the rule doc menu only if the new dictionary supports rule docs
      NodeDictionary dictionary= app.getDictionary();
      if (dictionary != null) {
          enableRuleDocs(dictionary.enableRuleDocs());
      }
   }

   /**
    * Change the font for all children of the container.
    * @param cont the container in which to change the font.
    * @param font the new font.
    */
   public void changeFont(Container cont, Font font) {
      Component[] c= cont.getComponents();
      for (int i= 0; i < c.length; i++) {
         c[i].setFont(font);
         c[i].repaint();
         if (c[i] instanceof Container) {
            changeFont((Container)c[i], font);
         }
         // The tree is given a fresh UI so its rows are laid out again for the new font.
         if (c[i] instanceof JTree) {
            ((JTree)c[i]).updateUI();
         }
         if (c[i] instanceof JMenu) {
            // A JMenu's items live in its popup, not among its components, so the recursion above
            // does not reach them.
            for (int j= 0; j < (((JMenu)c[i]).getItemCount()); j++) {
               if (((JMenu)c[i]).getItem(j) != null)
                  ((JMenu)c[i]).getItem(j).setFont(font);
            }
         }

      }
   }

   /**
    * Clears the status bar.
    */
   public void clearStatusBar() {
      statusBar.setMessage(null);
   }

   /**
    * Close the current rule.
    */
   public final void closeRule() {
      // Only the viewer's rule is cleared here; the Save As and Properties items are disabled with
      // it.
      ruleViewer.setRule(null);
      setRuleMenuEnabled(false);
      ruleViewer.validate();
      ruleViewer.repaint();
      setTitle(app.getTitle());
   }

   /**
    * Close the console if the user agrees.
    */
   protected void closing() {
      if (isClosing()) {
         super.closing();
      }
   }

   /**
    * Create an instance of the file viewer.
    */
   private void doFileViewer() {
      fileViewer= new FileViewer(this);
      fileViewer.setVisible(app.getWizardPreferences().isItemVisible(2));
   }

   /**
    * Create a RuleViewer.
    */
   private void doRuleViewer() {
      ruleViewer= new RuleViewer(app, app.getRuleViewerUI(), this);
      app.getRuleViewerUI().setViewer(ruleViewer);
      app.attachCodeGenerator(ruleViewer);

      setPanelContents(ruleViewer.getComponent());
   }

   /**
    * Create a status bar and put it in the content pane.
    */
   private void doStatusBar() {
      statusBar= new StatusBar();
      app.addFeature(statusBar);
      getContentPane().add(nlSouth, statusBar);
      statusBar.setVisible(app.getWizardPreferences().isItemVisible(1));
   }
   
   /**
    * Add or remove the rule doc menu in the rule menu.
    */
   public void enableRuleDocs(boolean enable) {
      // Null until fillMenu has built it.
      if (ruleDocsMenu != null) {
         if (enable) {
             // Adding the menu again moves it to the end of the rule menu instead of adding a
             // second copy.
             ruleMenu.add(ruleDocsMenu);
         } else {
             ruleMenu.remove(ruleDocsMenu);
         }
      }
   }

   /**
    * Confirm that the rule located at <code>rulePath</code> is enabled.
    * 
    * In this method, <code>rulePath</code> is matched to the entries in the
    * Rule Enabling File. If <code>rulePath</code> is not present in the 
    * Rule Enabling File and the user's preferences set to prompt the user, 
    * then the user will be prompted.
    *
    * @param  rulePath  when an enabling file is given, the path of the rule in it.
    */
   public void enableRuleFile(String rulePath) {
      final String is_not_enabled = WizardConstants.get("is.not.enabled");
      final String rule_file_enabling_error = WizardConstants.get("rule.file.enabling.error");
      final String enable_rule = WizardConstants.get("enable.rule");
      final String exception_writing = WizardConstants.get("exception.writing");
      final String cannot_read = WizardConstants.get("cannot.read");
      
      int enableRuleOption= app.getRuleEnablingPref();

      // NEVER turns the check off; ALWAYS appends without asking; any other value asks the user
      // first.
      if (enableRuleOption == WizardApp.NEVER) {
         return;
      }
      
      // Get the location of the Rule Enabling File, if one was specified
      File enablingFile= WizardApp.getWizardApp().getDictionary().getRuleEnablingFile();
      // With no enabling file, or one that does not exist, nothing is checked or written.
      if (enablingFile != null && enablingFile.exists()) {
         String line;
         try {
            // Read the file and compare the rule path with its lines
            BufferedReader in= new BufferedReader(new FileReader(enablingFile));
            boolean ruleInEnabledFile= false;
            try {
               // Stops at the first line equal to rulePath; the match is exact and case-sensitive.
               while ((line= in.readLine()) != null && !ruleInEnabledFile) {
                  if (line.equals(rulePath)) {
                     ruleInEnabledFile= true;
                  }
               }
            } finally {
               in.close();
            }

            // If the rule is in the file, then no more needs to be done.
            if (ruleInEnabledFile) {
               repaint();
               return;
            }
            
         } catch (IOException e) {
            // A read error is reported and nothing is appended.
            JOptionPane.showMessageDialog(this,
               cannot_read + enablingFile,
               rule_file_enabling_error,
               JOptionPane.ERROR_MESSAGE);
            return;
         }

         // Confirm that the rule should be added to the file
         if (enableRuleOption == WizardApp.ALWAYS || 
             JOptionPane.showConfirmDialog(this,               
                  rulePath+" "+is_not_enabled,        
                  enable_rule,
                   JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Add the rule entry to the enabling file
            try {
               // Opened in append mode, so earlier entries stay and each rule takes one line.
               FileWriter out= new FileWriter(enablingFile.getCanonicalPath(), true);
               out.write(rulePath+'\n');
               out.close();
            } catch (IOException e) {
               // A write error is logged and shown; the method still returns normally.
               App.logException(e);
               App.showMessage(exception_writing+" "+e, 0);
            }
         }
         repaint();
      }
   }

   /**
    * Fill the menu.
    */

   private void fillMenu() {
      /* FILE */
      JMenu m= new JMenu(WizardConstants.get("file"));
      m.setMnemonic('f');
      menu.add(m);

      JMenuItem itm= new JMenuItem(WizardConstants.get("customize.preferences"));
      itm.setMnemonic('C');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               if (preferencesDialog == null || !preferencesDialog.isShowing()) {
                  preferencesDialog= new PreferencesDialog(app);
               }
               preferencesDialog.setVisible(true);
            }
         }
      );

      m.add(itm);

      itm= m.add(app.getSavePreferencesAction());
      itm.setMnemonic('S');

      itm= new JMenuItem(WizardConstants.get("print"));
      itm.setMnemonic('P');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               if (JOptionPane.showConfirmDialog(WizardConsole.this,
                  WizardConstants.get("warning.print"),
                  WizardConstants.get("confirm.print"),
                  JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
               ) {
                  // The print job is null when the user cancels the print dialog, and its graphics
                  // may also be null.
                  PrintJob pj= getToolkit().getPrintJob(WizardConsole.this, rulewizard, null);
                  if (pj != null) {
                     Graphics g= pj.getGraphics();
                     if (g != null) {
                        print(g);
                        // The page graphics are disposed before the job ends.
                        g.dispose();
                     }
                     pj.end();
                  }
               }
            }
         }
      );
      m.add(itm);
      m.addSeparator();

      itm= m.add(app.getExitAction());
      itm.setMnemonic('x');

      /* Node Menu */

      m= nodeMenu();
      menu.add(m);

      /* Rules */

      m= ruleMenu= new JMenu(WizardConstants.get(nlRule));
      m.setMnemonic('r');
      menu.add(m);

      itm= new JMenuItem(WizardConstants.get("new.rule"));
      itm.setMnemonic('n');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // Asks to save a modified rule first; a cancel keeps the current rule.
               if (canClose()) {
                  Rule rule= new Rule(app.getDictionary(), app.getTargetLanguage(), app.getTargetComplexity());
                  NodeComponent head= new NodeComponent(rule);
                  rule.setHead(head);

                  TreePath paths[]= nodeTree.getSelectionPaths();
                  // Paths are null when nothing is selected in the node tree; then the head keeps
                  // its default types.
                  if (paths != null) {
                     head.setTypes(paths);
                  }
                  openRule(rule);
               }
            }
         }
      );
      m.add(itm);

      itm= m.add(app.getOpenRuleDialogAction());
      itm.setMnemonic('o');

      itm= m.add(app.getCloseRuleAction());
      itm.setMnemonic('c');

      itm= m.add(app.getSaveRuleAction());
      itm.setMnemonic('s');

      itm= new JMenuItem(WizardConstants.get("save.as"));
      itm.setMnemonic('a');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               Rule rule= app.getRule();
               saveRuleAs(rule, true);
               repaint();
            }
         }
      );
      // Enabled only while a rule is open; see setRuleMenuEnabled.
      itm.setEnabled(false);
      SaveAsRuleMenu= itm;
      m.add(itm);

      recentRulesMenu= new RecentRulesMenu(this);
      Enumeration e0= app.getRecentFiles().elements();
      while (e0.hasMoreElements()) {
         recentRulesMenu.addRecentFile((File)e0.nextElement());
      }
      m.add(recentRulesMenu);

      itm= new JMenuItem(WizardConstants.get("properties"));
      itm.setMnemonic('p');
      m.add(itm);
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               new RuleDialog(WizardConsole.this, app.getRule(), app, WizardConsole.this).setVisible(true);
               if (app.getRule() != null) {
                   setTitle(app.getTitle());
               }
            }
         }
      );
      rulePropertiesMenuItem= itm;
      // Enabled only while a rule is open, like Save As.
      rulePropertiesMenuItem.setEnabled(false);
      
      // Rule docs menu; it is added to the rule menu by enableRuleDocs
      ruleDocsMenu= new JMenu(WizardConstants.get("ruledocs"));
      
      updateDocMenuItem= new JMenuItem(WizardConstants.get("update"));
      updateDocMenuItem.setMnemonic('u');
      ruleDocsMenu.add(updateDocMenuItem);
      updateDocMenuItem.addActionListener(
         new ActionListener() {
             public void actionPerformed(ActionEvent event) {
                 // Runs off the event thread; the console is disabled until the update finishes so
                 // it takes no input meanwhile.
                 Thread thread= new Thread() {
                     public void run() {
                         WizardConsole.this.setEnabled(false);
                         String ruleDirectory= WizardApp.getWizardApp().getRuleDirectory();
                         ruleDocMaker.updateDocumentation(app.getDictionary(), ruleDirectory);
                         WizardConsole.this.setEnabled(true);
                     }
                 };
                 thread.start();
             }
         }
      );
      
      /* View Menu*/

      m= new JMenu(WizardConstants.get("view"));
      m.setMnemonic('v');
      menu.add(m);
      m.add(getHideableMenuItem(statusBar));
      m.add(getHideableMenuItem(fileViewer));

      /* Help Menu*/

      m= helpMenu= new JMenu(WizardConstants.get("help"));
      helpMenu.setMnemonic('h');
      menu.add(helpMenu);

      JMenuItem vitm= new JMenuItem(WizardConstants.get("view"));
      vitm.setMnemonic('v');
      vitm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               App.showHelp("index.htm");
            }
         }
      );
      helpMenu.add(vitm);
  
      //View Rule Doc. form the ruleDocsMenu
      rulesDocMenuItem= new JMenuItem(WizardConstants.get("view"));
      rulesDocMenuItem.setMnemonic('w');
      ruleDocsMenu.add(rulesDocMenuItem);
      rulesDocMenuItem.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent event) {
                  String dir = WizardApp.getWizardApp().getRuleDirectory();
                  NodeDictionary ndict= app.getDictionary();
                  // Only dictionaries that allow rule docs can show them; otherwise the dictionary
                  // is named in a message.
                  if (ndict.enableRuleDocs()) {
                      ruleDocMaker.viewRuleDocs(dir, app.getDictionary());
                  } else {
                      App.showMessage (WizardConstants.get("no.aut.doc")+" "+ndict.toString());
                  }
              }
          }
       );

      itm= new JMenuItem(WizardConstants.get("about"));
      itm.setMnemonic('a');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               Vector note= new Vector();
               note.addElement(WizardConstants.get("version")+' '+app.getVersion());
               note.addElement(WizardConstants.get("copyright"));
               new AboutBox(app, note.elements(), nlAbout);
            }
         }
      );
      helpMenu.add(itm);
   }

   /**
    * Returns the current root of the file viewer.
    */
   public String getFileViewerRoot() {
      return fileViewer.tree.getRoot().getAbsolutePath();
   }

   /**
    * Returns the panel.
    */
   public final JPanel getPanel() {
      return panel;
   }

   /**
    * Returns the panel contents.  The panel contents can be a ruleViewer
    * or a ResultWindow window.
    */
   public final JComponent getPanelContents() {
      return panelContents;
   }

   /**
    * Input results from a tool. These results are allowed to be viewed
    * in a result frame.
    */

   public ResultWindow getResultWindow(Tool instanceTool, boolean bForceNew) {
      return outputWindows.getWindow(instanceTool, bForceNew);
   }

   /**
    * Returns the SplitPane.
    */
   public final JSplitPane getSplitPane() {
      return splitPane;
   }

   /**
    * Returns the Tab Pane.
    */
   public final JTabbedPane getTabPane() {
      return tabPane;
   }

   /**
    * Install the specified dictionary into the console as the current dictionary,
    * replacing any previously installed node tab.
    *
    * @param newDictionary The dictionary to display in the console.
    */
   public void installDictionary(NodeDictionary newDictionary) {
      // The search dialog belongs to the old tree, so it is disposed along with the old tab.
      if (nodeTab != null) {
         tabPane.remove(nodeTab);
         if (searchDialog != null) {
            searchDialog.dispose();
            searchDialog= null;
         }
         nodeTab= null;
         nodeTree= null;
      }

      nodeTree= AnyNodeTree.create(app);

      final DictionaryPopupListener listener= new DictionaryPopupListener(newDictionary, nodeTree);
      nodeTree.addPopupListener(listener);

      nodeTab= new JScrollPane(nodeTree);
      nodeTab.addComponentListener(new ComponentAdapter() {
            // Hiding the node tab closes any dialogs the popup listener opened.
            public void componentHidden(ComponentEvent e) {
               listener.closeDialogs();
            }
         });

      // The node tab always goes first, before the results tab, and is selected.
      tabPane.insertTab(newDictionary.getName(), null, nodeTab, newDictionary.getName(), 0);
      nodeTab.validate();
      tabPane.setSelectedComponent(nodeTab);
      tabPane.validate();
      tabPane.repaint();
      setTitle(app.getTitle());
   }

   /**
    * Determine whether it is okay to close the document, possibly
    * prompting the user to save the modified document.
    *
    * @return <tt>true</tt> if the window can be closed.
    */
   public boolean isClosing() {
      // Closing is blocked first so that a cancelled or failed save leaves the window open;
      // disposal is allowed only once the user has agreed, and the geometry is stored only then.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      if (app.getRule() != null && app.getRule().isDirty()) {
         int j= askUserToSave();
         // A save that fails or is cancelled keeps the window open; NO falls through and drops the
         // changes.
         if (j == JOptionPane.YES_OPTION && !saveRuleAs(app.getRule())) {
            return false;
         }
         //If Cancel or the X is pressed
         if (j == JOptionPane.CANCEL_OPTION || j == JOptionPane.CLOSED_OPTION) {
            return false;
         }
      }
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      saveWindowGeometry();
      return true;
   }

   /**
    * Prompt the user to see if a rule file should be overwritten
    * if the rule is not valid.
    */
   public final boolean isOkToSave(Rule rule) {
      RuleChecker rc= RuleChecker.invoke(rule);
      Vector violations= rc.getErrorMessages();
      // A rule with no violations is always saved without asking.
      if (!violations.isEmpty()) {
         // Only the last violation is shown, however many there are.
         String lastViolation= (String)violations.lastElement();

         if (JOptionPane.showConfirmDialog(this,
              lastViolation+"\n"+WizardConstants.get("save.anyway"),
              WizardConstants.get("invalid.rule"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
         {
            return true;
         }

         else {
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Loads a single icon from a ResourceBundle directly into memory.
    * If there is a resource by that name, an icon will be returned;
    * else null is returned.
    */
   private Icon loadIcon(ResourceBundle imageBundle, String name) {
      Icon icon= null;
      try {
         icon= (Icon)imageBundle.getObject(name);
      }
      catch (MissingResourceException mre) {
         // A missing icon gives null, so the menu item shows no check mark.
         return null;
      }
      return icon;
   }

   private void loadIcons() {
      String resource= "com.ellelia.resource.ImageResource";
      ResourceBundle imageBundle= ResourceBundle.getBundle(resource);

      String s= "checked";
      String us= "unchecked";

      /* Load in the Checkbox for the view */
      checked= loadIcon(imageBundle, s);
      unchecked= loadIcon(imageBundle, us);
   }

   /**
    * @return the Node menu.
    */
   final JMenu nodeMenu() {
      JMenuItem nItm, itm;

      // The same JMenu is reused and refilled, so it keeps its place in the menu bar when rebuilt.
      if (NodeMenu == null) {
         NodeMenu= new JMenu(WizardConstants.get("nodes"));
         NodeMenu.setMnemonic('n');
      } else {
         NodeMenu.removeAll();
      }

      itm= new JMenuItem(WizardConstants.get("properties"));
      itm.setMnemonic('p');
      itm.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               new NodeDictionaryDialog(WizardConsole.this, app.getDictionary()).setVisible(true);
            }
         }
      );
      NodeMenu.add(itm);

      Vector dictNames= app.getDictionaryServer().getDictionaryNames();
      // The dictionary choice only appears when there is more than one dictionary; the default
      // dictionary's item is disabled.
      if (dictNames.size() > 1) {
         JMenu dmenu= new JMenu(WizardConstants.get("node.dictionary"));
         Enumeration e0= dictNames.elements();
         while (e0.hasMoreElements()) {
            final String dn= e0.nextElement().toString();
            nItm= new JMenuItem(dn);
            nItm.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent event) {
                     changeDictionary(dn);
                  }
               }
            );
            if (dn.equals(app.getDefaultDictionary())) {
               nItm.setEnabled(false);
            }
            dmenu.add(nItm);
         }
         NodeMenu.add(dmenu);
      }

      int size= 0;
      LanguageManager lman;
      Selection targetLanguage;
      // Languages are counted first so that the language list only appears when there are at least
      // two.
      Enumeration enum1= app.getDictionary().getLanguageManager().getLanguages();
      while (enum1.hasMoreElements()) {
         enum1.nextElement();
         size++;
      }
      if (size > 1) {
         lman= app.getDictionary().getLanguageManager();
         targetLanguage= app.getTargetLanguage();

         NodeMenu.addSeparator();

         int i= 1;
         String sc, s;
         Enumeration e= lman.getLanguages();
         while (e.hasMoreElements()) {
            s= (String)e.nextElement();
            sc= Integer.toString(i);
            final Selection lselection= lman.getSelection(s);

            // The check mark shows whether the language is part of the current target selection.
            if (lselection.intersects(targetLanguage)) {
               nItm= new JMenuItem(sc+" "+s, checked);
            } else {
               nItm= new JMenuItem(sc+" "+s, unchecked);
            }
            nItm.addActionListener(
               new ActionListener() {
                  public void actionPerformed(ActionEvent event) {
                     Selection sel= app.getTargetLanguage();
                     // Toggles the language: removes it if selected, adds it otherwise.
                     if (sel.intersects(lselection)) {
                        sel.remove(lselection);
                     }

                     else {
                        sel.add(lselection);
                     }
                     // The menu is rebuilt so the check marks follow the change, and the
                     // dictionary is installed again so the node tree shows the new language set.
                     nodeMenu();
                     installDictionary(app.getDictionary());
                     ruleViewer.possibleResize();
                  }
               }
            );
            // The mnemonic is the first digit of the index, so entry 12 gets '1'.
            nItm.setMnemonic(sc.charAt(0));
            nItm.setHorizontalTextPosition(SwingConstants.RIGHT);
            NodeMenu.add(nItm);
            i++;
         }
      }

      return NodeMenu;
   }

   /**
    * Open a rule from the history into the rule viewer.
    *
    * @param fName The rule file name.
    */
   public void openRecentRule(File fName) {
      if (canClose()) {
         app.openRule(fName);
      }
   }

   /**
    * Open the rule into the rule viewer.
    */
   public final void openRule(Rule rule) {
      // Only rules that already have a file go into the recent files menu.
      if (rule.getFile() != null) {
         addRecentFile(rule.getFile());
      }
      ruleViewer.setRule(rule);
      app.setRule(rule);
      setPanelContents(ruleViewer.getComponent());
      setRuleMenuEnabled(true);
      ruleViewer.validate();
      ruleViewer.repaint();
      repaint();
      setTitle(app.getTitle());
   }

   public void paint(Graphics g) {
      super.paint(g);

   }

   /**
    * Write the specified message to the message log and the status bar.
    * 
    * @param message to display.
    */
   public void post(Message message) {
      // Messages with no "body" entry are shown by their class name.
      String messageBody= (String)message.lookup(nlBody);
      if (messageBody == null) {
         messageBody= message.getClass().toString();
      }
      messageWindow.append(messageBody+'\n');

      //  Get just the top message and make sure it is single line.
      int newline= messageBody.indexOf('\n');
      // The status bar gets only the first line: "Saved\nDetails" shows "Saved". A body starting
      // with a newline gives index 0 and is shown whole.
      if (newline > 0) {
         statusBar.setMessage(messageBody.substring(0, newline));
      } else {
         statusBar.setMessage(messageBody);
      }

      Object popup= message.lookup(nlPopup);
      if (popup != null) {
         // The "popup" entry is the JOptionPane message type as an Integer.
         JOptionPane.showMessageDialog(this,
                               messageBody,
                               WizardConstants.get("notice"),
                               ((Integer)popup).intValue());
      }
   }

   /**
    * Save the rule to a file, prompting for its path if need be.
    *
    * @return <tt>true</tt> if the rule was saved.
    */
   public final boolean saveRuleAs(Rule rule) {
      return saveRuleAs(rule, false);
   }
   
   public final boolean saveRuleAs(Rule rule, boolean alwaysPrompt) {
      file= rule.getFile();

      // The ".rule" suffix is added here too so that prev can be compared with fp below; a rule
      // with no file gives just ".rule", which no chosen path matches.
      String prev= (file == null) ? "" : file.getAbsolutePath();
      if (!(prev.toLowerCase().endsWith(nlDotRule))) {
         prev= prev+nlDotRule;
      }

      // Clears any earlier message before the checks below post new ones.
      App.showMessage(null);

      // An invalid rule is refused before any file dialog unless the user agrees to save it
      // anyway.
      if (!isOkToSave(rule)) {
         return false;
      }

      JFileChooser jfc= new JFileChooser();

      //  If the rule has no file yet, or prompting is requested,
      //  ask the user where to save it.
      if (file == null && this != null || alwaysPrompt) {
         if (!alwaysPrompt) alwaysPrompt = true;
         String defFile= app.getRuleDirectory();
         jfc.setCurrentDirectory(new File(defFile));

         jfc.setSelectedFile(new File(rule.getName()));
         jfc.setDialogTitle(WizardConstants.get("save.as"));
         ExtensionFileFilter fileFilter= new ExtensionFileFilter(nlRule,WizardConstants.get("codewizard.rules"));
         jfc.addChoosableFileFilter(fileFilter);
         jfc.setFileFilter(fileFilter);

         int result= jfc.showSaveDialog(this);
         // Cancelling the chooser saves nothing.
         if (result != JFileChooser.APPROVE_OPTION) {
            repaint();
            return false;
         }

         file= jfc.getSelectedFile();

      }


      if (file == null) {
         App.showMessage(WizardConstants.get("no.file"));
         return false;
      }

      String fp= file.getAbsolutePath();
      // The suffix is checked case-insensitively, so "/r/a.RULE" is kept as is while "/r/a"
      // becomes "/r/a.rule"; the existence and write checks below apply to that final name.
      if (!(fp.toLowerCase().endsWith(nlDotRule))) {
         fp= fp+nlDotRule;
         file= new File(fp);
      }

      if (file.exists()) {
         // An existing read-only file is refused.
         if (!file.canWrite()) {
            App.showMessage(WizardConstants.get("unable.to.write")+" "+file);
            return false;
         }

         // Overwrite confirmation only comes up when the user chose a path, and only if it differs
         // from the rule's current file, so saving a rule over its own file never asks.
         if
         (
            (alwaysPrompt)
            && (!(prev.equals(fp)))
            && (
               JOptionPane.showConfirmDialog(
                  this,
                  WizardConstants.get("rule.already.exists"),
                  WizardConstants.get("please.confirm"),
                  JOptionPane.YES_NO_OPTION
               ) != JOptionPane.YES_OPTION
            )
         )
         {
            return false;
         }
      }

      boolean result= RuleUtil.writeRule(file, rule);
      if (result) {
         setTitle(app.getTitle());
         addRecentFile(rule.getFile());
      }

      return result;
   }

   /**
    * Save the console location and the size of the split pane.
    */
   public void saveWindowGeometry() {
      // These are the values the constructor reads back for position and split pane size.
      app.getPreferences().setConsoleX(getLocation().x);
      app.getPreferences().setConsoleY(getLocation().y);
      app.getPreferences().setSplitPaneDivider(splitPane.getDividerLocation());
      app.getPreferences().setSplitPaneWidth(splitPane.getSize().width);
      app.getPreferences().setSplitPaneHeight(splitPane.getSize().height);
   }

   /**
    * Set the panel contents to the specified component.
    */
   public void setPanelContents(JComponent component) {
      // Setting the same component again does nothing; null just empties the panel.
      if (panelContents == component) {
         return;
      }

      if (panelContents != null) {
         panel.remove(panelContents);
      }

      panelContents= component;

      if (panelContents != null) {
         panel.add(nlCenter, panelContents);
      }

      panel.validate();
      panel.repaint();
   }

   private final void setRuleMenuEnabled(boolean state) {
      SaveAsRuleMenu.setEnabled(state);
      rulePropertiesMenuItem.setEnabled(state);
   }

   /**
    * Show the specified result window in the panel.
    */
   public void showResults(ResultWindow rw) {
      setPanelContents(rw.getComponent());
   }

   /**
    * Update the status lights.
    */
   public void updateRuleStatus(Rule rule) {
      // Also called with a null rule, so the null test comes first.
      if (app == null || rule == null) {
         // Without an app or a rule there is nothing to check, so the light is removed.
         statusBar.removeStatusLight();
         return;
      }

      String message= RuleChecker.invoke(rule).getLastMessage();

      // An empty message means the rule has no violations.
      if (!message.equals("")) {
         if (!statusBar.getMessage().equals(message)) {
            // A message is posted only when it differs from the previous check, so the same error
            // is not posted again on every check; a repeat only puts the text back in the status
            // bar.
            if (!(message.equals(previousMessage))) {
               App.showMessage(message);
            } else {
               statusBar.setMessage(message);
            }
         }
         // Red while the rule has violations, green once it has none.
         statusBar.setStatusLight(Color.red);

      } else {
         if ((!statusBar.getMessage().equals("")) && !(message.equals(previousMessage))) {
            App.showMessage("");
         }

         statusBar.setStatusLight(Color.green);
      }
      // Kept for the next call, which compares against it.
      previousMessage= message;
   }
}
