package wizard.rule;

import java.util.Vector;

/**
 * Utility used to extract a selected Output's text.
 */
public class OutputTraversal extends RuleTraversal {

  /**
   * Vector of Strings corresponding to selected Output's text
   */
  protected Vector outputBodies;

  public OutputTraversal() {
    outputBodies = new Vector();
  }

  public Vector getOutputBodies() {
    return outputBodies;
  }

  /**
   * Visit leaf component - accumulating output bodies.
   * @param component Component being visited.
   * @return result of the inherited visit, or null if the component is not acted on
   */
  public Object visit(OutputComponent component) {
    Object returnVal = null;
    // Only components passed by action contribute, in visit order. Others are not passed to the
    // inherited visit and return null.
    if (action(component)) {
      outputBodies.addElement(component.getBody());
      returnVal = super.visit(component);
    }
    return returnVal;
  }
}
