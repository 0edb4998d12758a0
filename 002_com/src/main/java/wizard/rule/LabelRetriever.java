package wizard.rule;

import java.util.Vector;

public class LabelRetriever extends RuleTraversal {
    /**
     * Flag that this class should still traverse the tree
     */
    protected boolean		keepTraversing;
    /**
     * Component which acts as a marker for traversing the rule
     */
    protected RuleComponent marker;
    /**
     * Label retrieved from a SetComponent, CollectorComponent, or SetOpCompnent
     */
    protected Vector labels;
    /**
     * Construct a LabelRetriever with a null (non-existant) marker.
     */
    public LabelRetriever() {
        this(null);
    }
    /**
     * Construct a LabelRetriever w/ a marker component.
     * The marker indicates at what point in a set tree the
     * visitor should end looking for labels.  If you want to
     * traverse the entire rule's label structure then this
     * marker should be null.  If you want to traverse part
     * of the structure until you reach a component then set
     * the marker equal to that component.
     */
    public LabelRetriever(RuleComponent m) {
        super();
        marker = m;
        keepTraversing = true;
        labels = new Vector();
    }
    /**
     * Determine whether to continue performing pre/postActions
     * once the marker component has been reached.
     */
    protected boolean action(RuleComponent component) {
        // Once the marker is reached, traversal stops for it and everything after it. With a null
        // marker, keepTraversing stays true for every non-null component.
        if (component == marker)
            keepTraversing = false;
        return keepTraversing;
    }
    /**
     * Retrieve vector of string labels
     */
    public Vector getLabels() {
        return labels;
    }
    /**
     * Insert string into label vector in alphabatical order
     */
    protected void insertLabel(String l) {
        // Labels stay sorted and unique, each inserted before the first larger one. compareTo is
        // case-sensitive, so "Zeta" sorts before "alpha".
        if (labels.contains(l))
            return;
        int i = 0;
        for (; i < labels.size(); i++) {
            String next = (String) labels.elementAt(i);
            if (next.compareTo(l) > 0)
                break;
        }
        labels.insertElementAt(l, i);
    }
    /**
     * Traverse my children, but then pop up to my parent
     */
    public Object visit(CollectorComponent c) {
        Object o = null;
        if (action(c)) {
            o = super.visit(c);
        }
        return o;
    }
    /**
     * Traverse my children, but pop up to my parent
     */
    public Object visit(SetOpComponent c) {
        Object o = null;
        if (action(c)) {
            o = super.visit(c);
        }
        return o;
    }
    /**
     * Traverse my children
     */
    public Object visitSetComponent(SetComponent c) {
        String label = c.getLabel();
        // Empty labels are skipped.
        if (!label.equals(""))
            insertLabel(label);
        return super.visitSetComponent(c);
    }
}
