/*
 * A preferences panel that chooses how a WebBrowser opens pages, edits the command line for each
 * non-automatic mode, and sets whether DDE is used. The constructor copies the browser's three
 * argument lists, so edits made through the shared ArgvControl stay local until apply() writes
 * them back together with the selected type and the DDE flag. Every radio-button change runs
 * updateStatus(), which points the command control at the selected mode's Argv and forces or frees
 * the DDE checkbox, keeping the user's last free choice in origDDE. hasDDESupport is read in the
 * constructor, so it must be set before any panel is built.
 */
package com.ellelia.help;

import com.ellelia.app.App;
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

public class BrowserConfiguration extends PreferencesPanel {

	/**
	 * Source of the initial settings and target of apply().
	 */
	WebBrowser browser;

	JRadioButton automatic;
	JRadioButton netscape;
	JRadioButton explorer;
	JRadioButton other;
	JCheckBox useDDE;
	/**
	 * Static and false unless set elsewhere; when false the automatic and explorer buttons are
	 * disabled and useDDE stays null.
	 */
	public static boolean hasDDESupport;

	/**
	 * Checkbox value the user last chose while it was enabled, restored when leaving a mode that
	 * forces the box.
	 */
	boolean origDDE;
	/**
	 * One editor shared by all modes; updateStatus swaps which Argv it edits.
	 */
	ArgvControl command;

	Argv autoArgv; //always empty
	/**
	 * Working copies; apply() hands these same objects to the browser.
	 */
	Argv netscapeArgv;
	Argv explorerArgv;
	Argv otherArgv;

