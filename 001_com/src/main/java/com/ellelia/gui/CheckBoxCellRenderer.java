/*
 * A table cell renderer that shows a Boolean cell as a checkbox, reusing the one checkbox for
 * every cell.
 */
package com.ellelia.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer
    extends JCheckBox
    implements TableCellRenderer
{
    public CheckBoxCellRenderer()
    {
	super();
    }

    public Component getTableCellRendererComponent(JTable table,
						   Object value,
						   boolean isSelected,
						   boolean hasFocus,
						   int row,
						   int col)
    {
	// The value must be a non-null Boolean. Any other type throws ClassCastException, and null
	// throws NullPointerException.
	this.setSelected(((Boolean) value).booleanValue());
	return this;
    }
}
