/*
 * Builds the preferences page for the rule viewer's horizontal and vertical pixel spacing. Each
 * value has a text field and a slider, bounded by limits read from the viewer UI at construction.
 * Moving a slider copies its value into the field; reset writes the defaults into both the fields
 * and the sliders. The fields are what counts: isOkToClose parses and range-checks them into
 * temporary values, and apply writes back only changed ones and asks the viewer to resize.
 */
package wizard.rule.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wizard.WizardConstants;

public class DefaultUIPanel extends PreferencesPanel {

    DefaultRuleViewerUI ui;
    JTextField horizontalInput;
    JTextField verticalInput;
    JSlider horizontalSlider;
    JSlider verticalSlider;
    JPanel spacePanel;
    JButton resetButton;

    /**
     * Hold the last values that passed isOkToClose; apply reads them right after that check.
     */
    private int tempHorizontalValue = 0;
    private int tempVerticalValue = 0;

    /**
     * The slider bounds, also the inclusive range accepted by isOkToClose, fixed at construction.
     */
    private final int h_min;
    private final int h_max;
    private final int v_min;
    private final int v_max;

    DefaultUIPanel(DefaultRuleViewerUI ui) {

        super(new GridBagLayout());
        this.ui = ui;
        h_min = this.ui.getHorizontalMin();
        h_max = this.ui.getHorizontalMax();
        v_min = this.ui.getVerticalMin();
        v_max = this.ui.getVerticalMax();

        // This layout is also given to spacePanel and fetched again as spaceLayout, so all three
        // names refer to one GridBagLayout that stores constraints for every child here.
        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints gbs = new GridBagConstraints();
        gbs.insets.left = 10; gbs.insets.right = 10;
        gbs.insets.top = 40; gbs.insets.bottom = 40;
        gbs.weightx = 0;
        gbs.weighty = 1;
        gbs.gridwidth = GridBagConstraints.REMAINDER;
        gbs.gridheight = 1;
        horizontalSlider = new JSlider(h_min, h_max, this.ui.getHorizontalSpace());
        verticalSlider = new JSlider(v_min, v_max, this.ui.getVerticalSpace());
        spacePanel = new JPanel(layout);
        spacePanel.setBorder(new TitledBorder(WizardConstants.get("pixel.spacing")));
        // now add pane components
        GridBagLayout spaceLayout = (GridBagLayout) getLayout();
        GridBagConstraints gbsSpace = new GridBagConstraints();
        horizontalInput = new JTextField(Integer.toString(this.ui.getHorizontalSpace()), 2);
        ClipboardUtil.addMenu(horizontalInput);
        verticalInput = new JTextField(Integer.toString(this.ui.getVerticalSpace()), 2);
        ClipboardUtil.addMenu(verticalInput);
        horizontalInput.setHorizontalAlignment(JTextField.RIGHT);
        verticalInput.setHorizontalAlignment(JTextField.RIGHT);
        JLabel horizontalLabel = new JLabel(WizardConstants.get("horizontal"));
        JLabel verticalLabel = new JLabel(WizardConstants.get("vertical"));
        resetButton = new JButton(WizardConstants.get("reset.to.default"));
        //------------------------- horizontal ui-----------------------------//
        gbsSpace.insets = new Insets(2, 2, 2, 2);
        // horizontal label
        gbsSpace.anchor = GridBagConstraints.EAST;
        // setConstraints stores a copy of gbsSpace, so later changes to anchor or gridwidth affect
        // only components added afterwards.
        spaceLayout.setConstraints(horizontalLabel, gbsSpace);
        spacePanel.add(horizontalLabel);
        // horizontal input
        gbsSpace.anchor = GridBagConstraints.WEST;
        spaceLayout.setConstraints(horizontalInput, gbsSpace);
        spacePanel.add(horizontalInput);
        // horizontal slidler
        gbsSpace.gridwidth = GridBagConstraints.REMAINDER;
        // REMAINDER makes the slider the last cell of its row, so the vertical controls start a
        // new row.
        spaceLayout.setConstraints(horizontalSlider, gbsSpace);
        spacePanel.add(horizontalSlider);
        //---------------------- vertical ui----------------------------------//
        gbsSpace.gridwidth = 1;
        //* vertical label */
        gbsSpace.anchor = GridBagConstraints.EAST;
        // gridwidth is set back to 1 here, so the label and the field each take one cell again.
        spaceLayout.setConstraints(verticalLabel, gbsSpace);
        spacePanel.add(verticalLabel);
        //* vertical input  */
        gbsSpace.anchor = GridBagConstraints.WEST;
        spaceLayout.setConstraints(verticalInput, gbsSpace);
        spacePanel.add(verticalInput);
        //* vertical slider  */
        gbsSpace.gridwidth = GridBagConstraints.REMAINDER;
        spaceLayout.setConstraints(verticalSlider, gbsSpace);
        spacePanel.add(verticalSlider);
        //* insert reset button  */
        gbsSpace.anchor = GridBagConstraints.CENTER;
        // gridwidth is still REMAINDER, so the reset button takes its own centred row.
        layout.setConstraints(resetButton, gbsSpace);
        spacePanel.add(resetButton);

        gbs.gridwidth = GridBagConstraints.REMAINDER;
        gbs.gridheight = 1;
        gbs.fill = GridBagConstraints.BOTH;
        gbs.weightx = 1;
        layout.setConstraints(spacePanel, gbs);
        add(spacePanel);

        //--------------------------------- listeners ---------------------------------//
        horizontalSlider.addChangeListener(new ChangeListener() {
            // Fires on every value change, including setValue from reset, keeping the field equal
            // to the slider.
            public void stateChanged(ChangeEvent ce) {
                JSlider target = (JSlider) ce.getSource();
                horizontalInput.setText(Integer.toString(target.getValue()));
            }
        });
        verticalSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                JSlider target = (JSlider) ce.getSource();
                verticalInput.setText(Integer.toString(target.getValue()));
            }
        });
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Sets the fields directly as well as the sliders; the slider listeners then write
                // the same values again.
                horizontalInput.setText(Integer.toString(DefaultUIPanel.this.ui.getHorizontalSpaceDefault()));
                verticalInput.setText(Integer.toString(DefaultUIPanel.this.ui.getVerticalSpaceDefault()));
                horizontalSlider.setValue(DefaultUIPanel.this.ui.getHorizontalSpaceDefault());
                verticalSlider.setValue(DefaultUIPanel.this.ui.getVerticalSpaceDefault());
            }
        });
    }

    /**
     * Nothing is applied if either field fails the check. Example: current spacing 10 and 8 with
     * fields 12 and 8 calls only setHorizontalSpace(12) and then one possibleResize.
     */
    public void apply() {

        if (isOkToClose()) {
            boolean changed = false;
            if (tempHorizontalValue != ui.getHorizontalSpace()) {
                changed = true;
                ui.setHorizontalSpace(tempHorizontalValue);
            }
            if (tempVerticalValue != ui.getVerticalSpace()) {
                changed = true;
                ui.setVerticalSpace(tempVerticalValue);
            }
            if (changed) {
                ui.viewer.possibleResize();
            }
        }
    }

    /**
     * Checks both fields even when the first fails, so two errors can appear in turn. Only
     * accepted values overwrite the temporary fields; a rejected one leaves the earlier value in
     * place.
     */
    public boolean isOkToClose() {
        boolean ok = true;

        try {
            int temp = Integer.parseInt(horizontalInput.getText());
            if (temp < h_min || temp > h_max) {
                // Out-of-range input goes to the same catch as unparsable text and shares its
                // message.
                throw new NumberFormatException();
            } else {
                tempHorizontalValue = temp;
            }
        }
        catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(null, WizardConstants.get("enter.horizontal") + range(h_min, h_max), "", JOptionPane.ERROR_MESSAGE);
            ok = false;
        }
        try {
            int temp = (new Integer(verticalInput.getText())).intValue();
            if (temp < v_min || temp > v_max) {
                throw new NumberFormatException();
            } else {
                tempVerticalValue = temp;
            }
        }
        catch (NumberFormatException f) {
            JOptionPane.showMessageDialog(null,
                    WizardConstants.get("enter.horizontal") + range(v_min, v_max), "", JOptionPane.ERROR_MESSAGE);
            ok = false;
        }
        return ok;
    }

    /**
     * For example, range(5, 40) returns " (5-40)", which is appended to the error text.
     */
    protected String range(int min, int max) {
        return " (".concat(Integer.toString(min)).
                concat("-").concat(Integer.toString(max)).concat(")");
    }
}
