/*
 * Collects labels from operand SetComponents. A set whose contained type differs from the starting
 * set's is skipped unless the dictionary allows mixed sets, and its label goes to a separate list.
 */
package wizard.rule;

import java.util.Vector;

/**
 * Class used for producing a vector of the labels in an operand SetComponents.
 */
public class OperandRetriever extends LabelRetriever {

  protected boolean allowMixedSets;

  protected Class typeContained;

  protected Vector labelsOfWrongType;

  public OperandRetriever(SetComponent setComponent) {
    super(setComponent);
    this.allowMixedSets = setComponent.getRule().getDictionary().getAllowMixedSets();
    // Leaves marker at the nearest ancestor that is not a SetComponent, or null.
    while (marker instanceof SetComponent) {
      marker = marker.getParent();
    }

    if (setComponent == null) {
      this.typeContained = null;
    }
    else {
      this.typeContained = setComponent.getTypeContained();
    }
    labelsOfWrongType = new Vector();
  }

  public Vector getLabelsOfWrongType() {
    return labelsOfWrongType;
  }

  public Object visitSetComponent(SetComponent setComponent) {
    // With a null marker, every set is accepted regardless of type.
    if (allowMixedSets || marker == null ||
        setComponent.getTypeContained() == typeContained) {
      return super.visitSetComponent(setComponent);
    }
    else {
      String label = setComponent.getLabel();
      // Empty labels are not recorded.
      if (!label.equals("")) {
        labelsOfWrongType.addElement(label);
      }
      return null;
    }
  }
}
