package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.WeightYProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.NamedObject;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UniqueNameProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The control panel on which the tool is cofigured.
 *
 * @see ControlDialog
 */

public class ToolControl extends JPanel implements Applyable, WeightYProvider {

    protected Tool tool;
    protected TextFieldPanel nameField;
    protected GridBagLayout bag;
    /**
     * Shared by all rows; each row bumps gridy, and gridwidth persists from the last add.
     */
    protected GridBagConstraints c;

    private boolean valid;
    protected Vector listeners;

    protected UniqueNameProvider nameProvider = null;

    /**
     * @param tool the tool to control
     */

    public ToolControl(Tool tool) {
        this(tool, true);
    }

    /**
     * The subpanel can be skipped for certain levels of the object hierarchy.
     *
     * @param tool          the tool
     * @param subpanelsFlag construct sub-levels, if true
     */

    public ToolControl(Tool tool, boolean subpanelsFlag) {
        super(new GridBagLayout());
        bag = (GridBagLayout) getLayout();
        c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        setBorder(new EmptyBorder(4, 4, 4, 4));
        this.tool = tool;

        // Starts at -1 so the first row's gridy++ puts it at row 0.
        c.gridy = -1;
        // Runs before listeners exists, so addSubpanels overrides must not call setValid; subclass
        // fields are not yet initialized here either.
        if (subpanelsFlag) addSubpanels();

        setVisible(true);
        listeners = new Vector();
        valid = true;
    }

    /**
     * @param component
     * @param endsRow
     */

    protected final void add(JComponent component, boolean endsRow) {
        // REMAINDER makes the component the last in its row.
        c.gridwidth = endsRow ? GridBagConstraints.REMAINDER : 1;
        bag.setConstraints(component, c);
        add(component);
    }

    protected void addNamePanel() {
        nameField = new TextFieldPanel(GuiConstants.get("name") + " ",
                                       getTool().getName());
        nameField.setMnemonic('N');
        c.gridx = 0;
        // Each call adds a new row below the previous one.
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(nameField, c);
        add(nameField, true);
    }

    /**
     * Adds the sub-panels of the control; by default only the name panel.
     */

    protected void addSubpanels() {
        addNamePanel();
    }

    public void addToolControlListener(ToolControlListener l) {
        listeners.addElement(l);
    }

    public void apply() {
        // changes name to unique name.
        String name = getUniqueName(nameField.getText(), tool);
        // The tool is renamed only if the unique name differs, and the field then shows the
        // adjusted name.
        if(!StringUtil.equals(name, tool.getName())) {
            tool.setName(name);
            nameField.setText(name);
    
            // Adjust result window title if necessary.
            com.ellelia.app.App app = com.ellelia.app.App.getApp();
            // Without an app or console only the tool is renamed.
            Console console = app == null ? null : app.getConsole();
            if (console != null) {
                ResultWindow win = console.getResultWindow(tool, false);
                if (win != null) {
                    // Use new title as descriptive title if the descriptive title
                    // is still same as auto-initialized title.
                    if(StringUtil.equals(win.getDescriptiveTitle(), win.getTitle())) {
                        win.setDescriptiveTitle(name);
                        console.updateTitle();
                    }
                    // The window title always follows the new name; only the descriptive title is
                    // conditional.
                    win.setTitle(name);
                }
            }
        }
    }

    public void applyNotThisTime() {
    }

    /**
     * @param parent the parent for the dialog
     */

    public ControlDialog getControlDialog(JDialog parent) {
        ControlDialog cd = null;
        // Tools that provide output get the tree dialog; all others the plain one.
        if (tool instanceof OutputProvider) {
            cd = new TreeControlDialog(parent, this);
        }
        else {
            cd = new ControlDialog(parent, this);
        }
        return cd;
    }

    /**
     * @param parent the parent for the dialog
     */

    public ControlDialog getControlDialog(JFrame parent) {
        ControlDialog cd = null;
        if (tool instanceof OutputProvider) {
            cd = new TreeControlDialog(parent, this);
        }
        else {
            cd = new ControlDialog(parent, this);
        }
        return cd;
    }


    /**
     * @return the tool associated with this control panel
     */

    public Tool getTool() {

        return tool;
    }

    /**
     * Keep giving the object a new name if already proposed by another object.
     *
     * @param name   desired name
     * @param object object for which the name is used
     * @return unique name
     */

    protected String getUniqueName(String name, NamedObject object) {
        // Without a provider the name is returned unchanged, so duplicates are possible.
        return
            (nameProvider == null)
                ? name
                : nameProvider.getUniqueName(name, object);
    }

    /**
     * The panel is not weighted vertically.
     *
     * @return 0
     */

    public int getWeightY() { return 0; }

    /**
     * @return true if panel is valid
     */

    public boolean isValid() {
        return valid;
    }

    /**
     * @param l the listener to remove
     */

    public void removeToolControlListener(ToolControlListener l) {
        listeners.remove(l);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (nameField != null)
            nameField.setEnabled(enabled);
    }

    /**
     * @param tool the tool to associate with the control panel
     */

    public void setTool(Tool tool) {
        this.tool = tool;
    }

    public void setUniqueNameProvider(UniqueNameProvider nameProvider) {
        this.nameProvider = nameProvider;
    }

    protected final void setValid(boolean flag) {
        // Send message only if changed
        if (valid != flag) {
            valid = flag;
            Enumeration en = listeners.elements();
            while (en.hasMoreElements()) {
                ToolControlListener l = (ToolControlListener) en.nextElement();
                l.isValid(valid);
            }
        }
    }

    /**
     * Reparents this ToolControl to a ControlDialog.
     */

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Reparents this ToolControl to a ControlDialog.
     *
     * @param listener a listener passed on to the dialog
     */

    public void showDialog(ActionListener listener) {
        Console console = null;
        com.ellelia.app.App app = com.ellelia.app.App.getApp();
        if (app != null) {
            console = app.getConsole();
        }
        // The console is null when no app exists and is passed on as the parent as is.
        ControlDialog d = getControlDialog(console);
        d.showDialog(listener);
    }
}
