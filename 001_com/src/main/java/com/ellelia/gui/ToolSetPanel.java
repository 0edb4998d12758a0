/*
 * Edits the list of tools behind the preferences' tool action set. The constructor copies the
 * tools from the ToolActions in that set into a list model and shows them in a list on the left.
 * Each tool also gets a settings card in a CardLayout on the right. Selecting a list entry shows
 * its card, and New and Delete add and remove entries. Nothing is saved until apply, which hands
 * the edited list back to the preferences.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
   Allows the user to select the set of tools associated with a multi tool
   button to configure the appearance of the action bar or menu bar.
*/

@SuppressWarnings("unchecked")
public class ToolSetPanel extends PreferencesPanel
 implements ListSelectionListener {

  /**
   * Name of the blank card, shown when no tool with a card is selected.
   */
  static final String EMPTY= "<empty panel>";

  protected Preferences preferences;
  /**
   * Working copy of the tools; changes reach the preferences only through apply.
   */
  protected DefaultListModel toolSet;
  protected ToolFactory toolFactory;
  protected JList toolList;
  protected CardLayout cardLayout;
  protected JPanel toolPanel;
  /**
   * Maps each tool to its card name, so that valueChanged can find the card for a selected tool.
   */
  protected Hashtable toolCardTable;
  /**
   * Counter that gives each new card a unique name: "0", "1" and so on.
   */
  protected int toolCardNumber;

  /**
   * Construct a tool set panel that allows the users to select what tools are
   * associated with an multi tool element.
   * 
   * @param app
   *          The app, from which we get the preferences and tool factory.
   */
  public ToolSetPanel(App app) {

    // Uses a DefaultToolFactory built from the app's console.
    this(app, new DefaultToolFactory(app.getConsole()));

  }

  /**
   * Construct a tool set panel that allows the users to select what tools are
   * associated with an multi tool element.
   * 
   * @param app
   *          The app, from which we get the preferences.
   * 
   * @param toolFactory
   *          Used to create new tools.
   */
  public ToolSetPanel(App app, ToolFactory toolFactory) {
    super(new BorderLayout());

    this.preferences= app.getPreferences();
    toolSet= new DefaultListModel();
    // Actions that are not ToolActions are left out, so they never appear in the panel.
    for (Enumeration e= preferences.getToolActionSet().elements(); e
     .hasMoreElements();) {
      Action action= (Action)e.nextElement();
      if (action instanceof ToolAction) {
        Tool tool= ((ToolAction)action).getTool();
        toolSet.addElement(tool);
      }
    }
    // Must be set before addToolPanel runs, because that method asks the factory for a tool.
    this.toolFactory= toolFactory;

    toolList= new JList(toolSet);
    cardLayout= new CardLayout();
    toolPanel= new JPanel(cardLayout);
    toolPanel.setBorder(new EtchedBorder());
    toolCardTable= new Hashtable();
    toolCardNumber= 0;

    addToolList();
    addToolPanel();
    addButtons();
  }

  protected void addButtons() {
    JButton newButton= new JButton("New");
    JButton deleteButton= new JButton("Delete");

    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The new tool goes at the end of the list, so its index is size - 1. Selecting it also
        // fires valueChanged, which picks the same card.
        Tool tool= toolFactory.getNewTool();
        toolSet.addElement(tool);
        String card= addToolCard(tool);
        toolList.setSelectedIndex(toolSet.size() - 1);
        cardLayout.show(toolPanel, card);
      }
    });

    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] indices= toolList.getSelectedIndices();
        if (indices.length > 0) {
          // Removes from the highest index down, so no removal shifts an index still to come. With
          // [1, 3] selected, removing 1 first would move the tool at 3 to index 2, and the later
          // removal at 3 would hit the wrong entry.
          for (int i= indices.length - 1; i >= 0; i--)
            toolSet.removeElementAt(indices[i]);
          cardLayout.show(toolPanel, EMPTY);
        }
      }
    });

    JPanel buttonPanel= new JPanel();
    buttonPanel.add(newButton);
    buttonPanel.add(deleteButton);
    add("South", buttonPanel);
  }

  /**
   * Returns the card name.
   */
  public String addToolCard(Tool tool) {
    // Post-increment: the first card is named "0", and the counter then reads 1.
    String card= String.valueOf(toolCardNumber++);
    toolPanel.add(card, tool.getNewControl());
    toolCardTable.put(tool, card);
    return card;
  }

  protected void addToolList() {
    JComponent scrollPane= new JScrollPane(toolList);
    scrollPane.setPreferredSize(new Dimension(100, 300));
    add("West", scrollPane);
    toolList.addListSelectionListener(this);
  }

  protected void addToolPanel() {
    // A fresh tool is made only to size the blank card, so that it matches a tool card's preferred
    // size.
    Dimension preferredSize=
     toolFactory.getNewTool().getNewControl().getPreferredSize();

    JComponent emptyPanel= new JPanel();
    emptyPanel.setPreferredSize(preferredSize);
    toolPanel.add(EMPTY, emptyPanel);

    Enumeration e= toolSet.elements();
    // Cards are added in list order, so with two tools they are named "0" and "1".
    while (e.hasMoreElements())
      addToolCard((Tool)e.nextElement());

    add("Center", toolPanel);
  }

  public void apply() {
    preferences.updateToolActionSet(toolSet.elements());
  }

  public void valueChanged(ListSelectionEvent e) {
    String card= EMPTY;
    // getMinSelectionIndex gives -1 when nothing is selected, which leaves card at EMPTY. With
    // several rows selected, the lowest one decides.
    int index= toolList.getMinSelectionIndex();
    if (index >= 0 && index < toolSet.size()) {
      String name= (String)toolCardTable.get(toolSet.elementAt(index));
      if (name != null)
        card= name;
    }
    cardLayout.show(toolPanel, card);
  }
}
