package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.rule.gui.DefaultCollectorUI;

public class CollectorComponent extends SetComponent {
    private static final int version = 7;
    protected static final String nlCollector = "Collector";
    /**
     * Trigger Point for this Collector
     */
    private int triggerPoint;
    /**
     * Constructor used to read in serialized component
     */
    protected CollectorComponent() {
        super();
        triggerPoint = 1;
    }
    /**
     * Create an instance for a rule
     */
    public CollectorComponent(Rule rule) {
        super(rule);
        triggerPoint = 1;
    }
    /**
     * Accept method for Visitor Pattern
     */
    public Object accept(RuleVisitor visitor) {
        return visitor.visit(this);
    }
    /**
     * Copy a Collector component
     */
    public Object clone() {
        CollectorComponent o = (CollectorComponent) super.clone();
        return o;
    }
    /**
     * Return the trigger point
     */
    public int getTriggerPoint() {
        return triggerPoint;
    }
    /**
     * Return the trigger point as a component
     */
    public RuleComponent getTriggerRuleComponent() {
        // Climbs triggerPoint levels above the parent, then past any LogicComponent ancestors. For
        // example, a triggerPoint of 1 gives the grandparent, or the first non-logic ancestor
        // above it. Zero or a negative value starts from the parent. Returns null if the climb
        // runs past the top.
        RuleComponent component = getParent();
        int triggerPoint = this.triggerPoint;
        while (triggerPoint-- > 0 && component != null) {
            component = component.getParent();
        }
        while (component instanceof LogicComponent) {
            component = component.getParent();
        }
        return component;
    }
    /**
     * Give the type of component this list can hold.
     */
    public Class getTypeContained() {
        // Requires a parent; the collector holds components of its parent's class.
        return getParent().getClass();
    }
    /**
     * Read in a stored rule
     */
    protected void readExternal(Rule rule, DataInput input, int ver)
        throws IOException {
        int iver = 0;
        // Streams before version 6 carry no superclass version, so 0 is passed instead.
        if (ver >= 6)
            iver = FileUtil.readVersion(input);
        super.readExternal(rule, input, iver);
        // Before version 7 the logic conditions were stored here directly. They are loaded into a
        // LogicComponent, which is created if missing.
        if (ver < 7) {
            if (logicComponent == null) {
                logicComponent = new LogicComponent(rule);
                logicComponent.setParent(this);
            }
            logicComponent.setConditions(
                RuleUtil.readQueryVector(input, logicComponent));
        }
        // The cases fall through. Version 5 reads trigger output, set component, label and trigger
        // point in that order. Versions 6 and 7 read only the trigger point, and version 1 reads
        // nothing more.
        switch (ver) {
        case 7:
        case 6:
            triggerPoint = input.readInt();
            break;
        case 5:
            triggerOutput
                = (OutputComponent) RuleUtil.readRuleComponent(input,
                    rule, this);
        case 4:
            setComponent
                = (SetComponent) RuleUtil.readRuleComponent(input,
                    rule, this);
        case 3:
            setLabel(FileUtil.readUTF(input));
        case 2:
            triggerPoint = input.readInt();
        case 1:
            break;
        default:
            throw new UnsupportedVersion(ver);
        }
    }
    /**
     * Set the trigger point
     */
    public void setTriggerPoint(int tp) {
        setDirty();
        triggerPoint = tp;
    }
    /**
     * Mark the trigger as valid or not in the collector's UI
     */
    public void setTriggerValid(boolean b) {
        if (ui != null && ui instanceof DefaultCollectorUI) {
            DefaultCollectorUI d = (DefaultCollectorUI) ui;
            d.setTriggerValid(b);
        }
    }
    /**
     * Return string representation for the component
     */
    public String toString() {
        return nlCollector;
    }
    /**
     * Write out component
     */
    protected void writeExternal(DataOutput o) throws IOException {
        o.writeByte(version);
        super.writeExternal(o);
        o.writeInt(triggerPoint);
    }
}
