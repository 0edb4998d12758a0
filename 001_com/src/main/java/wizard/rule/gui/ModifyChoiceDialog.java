/*
 * Lets the user choose which of a choice property's options a ChoiceComponent holds. The
 * constructor disables the console and builds a grid of check boxes, one per option, pre-checking
 * those that match the component's current values ignoring case. OK writes the checked labels, in
 * option order, into the component and asks the viewer to resize. Cancel and window closing only
 * re-enable the console, which stays disabled until one of these three paths runs.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import wizard.node.ChoiceProperty;
import wizard.rule.ChoiceComponent;

public class ModifyChoiceDialog extends JDialog 
{
	protected ChoiceComponent cc;
	protected RuleViewer ruleViewer;

	/**
	 * Check boxes in the same order as the property's options; the OK listener reads them back in
	 * that order.
	 */
	Vector			choices;


  /**
   * This form positions the dialog relative to the mouse event, while the other constructor passes
   * null and so centres it.
   */
  public ModifyChoiceDialog(MouseEvent event, ChoiceComponent c, RuleViewer ruleViewer) {
    super (App.getApp().getConsole(), "Modify Choices");

	// Disabling the console keeps the user in this dialog, so every way of closing it must
	// re-enable the console.
	App.getApp().getConsole().setEnabled (false);
	addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				App.getApp().getConsole().setEnabled (true);
				dispose();
            }
        });

    init(event, c, ruleViewer);
  }
  
  public ModifyChoiceDialog(ChoiceComponent c, RuleViewer ruleViewer) {
    super (App.getApp().getConsole(), "Modify Choices");

	App.getApp().getConsole().setEnabled (false);
	addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				App.getApp().getConsole().setEnabled (true);
				dispose();
            }
        });

    init(null, c, ruleViewer);
  }
  
  private void init(MouseEvent event, ChoiceComponent c, RuleViewer viewer) {
    cc = c;
	ruleViewer = viewer;

    ActionListener alOK = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
	  	int     cnt;
		int     i;
		String		strarr[];
		
		App.getApp().getConsole().setEnabled (true);
		App.showMessage(null);

        // collect the selected choices into an array
        cnt = 0;
		// The first pass counts the checked boxes so the array is sized exactly, and the second
		// pass fills it. With no box checked, setValues gets an empty array rather than null.
		for (Enumeration e1 = choices.elements(); e1.hasMoreElements();) {
	   		JCheckBox cb = (JCheckBox) e1.nextElement();
			if (cb.isSelected())  cnt++;
		}
		        
	  	i = 0;
	  	strarr = new String[cnt];
	  	for (Enumeration e1 = choices.elements(); e1.hasMoreElements();) {
	   		JCheckBox cb = (JCheckBox) e1.nextElement();
	   		if (cb.isSelected())  strarr[i++] = cb.getText();
	 	}
	 	cc.setValues(strarr);
		
        ModifyChoiceDialog.this.setVisible(false);
        ModifyChoiceDialog.this.dispose();

	  	// Runs after the component has its new values, so the viewer can remeasure it for the
	  	// changed content.
	  	ModifyChoiceDialog.this.ruleViewer.possibleResize();
      }
    };

    
	// May be null when the component has no values yet; the matching loop below guards for that.
	String strarr[] = cc.getValues();

  	choices = new Vector();
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets.left = 2;
	gbc.insets.right = 2;
	gbc.insets.top = 2;
	gbc.insets.bottom = 2;
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;

  	// The cast requires the component's property to be a ChoiceProperty; any other type throws
  	// ClassCastException.
  	String sarray[] = ((ChoiceProperty)cc.getProperty()).getChoices();
	JPanel pl = new JPanel(gbl);
	pl.setBorder(new TitledBorder("Choices"));
	// gridx starts at -1 so the first increment places the first box in column 0, and wrapping
	// after column 2 gives three per row. For example, five options land at (0,0), (1,0), (2,0),
	// (0,1), (1,1).
	gbc.gridx = -1;
	gbc.gridy = 0;
	for (int i=0;i<sarray.length;i++) {
  		String s = sarray[i];
    	JCheckBox cb = new JCheckBox (s);
		choices.addElement (cb);
		
		gbc.gridx++;
		if (gbc.gridx > 2) {
			gbc.gridx = 0;
			gbc.gridy++;
		}

		if (strarr != null) {
			for (int j=0;j<strarr.length;j++) {
		  		// Matching ignores case and stops at the first hit, since one match is enough to
		  		// check the box.
		  		if (strarr[j].equalsIgnoreCase(s)) {
		    		cb.setSelected(true);
		    		break;
		  		}
			}
		}
			
		gbl.setConstraints(cb, gbc);
		pl.add(cb);
	}
    getContentPane().add ("North", pl);
  
  
  
    // create a horizontal button panel
    Container panel = new JPanel();

    JButton button = new JButton ("OK");
    button.addActionListener (alOK);
    panel.add (button);

    button = new JButton ("Cancel");
    button.addActionListener (new ActionListener () {
      public void actionPerformed(ActionEvent ae) {
	        App.getApp().getConsole().setEnabled (true);
	        ModifyChoiceDialog.this.setVisible(false);
	        ModifyChoiceDialog.this.dispose();
      }
    });
    panel.add (button);

    getContentPane().add ("South", panel);

    // pack runs before positioning so the dialog's final size is known when it is placed.
    pack();
    setResizable(false);
    if (event == null)  App.centerDialog(this);
    else DialogUtil.positionDialog(event, this);
  }
}
