package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.UniqueNameProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is a modal dialog around a ToolControl. The OK button's enabled state follows the control's
 * validity.
 */
public class ControlDialog extends ModalDialog implements ToolControlListener {

	/** as usual flag to indicate whether ok or cancel pressed */
	protected boolean applied = false;

	/** OK button */
	protected JButton ok = new JButton("OK");

	/** instance of ToolControl to render */
	protected ToolControl control;
	
	/** a decorative border panel */
	protected JPanel borderPanel = new JPanel(new BorderLayout());

	/** listener that keeps the OK button in step with the control's validity */
	private ToolControlListener validityListener;

    
    public ControlDialog(Frame parent, ToolControl tc) {
        super(parent, tc.tool.getName());
		control = tc;
		addListeners();
    }
	
	public ControlDialog(Dialog parent, ToolControl tc) {
		super(parent, tc.tool.getName());
		control = tc;
		addListeners();
    }

	/** adds a decorative outer border */
	public void addBorderPanel() {
		this.getContentPane().add(borderPanel);
	}

	/** creates and places the buttons */
	public void addButtons() {
		JPanel p = new JPanel();
		addOK(p);
		addCancel(p);
		borderPanel.add(BorderLayout.SOUTH, p);
	}

	public void addCancel(Container parent) {
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		parent.add(cancel);
	}

	/** adds the control */
	public void addControl() {
		borderPanel.add(BorderLayout.CENTER, control);
	}

	/** adds listeners to the buttons and control */
	protected void addListeners() {
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		control.addToolControlListener(validityListener = new ToolControlListener() {
			public void isValid(boolean valid) {
				ok.setEnabled(valid);
			}
		});
	}

	public void addOK(Container parent) {
		parent.add(ok);
		// OK starts in the control's current validity; later changes arrive through
		// isValid(boolean).
		ok.setEnabled(control.isValid());
	}

	/**
	 * applied becomes true only through OK. Cancel disposes without setting it.
	 */
	public void apply() {
		applyControl();
		applied = true;
		dispose();
	}

	protected void applyControl() {
		control.apply();
	}

	/** trivializes reflection code */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/** initializes everything and packs */
	public void init() {
		addBorderPanel();
		addControl();
		addButtons();
		pack();
	}

	public void isValid(boolean b) {
		ok.setEnabled(b);
	}

	/**
	 * This is resolved once on the first showDialog and then reused.
	 */
	static Class uniqueToolNameProviderClass;

	/** initializes and makes visible making sure to drop references on destroy */
	public void showDialog(final ActionListener onOk) {
		control.addToolControlListener(this);
		control.setUniqueNameProvider(
				(UniqueNameProvider)App.getAppFeature(
						(uniqueToolNameProviderClass != null) ?
						uniqueToolNameProviderClass :
						(uniqueToolNameProviderClass = loadClass("com.ellelia.tool.UniqueToolNameProvider"))));
        // Order matters: border panel, then control in the center, then buttons in the south, then
        // pack.
        init();
		DialogUtil.centerDialog(getOwner(), this);
		if (onOk != null) {
			// This is a one-shot: the listener removes itself after the first OK, so onOk runs at
			// most once per showDialog.
			ActionListener listen = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOk.actionPerformed(e);
					ok.removeActionListener(this);
				}
			};
			ok.addActionListener(listen);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				control.setUniqueNameProvider(null);
				control.removeToolControlListener(ControlDialog.this);
				control.removeToolControlListener(validityListener);
				removeWindowListener(this);
			}
		});
		super.show();
	}
}
