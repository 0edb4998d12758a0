package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.LogicProperty;
import wizard.node.Property;

public class LogicComponent extends ParentPropertyComponent {
    /**
     * Version that can be read by this class
     */
    private static final int version = 1;
    /**
     * Types of Query Sets which are currently supported
     */
    public static final int AND = 0;
    public static final int OR = 1;
    public static final int NAND = 2;
    public static final int NOR = 3;
    /**
     * Types run from 0 to typeCount - 1. The int is what writeExternal stores, so existing values
     * must not change.
     */
    public static final int typeCount = 4;
    /**
     * Names of the logic types
     */
    public static final String nlAnd = "and";
    public static final String nlOr = "or";
    public static final String nlNand = "nand";
    public static final String nlNor = "nor";
    /**
     * The type corresonding to this logic component
     */
    protected int type;
    /**
     * Vector of Queries making up the set
     */
    protected Vector conditions = null;
    /**
     * Constructor used to read in serialized component
     */
    protected LogicComponent() {
        super();
    }
    /**
     * Create a LogicComponent for a rule of the type 'AND'
     */
    public LogicComponent(Rule rule) {
        this(rule, 0);
    }
    /**
     * Create a LogicComponent for a rule and a type
     */
    public LogicComponent(Rule rule, int t) {
        super(rule);
        type = t;
        // The superclass constructor may already have set property; only a missing one is built
        // from the type.
        if (property == null) {
            property = new LogicProperty(t);
        }
    }
    /**
     * Accept method for Visitor Pattern
     */
    public Object accept(RuleVisitor visitor) {
        return visitor.visit(this);
    }
    /**
     * Add a component into the query vector.
     * @param r RuleComponent to add.
     * @param i index to insert at, or -1 to append
     */
    public void addChildComponent(RuleComponent r, int i) {
        // Plain property components, but not sets, are also wrapped in a Query and kept in
        // conditions. Set components go only to the superclass.
        if (r instanceof PropertyComponent && !(r instanceof SetComponent)) {
            if (conditions == null)
                conditions = new Vector();
            Query query
                = new Query(((PropertyComponent) r).getProperty(),
                    (PropertyComponent) r);
            // An index of -1, or one past the end, appends.
            if (i != -1 && i < conditions.size())
                conditions.insertElementAt(query, i);
            else
                conditions.addElement(query);
        }
        super.addChildComponent(r, i);
    }
    /**
     * Add a query along with its component initializing the component
     */
    public RuleComponent addQuery(Property p) {
        RuleComponent r = p.createComponent(rule);
        addChildComponent(r);
        return r;
    }
    /**
     * Add a query to the rule
     */
    public void addQuery(Query q) {
        if (conditions == null)
            conditions = new Vector();
        conditions.addElement(q);
        Query a = q;
        RuleComponent b = a.getComponent();
        // The query's component is re-parented to this component and its rule.
        b.setParent(this);
        b.setRule(rule);
    }
    /**
     * Create a deep copy of the logic
     */
    public Object clone() {
        LogicComponent o = (LogicComponent) super.clone();
        if (conditions != null) {
            // Builds a fresh vector of cloned queries, each re-parented to the copy, so the copy
            // shares no components with the original.
            o.conditions = new Vector();
            for (Enumeration e = conditions.elements();
                e.hasMoreElements();
                ) {
                Query q = (Query) ((Query) e.nextElement()).clone();
                o.conditions.addElement(q);
                RuleComponent r = q.getComponent();
                r.setParent(o);
                r.setRule(o.rule);
            }
        }
        return o;
    }
    /**
     * Find the position an effect component has among the query set
     */
    public int getChildNumber(RuleComponent component) {
        // Returns a 1-based position, or 0 when absent, and compares by identity. For example, the
        // third query gives 3.
        int n = 0;
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            Query q = null;
            q = (Query) conditions.elementAt(i);
            if (q.getComponent() == component) {
                n = i + 1;
                break;
            }
        }
        return n;
    }
    /**
     * Return the queries for a logic component
     * @return a vector of query sets
     */
    public Vector getConditions() {
        // Returns the live vector, which may be null; getQueries returns the same one.
        return conditions;
    }
    /**
     * Get the name of this property.
     */
    public String getName() {
        return getTypeName(type);
    }
    /**
     * Return the conditions of this logic component
     */
    public Vector getQueries() {
        return conditions;
    }
    /**
     * Return the number of queries contained in the logic component
     */
    public int getQueryCount() {
        if (conditions == null)
            return 0;
        return conditions.size();
    }
    /**
     * Get the relationship which this component has with
     * the property it contains
     */
    public String getRelationship() {
        return null;
    }
    /**
     * Return the type of this logic component
     */
    public int getType() {
        return type;
    }
    /**
     * Return the number of logic types
     */
    public static int getTypeCount() {
        return typeCount;
    }
    /**
     * Translate the name of a logic type to a integer.
     */
    public static int getTypeForName(String name) {
        if (name == null)
            App.firewall(WizardConstants.get("invalid.logic.type"));
        // Unknown names give -1.
        if (name.equals(nlOr))
            return OR;
        if (name.equals(nlAnd))
            return AND;
        if (name.equals(nlNand))
            return NAND;
        if (name.equals(nlNor))
            return NOR;
        return -1;
    }
    /**
     * Translate the an integer to a string name.
     */
    public static String getTypeName(int type) {
        String s = null;
        switch (type) {
        case AND:
            s = nlAnd;
            break;
        case OR:
            s = nlOr;
            break;
        case NAND:
            s = nlNand;
            break;
        case NOR:
            s = nlNor;
            break;
        // Other values go to App.firewall, and s stays null.
        default:
            App.firewall(WizardConstants.get("invalid.logic.type"));
        }
        return s;
    }
    /**
     * Return the index of the given component or query
     */
    public int indexOf(RuleComponent component) {
        // Unlike getChildNumber, this is 0-based, returns -1 when absent and compares with equals.
        int i = 0;
        if (component == null || conditions == null)
            return -1;
        for (Enumeration e = conditions.elements();
            e.hasMoreElements();
            i++) {
            Query q = (Query) e.nextElement();
            if (component.equals(q.getComponent()))
                return i;
        }
        return -1;
    }
    /**
     * Is this component attached directly, i.e. not nested in another
     * logic component
     */
    public boolean isAttached() {
        // False when nested inside another logic component.
        if (parent instanceof LogicComponent)
            return false;
        else
            return true;
    }
    /**
     * Asks the component's parent if the componet is allowed to
     * exist.  This test is the conjuction of all chained logic
     * components which the current components is within.  We
     * eventually pass off the request to the outering non-logic
     * parent component.
     */
    public boolean isChildPropertyLegal(String name) {
        // The parent must be a ParentPropertyComponent. Chained logic components forward the
        // request until a non-logic parent answers.
        return ((ParentPropertyComponent) parent).isChildPropertyLegal(name);
    }
    /**
     * Is this component valid
     */
    public String isValid() {
        Object	o = null;
        // The first invalid query's message is returned. The superclass check runs only when every
        // query is valid.
        if (conditions != null) {
            for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
                String	c = ((Query) e.nextElement()).isValid();
                if (c != null) {
                    return c;
                }
            }
        }
        return super.isValid();
    }
    /**
     * Ask the parent component to lookup the query so that it can pass
     * the request on once it moves up to the non-logic parent.
     */
    public Property lookupProperty(String name, PropertyComponent field) {
        return ((ParentPropertyComponent) parent).lookupProperty(name, field);
    }
    /**
     * Find out if the query set contains the passed property
     */
    public boolean queryContains(Property p) {
        if (conditions == null)
            return false;
        for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
            if (((Query) e.nextElement()).matches(p))
                return true;
        }
        return false;
    }
    /**
     * Read in a stored rule
     */
    protected void readExternal(Rule r, DataInput i, int ver)
        throws IOException {
        super.readExternal(r, i, FileUtil.readVersion(i));
        switch (ver) {
        case 1:
            // The read order matches writeExternal: conditions, then type. The property is rebuilt
            // from type only when absent.
            conditions = RuleUtil.readQueryVector(i, this);
            type = i.readInt();
            if (property == null)
                property = new LogicProperty(type);
            break;
        default:
            throw new UnsupportedVersion(ver);
        }
    }
    /**
     * Remove an component. If it was a query then
     * remove it.  Leaving up to the super class
     * to handle all else.
     */
    public int removeChild(RuleComponent l) {
        // A component held in a query is removed here and its index returned; only other
        // components reach the superclass.
        if (conditions != null) {
            int n = 0;
            for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
                Query a = (Query) e.nextElement();
                RuleComponent d = a.getComponent();
                if (d == l) {
                    setDirty();
                    conditions.removeElementAt(n);
                    return n;
                }
                n++;
            }
        }
        return super.removeChild(l);
    }
    /**
     * Set the conditions vector
     */
    public void setConditions(Vector v) {
        conditions = v;
    }
    /**
     * Set the type of this component
     */
    public void setType(int t) {
        ((LogicProperty) property).setType(t);
        // property and type must agree. getName reads type, while the property is updated first.
        type = t;
    }
    /**
     * Swap to contained components around by their index
     */
    public void swapChildren(int a, int b) {
        int count = conditions == null ? 0 : conditions.size();
        // Indices are 1-based, as returned by getChildNumber, and out-of-range pairs are ignored.
        // For example, swapChildren(1, 3) swaps elements 0 and 2.
        if (a < 1 || b < 1)
            return;
        if (a > count || b > count)
            return;
        setDirty();
        Object c = conditions.elementAt(a - 1);
        Object d = conditions.elementAt(b - 1);
        conditions.setElementAt(d, a - 1);
        conditions.setElementAt(c, b - 1);
    }
    /**
     * Write out an object to a stream
     */
    protected void writeExternal(DataOutput o) throws IOException {
        o.writeByte(version);
        super.writeExternal(o);
        // Conditions come before type; readExternal depends on this order.
        RuleUtil.writeQueryVector(o, conditions);
        o.writeInt(type);
    }
}