	public BrowserConfiguration(WebBrowser browser) {
		super(new GridBagLayout());
		this.browser = browser;

		GridBagLayout gridbag = (GridBagLayout)getLayout();
		GridBagConstraints gridb = new GridBagConstraints();
		gridb.insets.left = 2;
		gridb.insets.right = 2;
		gridb.insets.top = 2;
		gridb.insets.bottom = 2;

		JPanel panel = null;

		panel = new JPanel();
		panel.setBorder(new TitledBorder(null, HelpConstants.get("browser"),
									   TitledBorder.LEFT,
									   TitledBorder.TOP));

		ButtonGroup group = new ButtonGroup();
		automatic = new JRadioButton(HelpConstants.get("automatic"));
		automatic.setMnemonic('A');
		netscape = new JRadioButton(HelpConstants.get("netscape.navigator"));
		netscape.setMnemonic('N');
		explorer = new JRadioButton(HelpConstants.get("internet.explorer"));
		explorer.setMnemonic('E');
		other = new JRadioButton(HelpConstants.get("other"));
		other.setMnemonic('O');

		// Added to the buttons only at the end of the constructor, so the setSelected calls below
		// cannot run updateStatus before command exists.
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateStatus();
			}
		};

		// Automatic and Explorer modes rely on DDE.
		if(!hasDDESupport) {
			automatic.setEnabled(false);
			explorer.setEnabled(false);
		}

		group.add(automatic);
		group.add(netscape);
		group.add(explorer);
		group.add(other);

		panel.add(automatic);
		panel.add(netscape);
		panel.add(explorer);
		panel.add(other);

		autoArgv = new Argv();

		// Copied so edits do not reach the browser unless apply() runs.
		netscapeArgv = browser.getArgs(WebBrowser.BROWSER_NETSCAPE).getCopy();
		explorerArgv = browser.getArgs(WebBrowser.BROWSER_EXPLORER).getCopy();
		otherArgv = browser.getArgs(WebBrowser.BROWSER_OTHER).getCopy();

		switch (browser.getType()) {
			case WebBrowser.BROWSER_AUTOMATIC:
				automatic.setSelected(true);
				break;
			case WebBrowser.BROWSER_NETSCAPE:
				netscape.setSelected(true);
				break;
			case WebBrowser.BROWSER_EXPLORER:
				explorer.setSelected(true);
				break;
			case WebBrowser.BROWSER_OTHER:
				other.setSelected(true);
				break;
		}

		gridb.gridx = 0;
		gridb.gridy = 0;
		gridb.fill = GridBagConstraints.BOTH;
		gridb.weightx = 1;
		gridbag.setConstraints(panel, gridb);
		add(panel);

		gridb.gridy++;
		gridb.fill = GridBagConstraints.HORIZONTAL;
		// Built after a button is selected, because getCurrentArgv throws when none is.
		command = new ArgvControl(getCurrentArgv(), "Command");
		gridbag.setConstraints(command, gridb);
		add(command);

		panel = new JPanel(new FlowLayout());
		panel.setBorder(new EtchedBorder());
		panel.add(new JLabel(HelpConstants.get("use.in.place.of.url")));
		panel.add(new JLabel(HelpConstants.get("to.be.used.when.invoking.the.browser")));
		gridb.gridy++;
		gridb.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(panel, gridb);
		add(panel);

		// Seeded even without DDE support; updateStatus only reads it when the checkbox exists.
		origDDE = browser.useDDE;
		if(hasDDESupport) {
			gridb.gridy++;
			useDDE = new JCheckBox(HelpConstants.get("use.dde"),
								   browser.useDDE);
			useDDE.setMnemonic('U');
			gridbag.setConstraints(useDDE, gridb);
			add(useDDE);
		} else {
			useDDE = null;
		}

		// Syncs the command control and checkbox with the initial selection.
		updateStatus();

		automatic.addItemListener(listener);
		netscape.addItemListener(listener);
		explorer.addItemListener(listener);
		other.addItemListener(listener);
	}

	public BrowserConfiguration() {
		this(App.getApp().getBrowser());
	}

	/**
	 * With no checkbox, browser.useDDE is left as it was; in automatic mode the forced checkbox
	 * makes this write true.
	 */
	public void apply() {
		if(useDDE != null) {
			browser.useDDE = useDDE.isSelected();
		}

		browser.setArgs(WebBrowser.BROWSER_NETSCAPE, netscapeArgv);
		browser.setArgs(WebBrowser.BROWSER_EXPLORER, explorerArgv);
		browser.setArgs(WebBrowser.BROWSER_OTHER, otherArgv);

		if (automatic.isSelected()) {
			browser.setType(WebBrowser.BROWSER_AUTOMATIC);
		} else if (netscape.isSelected()) {
			browser.setType(WebBrowser.BROWSER_NETSCAPE);
		} else if (explorer.isSelected()) {
			browser.setType(WebBrowser.BROWSER_EXPLORER);
		} else if (other.isSelected()) {
			browser.setType(WebBrowser.BROWSER_OTHER);
		}
	}

	/**
	 * Requires one selected button; the group allows at most one.
	 */
	Argv getCurrentArgv() {
		if (automatic.isSelected()) {
			return autoArgv;
		}
		else if (netscape.isSelected()) {
			return netscapeArgv;
		}
		else if (explorer.isSelected()) {
			return explorerArgv;
		}
		else if (other.isSelected()) {
			return otherArgv;
		}
		else {
			throw new UnreachableCodeException();
		}
	}

	/**
	 * Saves origDDE only while the box is enabled, so a forced value never overwrites it. Example:
	 * user unchecks DDE under netscape, picks automatic (origDDE=false, box true and disabled),
	 * picks other (box stays disabled, origDDE unchanged, box false), then picks netscape (box
	 * enabled and restored to false).
	 */
	void updateStatus() {
		if (automatic.isSelected()) {
			if(useDDE != null) {
				if(useDDE.isEnabled()) {
					origDDE = useDDE.isSelected();
				}
				useDDE.setSelected(true);
				useDDE.setEnabled(false);
			}
			// Automatic mode has no command line, so the editor is disabled and shows the empty
			// autoArgv.
			command.setEnabled(false);
			command.setArgv(autoArgv);
		}
		else if (netscape.isSelected()) {
			if(useDDE != null) {
				if(!useDDE.isEnabled()) {
					useDDE.setSelected(origDDE);
					useDDE.setEnabled(true);
				}
			}
			command.setEnabled(true);
			command.setArgv(netscapeArgv);
		}
		else if (explorer.isSelected()) {
			if(useDDE != null) {
				if(!useDDE.isEnabled()) {
					useDDE.setSelected(origDDE);
					useDDE.setEnabled(true);
				}
			}
			command.setEnabled(true);
			command.setArgv(explorerArgv);
		}
		else if (other.isSelected()) {
			if(useDDE != null) {
				if(useDDE.isEnabled()) {
					origDDE = useDDE.isSelected();
				}
				useDDE.setSelected(false);
				useDDE.setEnabled(false);
			}
			command.setEnabled(true);
			command.setArgv(otherArgv);
		}
	}
}
