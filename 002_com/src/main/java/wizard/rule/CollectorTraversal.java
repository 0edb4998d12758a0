package wizard.rule;

import java.util.Vector;

public class CollectorTraversal extends RuleTraversal {
    /**
     * Vector of labels of CollectorComponents
     */
    protected Vector labels = new Vector();
    /**
     * Number of Collectors encountered during traversal
     */
    protected int numberOfCollectors = 0;
    /**
     * Return a vector of  labels of CollectorComponents
     * encountered during traversal
     */
    public Vector getLabels() {
        return labels;
    }
    /**
     * Number of Collectors encountered during traversal
     */
    public int getNumberOfCollectors() {
        return numberOfCollectors;
    }
    /**
     * Traverse my children but then pop back up to my parent
     */
    public Object visit(CollectorComponent c) {
        // Only components accepted by action are counted and traversed. Empty labels are counted
        // but not recorded, and duplicate labels are kept.
        Object o = null;
        if (action(c)) {
            String label = c.getLabel();
            if (!label.equals(""))
                labels.addElement(label);
            numberOfCollectors++;
            o = super.visit(c);
        }
        return o;
    }
}
