/*
 * Lays out a tool's settings panel on a GridBagLayout, one row per subpanel, starting with a field
 * for the tool's name. The constructor prepares the shared constraints c and calls addSubpanels,
 * which subclasses extend to add more rows. Edits to the name field are written back to the tool
 * as they happen.
 */
package com.ellelia.gui;

import com.ellelia.tool.Tool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Provides the basic content of a <CODE>ToolControl</CODE>. The content
 * provided here is:
 * 
 * <pre>
 *   Name
 *
 *   Tool-specific content
 * </pre>
 * 
 * Typically, users of the tool-specific API will create their own control that
 * extends from this class. The tool-specific content is created by overriding
 * <CODE>addSubpanels</CODE> with a call to
 * <CODE>super.addSubpanels()</CODE> to provide the basic structure.
 */
public class ToolControl extends JPanel {

	protected Tool tool;

	protected TextFieldPanel nameField;

	protected GridBagLayout bag;

	/**
	 * Shared by every subpanel. Each one moves c.gridy on by one and inherits whatever other
	 * settings the previous row left, such as the name row's fill and weight.
	 */
	protected GridBagConstraints c;

	public ToolControl(Tool tool) {
		super(new GridBagLayout());

		bag = (GridBagLayout) getLayout();
		c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		// Set before addSubpanels, which reads it through getTool. Because addSubpanels is called
		// from this constructor, a subclass override runs before the subclass's own field
		// initializers.
		this.tool = tool;

		// Starting at -1 means the first c.gridy++ puts the name field on row 0.
		c.gridy = -1;
		addSubpanels();

		// REVIEW we should think about if these steps are necessary.
		setVisible(true);
	}

	protected void addNamePanel() {
		nameField = new TextFieldPanel("Name ", getTool().getName());
		nameField.setMnemonic('N');
		// Each text change renames the tool at once; there is no separate apply step.
		nameField.addTextFieldListener(new TextFieldListener() {
			public void textChanged() {
				getTool().setName(nameField.getText());
			}
		});
		c.gridx = 0;
		c.gridy++;
		c.weightx = 1;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		bag.setConstraints(nameField, c);
		add(nameField);
	}

	/**
	 * Subpanels are added by repeatedly setting the current insertion point
	 * (<CODE>gridx</CODE> and <CODE>gridy</CODE>) and then setting the
	 * constraints (<CODE>gbc</CODE>) for the subpanel that will make up
	 * that insertion point. Once that's done, simply use <CODE>add</CODE>
	 * to add the subpanel.
	 *     <p>
	 * Make sure to call <CODE>super.addSubpanels</CODE> to create the
	 * basic structure and allow room for your tool-specific content.
	 */
	protected void addSubpanels() {
		addNamePanel();
	}

	public Tool getTool() {
		return tool;
	}
}
