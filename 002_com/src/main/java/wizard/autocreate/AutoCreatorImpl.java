package wizard.autocreate;

import com.ellelia.app.App;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.ParentComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Base of the auto-creators: a window where the user pastes a sample, and helpers that add the
 * rule components for the properties of a dictionary node. A subclass turns the sample into the
 * rule's head component (createHead); the rule then opens in the rule viewer.
 */
public abstract class AutoCreatorImpl implements AutoCreator {

	/** The dictionary the rules are made for. */
	protected NodeDictionary dictionary;

	protected JDialog gui = null;
	protected JTextArea sampleArea;

	public AutoCreatorImpl(NodeDictionary dict) {
		dictionary = dict;
	}

	/**
	 * Builds the head component of rule from the sample.
	 */
	public abstract NodeComponent createHead(String sample, Rule rule)
			throws InterruptedException, AutoCreateFailedException;

	/**
	 * Makes a new rule for the app's target language and complexity from the sample and opens it
	 * in the viewer. A failure is shown to the user and leaves the open rule as it was.
	 */
	protected void createRule(String sample) {
		WizardApp app = WizardApp.getWizardApp();
		Rule rule = new Rule(app.getDictionary(), app.getTargetLanguage(), app.getTargetComplexity());
		try {
			NodeComponent head = createHead(sample, rule);
			if (head == null) {
				throw new AutoCreateFailedException(WizardConstants.get("could.not.parse"));
			}
			rule.setHead(head);
			app.getWizardConsole().openRule(rule);
			app.showDetails = true;
		}
		catch (AutoCreateFailedException e) {
			App.showMessage(e.getMessage(), 1);
		}
		catch (InterruptedException e) {
			App.showMessage(null);
		}
	}

	public void showGui() {
		if (gui == null) {
			gui = new JDialog(App.getApp().getConsole(), WizardConstants.get("auto.create.rules"));
			sampleArea = new JTextArea(12, 50);
			gui.getContentPane().add(new JScrollPane(sampleArea), BorderLayout.CENTER);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton create = new JButton(WizardConstants.get("create.rule"));
			create.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createRule(sampleArea.getText());
				}
			});
			buttons.add(create);
			JButton close = new JButton(WizardConstants.get("cancel"));
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeGui();
				}
			});
			buttons.add(close);
			gui.getContentPane().add(buttons, BorderLayout.SOUTH);
			gui.pack();
			gui.setLocationRelativeTo(gui.getOwner());
		}
		gui.setVisible(true);
	}

	public void removeGui() {
		if (gui != null) {
			gui.dispose();
			gui = null;
		}
	}

	/**
	 * Adds a query for the named property to component and returns its value component, or null
	 * when the component's types have no such property.
	 */
	public static RuleComponent addProperty(ParentComponent component, String name) {
		Property prop = component.lookupCommonProperty(name);
		if (prop == null) {
			return null;
		}
		return component.addQuery(prop);
	}

	/**
	 * Adds the named property, which must be of the kind of cls.
	 * @param type the node type of component, named in the error message
	 */
	private static RuleComponent addProperty(NodeComponent component, AnyNode type, String name,
			Class cls) throws InvalidDictionaryException {
		Property prop = component.lookupCommonProperty(name);
		if (prop == null) {
			throw new InvalidDictionaryException((type == null ? component.toString() : type.getName())
					+ ": " + name);
		}
		RuleComponent comp = component.addQuery(prop);
		if (!cls.isInstance(comp)) {
			throw new InvalidDictionaryException((type == null ? component.toString() : type.getName())
					+ ": " + name);
		}
		return comp;
	}

	protected BooleanComponent addBooleanProperty(NodeComponent component, AnyNode type, String name)
			throws InvalidDictionaryException {
		return (BooleanComponent) addProperty(component, type, name, BooleanComponent.class);
	}

	protected StringComponent addStringProperty(NodeComponent component, AnyNode type, String name)
			throws InvalidDictionaryException {
		return (StringComponent) addProperty(component, type, name, StringComponent.class);
	}

	protected NumberComponent addNumberProperty(NodeComponent component, AnyNode type, String name)
			throws InvalidDictionaryException {
		return (NumberComponent) addProperty(component, type, name, NumberComponent.class);
	}

	protected NodeComponent addNodeProperty(NodeComponent component, String name)
			throws InvalidDictionaryException {
		return (NodeComponent) addProperty(component, null, name, NodeComponent.class);
	}

	/**
	 * Sets a pattern that matches the whole text.
	 * @see #setPattern(StringComponent, String, boolean, boolean, boolean)
	 */
	protected void setPattern(StringComponent comp, String text, boolean negate, boolean literal) {
		setPattern(comp, text, negate, literal, true);
	}

	/**
	 * Sets the pattern of comp from a piece of the sample.
	 * @param negate the rule matches values that do not fit the pattern
	 * @param literal the text is matched as written: regular expression characters are escaped
	 * @param whole the pattern must match the whole value; otherwise it may match any part of it
	 */
	protected void setPattern(StringComponent comp, String text, boolean negate, boolean literal,
			boolean whole) {
		if (literal) {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
					b.append('\\');
				}
				b.append(c);
			}
			text = b.toString();
		}
		if (!whole) {
			text = ".*" + text + ".*";
		}
		comp.setPattern(text);
		comp.setNegatePattern(negate);
	}
}
