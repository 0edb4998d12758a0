package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.JFrameWithIcon;
import COM.ellelia.util.Options;
import COM.ellelia.util.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;

/**
 * The frame of the Jcontract windows: the Jcontract icon, and bounds saved in the options under
 * the persist key when the window is closed.
 */
public class JContractFrame extends JFrameWithIcon
{
	private Options _options;
	private ImageIcon _icon;

	public JContractFrame(Options options)
	{
		super("", null, null);
		_options = options;
		setIconImage(getIcon().getImage());
		// After JFrameWithIcon's listener has put the bounds in the options.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) { _options.storeOptionsFile(); }
		});
	}

	public ImageIcon getIcon()
	{
		if (_icon == null) {
			_icon = Util.getImageIcon("jcontract/jcontract_icon.gif");
		}
		return _icon;
	}
}
