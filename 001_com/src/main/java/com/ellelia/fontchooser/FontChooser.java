/*
 * Builds a panel where a font is picked from a list of names, a list of sizes from 6 to 36, and
 * bold and italic check boxes, with a sample label showing the result. Every control has a
 * listener that rewrites the shared theFont field and then pushes it to the sample through
 * setSelectedFont, so getSelectedFont returns the latest combination. The constructor fills the
 * lists first and lays out the grid cells through one shared GridBagConstraints. Only then does it
 * select the starting name and size, which fires the list listeners.
 */
package com.ellelia.fontchooser;

import com.ellelia.gui.Console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main font chooser, which is just a panel with special layout.
 *
 * @see FontChooserDialog
 */


public class FontChooser extends JPanel {
	/**
	 * Current selection; replaced by every listener and read by getSelectedFont and
	 * setSelectedFont.
	 */
	Font theFont;
	Font[] allFonts;
	/**
	 * Point size kept apart so the name listener can rebuild a font at the chosen size; it is 0
	 * until the constructor copies it from the starting font.
	 */
	int size=0;
	/**
	 * Style bits from setFontStyle; they start at 0 (Font.PLAIN) whatever the starting font's
	 * style, which matches the unchecked boxes.
	 */
	int style=0;
	DefaultListModel
		fontNames = new DefaultListModel(),
		fontSizes = new DefaultListModel();
	JList
		nameList = new JList(fontNames),
		sizeList = new JList(fontSizes);
	JLabel sample = new JLabel("AaBbYyZz  ÀàÁáÞýßÿ");
	JCheckBox bold = new JCheckBox("Bold");
	JCheckBox italic = new JCheckBox("Italic");
	JTextField sizeField = new JTextField(10);
	JPanel topPanel, bottomPanel;
	GridBagLayout bag;
	GridBagConstraints constraints;
	Console console;

	public FontChooser(Font f, SystemFonts s) {
		// With no font given, the panel's own font is the starting point.
		if (f != null)
			theFont = f;
		else
			theFont = getFont();
		size = theFont.getSize();
		// Without a shared SystemFonts cache a new one is made, so the fonts are fetched from the
		// environment again.
		if (s == null) s = new SystemFonts();
		allFonts = s.getFonts();
		// Lists are filled and their listeners attached before layout, so the selections made at
		// the end of the constructor reach the listeners.
		initializeLists();
		setLayout(new BorderLayout());
		topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		bag = (GridBagLayout)topPanel.getLayout();
		constraints = new GridBagConstraints();
		constraints.insets.left = 2;
		constraints.insets.right = 2;
		constraints.insets.top = 2;
		constraints.insets.bottom = 2;
		// Order matters because every add method edits the same constraints object and any value
		// it does not reset carries over. For example, addSizes never sets fill and so inherits
		// BOTH from addNames. addSample must also run before bottomPanel is added below.
		addNames();
		addSizes();
		addStyles();
		addSample();
		// Selecting the name fires the name listener, which decodes it with the current style and
		// size; the name is always present because initializeLists adds it if missing. A starting
		// size outside 6 to 36 has no entry, so the size list stays unselected.
		nameList.setSelectedValue(theFont.getFontName(),true);
		sizeList.setSelectedValue(String.valueOf(size),true);
		add(topPanel,BorderLayout.CENTER);
		add(bottomPanel,BorderLayout.SOUTH);
	}

