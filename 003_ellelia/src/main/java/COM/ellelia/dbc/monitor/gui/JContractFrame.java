package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.JFrameWithIcon;
import COM.ellelia.util.Options;
import COM.ellelia.util.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The frame of the Jcontract windows: the Jcontract icon, and bounds saved in the options under
 * the persist key when the window is closed.
 */
public class JContractFrame extends JFrame
{
	private Options _options;
	private String _persistBoundsKey;
	private ImageIcon _icon;

	public JContractFrame(Options options)
	{
		_options = options;
		setIconImage(getIcon().getImage());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) { persistBounds(); }
		});
	}

	public ImageIcon getIcon()
	{
		if (_icon == null) {
			_icon = Util.getImageIcon("jcontract/jcontract_icon.gif");
		}
		return _icon;
	}

	public void setPersistBoundsKey(String key)
	{
		_persistBoundsKey = key;
	}

	private void persistBounds()
	{
		if (_persistBoundsKey != null && _options != null && getWidth() > 0) {
			_options.setOption(_persistBoundsKey, JFrameWithIcon.formatBounds(getBounds()));
			_options.storeOptionsFile();
		}
	}
}
