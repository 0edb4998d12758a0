/*
 * Shows a string rule component as a PlainBox. When the pattern is negated, the relationship text
 * gains the localized is.not phrase.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.WizardConstants;
import wizard.rule.StringComponent;

public class DefaultStringUI extends BasicStringUI implements Selectable {

    protected static final String isNot = WizardConstants.get("is.not");

    protected PlainBox box;
    protected StringComponent sc;

    public DefaultStringUI(RuleViewer parent, StringComponent sc, Drawer dr) {
        super(parent, sc, dr);
        this.sc = sc;
        box = new PlainBox(this);
    }


    public void doPaint(Graphics g, int baseOffsetX, int baseOffsetY) {
        // Draws the box raised by getLeftVertOffset from the node's absolute origin.
        box.paint(g, ox + baseOffsetX, oy + baseOffsetY - getLeftVertOffset());
    }

    public String getRelationshipText() {

        // When negated, a space and the is.not text are appended; otherwise the relationship is
        // returned unchanged.
        return sc.getNegatePattern() ? sc.getRelationship().concat(" " + isNot) : sc.getRelationship();
    }


    public void setDimensions(Graphics g) {
        super.setDimensions(g);
        box.setDimensions(g);
    }

    public String toString() {
        return component.toString();
    }
}