	/**
	 * Puts the "Font:" label in row 0 across columns 0 and 1, and the name list below it over rows
	 * 1 and 2; weighty 8 gives the list most of the spare height.
	 */
	private void addNames() {
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 2;
		constraints.weighty = 1;
		constraints.fill = constraints.BOTH;
		JLabel label = new JLabel("Font:");
		label.setHorizontalAlignment(JLabel.LEFT);
		bag.setConstraints(label,constraints);
		topPanel.add(label);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.gridheight = 2;
		constraints.weightx = 2;
		constraints.weighty = 8;
		constraints.fill = constraints.BOTH;
		JScrollPane pane = new JScrollPane(
						   nameList,
						   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
		bag.setConstraints(pane,constraints);
		// Preferred size grows with the starting point size; for example, size 12 gives 216 by 180
		// pixels.
		pane.setPreferredSize(new Dimension(size*18,size*15));
		topPanel.add(pane);
	}

	/**
	 * Puts the sample alone in the bottom panel; BorderLayout stretches it across, so only the
	 * preferred height of 100 counts.
	 */
	private void addSample() {
		bottomPanel = new JPanel(new BorderLayout());
		sample.setHorizontalAlignment(SwingConstants.CENTER);
		sample.setBorder(new TitledBorder(new LineBorder(Color.black),"Sample"));
		sample.setFont(theFont);
		sample.setPreferredSize(new Dimension(0,100));
		bottomPanel.add(sample,BorderLayout.CENTER);
	}

	/**
	 * Fills column 2 with the "Size:" label in row 0, the size field in row 1 and the size list in
	 * row 2, where weighty 7 gives the list the spare height.
	 */
	private void addSizes() {
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		JLabel label = new JLabel("Size:");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		bag.setConstraints(label,constraints);
		topPanel.add(label);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		sizeField.setText(String.valueOf(theFont.getSize()));
		// Disabled so it only echoes the list selection; the disabled text color keeps the number
		// black instead of greyed.
		sizeField.setEnabled(false);
		sizeField.setDisabledTextColor(Color.black);
		bag.setConstraints(sizeField,constraints);
		topPanel.add(sizeField);
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 7;
		constraints.fill = constraints.BOTH;
		JScrollPane pane = new JScrollPane(
						   sizeList,
						   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
		bag.setConstraints(pane,constraints);
		topPanel.add(pane);
	}

	/**
	 * Fills column 3 with the "Style:" label and the two boxes; fill is HORIZONTAL, so the NORTH
	 * anchor keeps the italic box at the top of its tall row 2.
	 */
	private void addStyles() {
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = constraints.BOTH;
		JLabel label = new JLabel("Style:");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		bag.setConstraints(label,constraints);
		topPanel.add(label);
		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weighty = 1;
		constraints.weighty = 1;
		constraints.fill = constraints.HORIZONTAL;
		// Each box recomputes the style from both boxes before refreshing the sample, so any mix
		// of the two comes out right.
		bold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setFontStyle();
				setSelectedFont();
			}
		});
		bag.setConstraints(bold,constraints);
		topPanel.add(bold);
		constraints.gridx = 3;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = constraints.HORIZONTAL;
		constraints.anchor = constraints.NORTH;
		italic.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setFontStyle();
				setSelectedFont();
			}
		});
		bag.setConstraints(italic,constraints);
		topPanel.add(italic);
	}

	public Font getSelectedFont() {
		return theFont;
	}

	private void initializeLists() {
		// build the list of font names, skipping bold/italic and dotted variants of names already listed
		for (int i=0; i<allFonts.length; i++) {
			String name = allFonts[i].getFontName();
			int idx1 = name.indexOf("Bold");
			int idx2 = name.indexOf("Italic");
			// which is the earlier of the "Bold" and "Italic" positions, ignoring -1, or -1 when
			// neither occurs. For "Serif Bold Italic", idx1 is 6 and idx2 is 11, so which is 6 and
			// the prefix is "Serif".
			int which = (idx1>idx2)
					? idx2==-1? idx1: idx2
					: idx1==-1? idx2: idx1;
			int idx3 = name.indexOf(".");
			// A variant is skipped only when its base name was already added, so the result
			// depends on the base name coming earlier in allFonts. The dotted prefix, for example
			// "Dialog" from "Dialog.bold", is compared without trimming.
			if (which!= -1 && fontNames.contains(name.substring(0,which).trim()) ||
			idx3!= -1 && fontNames.contains(name.substring(0,idx3)))
				continue;
			else
				fontNames.addElement(name);
		}
		// Makes sure the starting font's name is present so the constructor's setSelectedValue
		// finds it.
		if (!fontNames.contains(theFont.getFontName()))
			fontNames.addElement(theFont.getFontName());
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nameList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Decoding gives a font built from the name alone, so the stored style and size
				// are applied again to keep them when switching names.
				theFont = Font.decode((String)nameList.getSelectedValue());
				theFont = theFont.deriveFont(style,size);
				setSelectedFont();
			}
		});
		// initialize font size range
		for (int i=6; i<=36; i++)
			fontSizes.addElement(String.valueOf(i));
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Entries are the strings "6" to "36" built above, parsed back into the int size.
				size = Integer.parseInt((String)sizeList.getSelectedValue());
				sizeField.setText(String.valueOf(size));
				// The float overload changes only the size, keeping the current name and style.
				theFont = theFont.deriveFont((float)size);
				setSelectedFont();
			}
		});
	}

	/**
	 * Turns the two boxes into Font style bits (both checked gives BOLD | ITALIC) and applies
	 * them; deriveFont(int) keeps the size.
	 */
	private void setFontStyle() {
		if (bold.isSelected())
			if (italic.isSelected())
				style = Font.BOLD | Font.ITALIC;
			else
				style = Font.BOLD;
		else
			if (italic.isSelected())
				style = Font.ITALIC;
			else
				style = Font.PLAIN;
		theFont = theFont.deriveFont(style);
	}

	/**
	 * Pushes theFont to the sample label; listeners call it after each change.
	 */
	public void setSelectedFont() {
		sample.setFont(theFont);
		sample.updateUI();
		sample.repaint();
	}
}
