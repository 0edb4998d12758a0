/*
 * Edits the regular expression and its negation flag on a StringComponent, in a dialog parented to
 * the application console. The console is disabled while the dialog is open. The pattern text is
 * applied only on OK or Enter, but the Negate checkbox writes to the component on every change.
 * Cancel therefore discards pattern edits but keeps any toggled negation.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.regex.RegularExpression;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wizard.rule.StringComponent;

public class ModifyStringDialog extends JDialog {
    protected StringComponent sc;

    protected RuleViewer ruleViewer;

    protected JCheckBox negate;

    TextFieldPanel pattern;

    /**
     * Positions the dialog relative to the triggering mouse event; the two-argument constructor
     * centres it instead.
     */
    public ModifyStringDialog(final MouseEvent p, final StringComponent sc, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Modify String");
        App.getApp().getConsole().setEnabled(false);
        // Closing from the window frame bypasses the buttons, so the console must be re-enabled
        // here as well.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(p, sc, ruleViewer);
    }

    public ModifyStringDialog(final StringComponent sc, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Modify String");
        App.getApp().getConsole().setEnabled(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(null, sc, ruleViewer);
    }

    private void init(final MouseEvent p, final StringComponent sc, final RuleViewer ruleViewer) {
        this.sc = sc;
        this.ruleViewer = ruleViewer;
        // The component holds a compiled RegularExpression. Its toString() supplies the field
        // text, and a missing pattern shows as an empty field.
        RegularExpression pat = this.sc.getPattern();
        pattern = new TextFieldPanel("Regexp", pat == null ? "" : pat.toString());
        pattern.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                okAction();
            }
        });
        getContentPane().add("North", pattern);
        negate = new JCheckBox("Negate", this.sc.getNegatePattern());
        // Pushes each checkbox change straight into the component rather than waiting for OK, so
        // the flag is already set when the dialog closes by any route.
        negate.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                ModifyStringDialog.this.sc.setNegatePattern(negate.isSelected());
            }
        });
        getContentPane().add("Center", negate);

        Container bottom = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                okAction();
            }
        });
        bottom.add(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        bottom.add(cancel);
        getContentPane().add("South", bottom);
        pack();
        setResizable(false);
        // A null event means the two-argument constructor was used, so the dialog is centred over
        // the console.
        if (p == null) {
            DialogUtil.centerDialog(App.getApp().getConsole(), this);
        } else {
            DialogUtil.positionDialog(p, this);
        }
    }

    /**
     * Shared by Enter in the text field and the OK button. The raw text goes to setPattern, which
     * is given a string, not a compiled pattern. The viewer resize runs last, after disposal,
     * because the new pattern can change the node's width.
     */
    protected void okAction() {
        App.getApp().getConsole().setEnabled(true);
        sc.setPattern(pattern.getText());
        setVisible(false);
        dispose();
        ruleViewer.possibleResize();
    }
}
