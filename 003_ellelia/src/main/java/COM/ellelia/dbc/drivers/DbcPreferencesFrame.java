/*
 * Builds a two-column table from the keys of the DbcOptions, restores its bounds from
 * DbcPreferencesOptions and shows itself from the constructor. Button clicks reach
 * actionPerformed. Edits stay in the table model until save builds a checked copy of the options
 * and installs it. Both the Close button and the window's close box dispose the frame, so
 * windowClosed stores the bounds either way.
 */
package com.ellelia.dbc.drivers;

import COM.ellelia.util.ErrorMsgDialog;
import COM.ellelia.util.JFrameWithIcon;
import COM.ellelia.util.Options;
import COM.ellelia.util.Util;

import com.ellelia.dbc.DbcOptions;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The Jcontract Preferences window: one row per preference, whose value can be edited. Save
 * checks the changed values as dbc_preferences -set does and writes the preferences file;
 * Defaults fills in the default values; Close leaves without saving. The window's bounds are
 * kept in the dbc_preferences options (DbcPreferencesOptions).
 */
public class DbcPreferencesFrame extends JFrameWithIcon implements ActionListener
{
	private static final String BOUNDS_KEY = "DbcPreferencesFrame.Bounds";

	/**
	 * The baseline that save compares rows against. After each successful save it is replaced by
	 * the saved copy, so a later save only acts on edits made since then.
	 */
	private DbcOptions options;
	private String[] keys;
	private DefaultTableModel model;
	private JTable table;
	private JButton saveButton = new JButton("Save");
	private JButton defaultsButton = new JButton("Defaults");
	private JButton closeButton = new JButton("Close");

	public DbcPreferencesFrame(Frame parent, DbcOptions options)
	{
		super("Jcontract Preferences", Util.getImageIcon("jcontract/jcontract_icon.gif"), null);
		this.options = options;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Only the Value column can be edited. Key names must stay as they are, because save reads
		// them back from column 0 to build key=value pairs.
		model = new DefaultTableModel(new Object[] { "Preference", "Value" }, 0) {
			public boolean isCellEditable(int row, int column) { return column == 1; }
		};
		fill(options);
		table = new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(230);
		table.getColumnModel().getColumn(1).setPreferredWidth(250);

		JPanel buttons = new JPanel();
		buttons.add(saveButton);
		buttons.add(defaultsButton);
		buttons.add(closeButton);
		saveButton.addActionListener(this);
		defaultsButton.addActionListener(this);
		closeButton.addActionListener(this);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// windowClosed fires after dispose, both from the Close button and from the close box
		// under DISPOSE_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) { persistBounds(); }
		});

		// Saved bounds take priority. When parseBounds gives null, the frame opens at 520 by 480,
		// centred over the parent.
		Rectangle bounds = JFrameWithIcon.parseBounds(DbcPreferencesOptions.instance().getOption(BOUNDS_KEY));
		if (bounds != null) {
			setBounds(bounds);
		} else {
			setSize(520, 480);
			setLocationRelativeTo(parent);
		}
		setVisible(true);
	}

	private void fill(Options from)
	{
		// Row keys always come from the current options, while values come from the given options,
		// so Defaults shows the same rows with other values. A missing value shows as an empty
		// cell.
		keys = options.getKeys();
		model.setRowCount(0);
		for (int i = 0; i < keys.length; i++) {
			String value = from.getOption(keys[i]);
			model.addRow(new Object[] { keys[i], value == null ? "" : value });
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == saveButton) {
			save();
		} else if (src == defaultsButton) {
			// Defaults works on a clone, so options stays unchanged until Save. Rows that now
			// differ from options are then checked as edits.
			DbcOptions defaults = (DbcOptions) options.clone();
			defaults.resetToDefaults();
			fill(defaults);
		} else if (src == closeButton) {
			dispose();
		}
	}

	/**
	 * Writes the edited values; a value that dbc_preferences -set would refuse is reported and
	 * nothing is saved. Returns whether the preferences were saved.
	 */
	boolean save()
	{
		// An open cell editor keeps its text out of the model until it is stopped; without this
		// step, the value still being typed would be ignored.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		DbcOptions changed = (DbcOptions) options.clone();
		for (int i = 0; i < model.getRowCount(); i++) {
			String key = (String) model.getValueAt(i, 0);
			String value = String.valueOf(model.getValueAt(i, 1)).trim();
			String old = options.getOption(key);
			// Both sides are trimmed before comparing, and unchanged rows are neither checked nor
			// set. For example, a cell holding " 10 " against a stored "10" is skipped.
			if (value.equals(old == null ? "" : old.trim())) {
				continue;
			}
			String pair = key + "=" + value;
			// Each pair is checked against changed, which already holds the earlier edits. The
			// first failure stops the save before any option is installed.
			String msg = changed.checkPair(pair);
			if (msg != null) {
				new ErrorMsgDialog(this, key + ": " + ("CHECK_FATAL_ERROR".equals(msg) ? "unknown preference" : msg));
				return false;
			}
			changed.setPair(pair, false);
		}
		// Cache cleaning is only considered when DBC_JAVA_VISIBLE is set, and then only if the new
		// settings need it.
		if (DbcOptions.DBC_JAVA_VISIBLE && DbcOptions.settingRequiresCacheCleaning(changed) != null) {
			changed.cleanCache();
		}
		DbcOptions.resetOptionsTo(changed);
		options = changed;
		return true;
	}

	private void persistBounds()
	{
		DbcPreferencesOptions.instance().setOption(BOUNDS_KEY, JFrameWithIcon.formatBounds(getBounds()));
		DbcPreferencesOptions.storeOptions();
	}
}
