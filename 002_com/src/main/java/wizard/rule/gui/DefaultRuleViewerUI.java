package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.PreferencesPanel;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Query;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

/**
 * Concrete implementation of the <code>RuleViewerUI</code> class and factory.
 */
public class DefaultRuleViewerUI extends RuleViewerUI {
    // serialized format version
    private static final int version = 2;

    // default spacing
    private final int horizontalSpaceDefault = 15;
    private final int verticalSpaceDefault = 7;

    // current spacing
    private int horizontalSpace;
    private int verticalSpace;

    // limits on size of horizontal and vertical spacing
    private final int h_min = 10;
    private final int h_max = 99;
    private final int v_min = 3;
    private final int v_max = 99;

    /**
     * Initialise a new <code>DefaultRuleViewerUI</code> without a rule viewer.
     */
    public DefaultRuleViewerUI()
    {
        this(null);
    }

    /**
     * Initialise a new <code>DefaultRuleViewerUI</code> with a parent rule viewer.
     */
    public DefaultRuleViewerUI(RuleViewer viewer)
    {
	super(viewer);
        horizontalSpace = horizontalSpaceDefault;
        verticalSpace = verticalSpaceDefault;
    }

    /**
     * Create the necessary user interface components for the given
     * <code>LogicComponent</code> onto the given <code>Drawer</code>.
     */
    protected void createLogicComponentUI(LogicComponent i, Drawer drawer)
    {
	// a logic source may have output
	OutputComponent o = i.getOutput();
	if (o != null)
	    drawer.addBottomChild(createUI(o));

	// add query components as a child
	Vector queries = i.getQueries();
	if (queries != null) {
            Enumeration e = queries.elements();
	    
	    while (e.hasMoreElements()) {
		PropertyComponent p = ((Query)e.nextElement()).getComponent();
		
		if ( p != null)
		    drawer.addRightChild(createUI(p));
	    }
	}
    }

    /**
     * Create the necessary user interface components for the given
     * <code>ParentComponent</code> onto the given <code>Drawer</code>.
     */
    protected void createParentComponentUI(ParentComponent i, Drawer drawer)
    {
	// if the parent has output
	OutputComponent o = i.getOutput();
	if (o != null)
	    drawer.addBottomChild(createUI(o));
	
	// if a set component has a trigger
	if (i instanceof SetComponent) {
	    // A second output, the trigger; in createUI any output whose type is not 1 goes to
	    // setTriggerOutput.
	    o = ((SetComponent)i).getOutput(2);
	    
	    if (o != null)
		drawer.addBottomChild(createUI(o));
	}

	LogicComponent s = i.getLogicComponent();

	if (s != null)
	    drawer.addRightChild(createUI(s));
    }

    /**
     * Create the necessary user interface components for the given
     * <code>PropertyComponent</code> onto the given <code>Drawer</code>.
     */
    protected void createPropertyComponentUI(PropertyComponent i, Drawer drawer)
    {
	SetComponent s = i.getSetComponent();

	if (s != null)
	    drawer.addBottomChild(createUI(s));
    }

    /**
     * Create the user interface for the given <code>RuleComponent</code>.
     */
    public RuleComponentUI createUI(RuleComponent i)
    {
        RuleComponentUI c = null;
	RuleComponent parent = null;

        parent = i.getParent();

	// rule board if no parent
	Drawer drawer = null;
	
	// With no parent, or a parent without a UI yet, the new UI is built but not attached to any
	// drawer.
	if ( parent != null && parent.getUI() != null)
	    drawer = parent.getUI().getDrawer();

	if (i instanceof LogicComponent) {
	    LogicComponent l = (LogicComponent)i;
	    // can both add children to itself and be added to another
	    DefaultDrawer d = new DefaultDrawer(this);
	    c = new DefaultLogicUI(viewer, l, d);
	    // Children go into d before c joins the parent's drawer; the set component is added last,
	    // after output and queries.
	    createLogicComponentUI(l, d);
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof NodeComponent) {
	    NodeComponent l = (NodeComponent)i;
	    // can both add children to itself and be added to another
	    DefaultDrawer d = new DefaultDrawer(this);
	    c = new DefaultNodeUI(viewer, l, d);
	    createParentComponentUI(l, d);
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof OutputComponent) {
	    OutputComponent l = (OutputComponent)i;
	    // can add to another
	    Drawer d = new DefaultBottomDrawer(this);
	    c = new DefaultOutputUI(viewer, l, d);
	    if (drawer != null)
		if (l.getType() == 1)
		    drawer.addBottomChild(c);
		else
		    ((DefaultBottomDrawer) drawer).setTriggerOutput(c);
	}
	else if (i instanceof CollectorComponent) {
	    CollectorComponent l = (CollectorComponent)i;
	    // can add to another
	    Drawer d = new DefaultBottomDrawer(this);
	    c = new DefaultCollectorUI(viewer, l, d);
	    createParentComponentUI(l, d);
	    if (drawer != null)
		drawer.addBottomChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof SetOpComponent) {
	    SetOpComponent l = (SetOpComponent)i;
	    // can add to another
	    Drawer d = new DefaultBottomDrawer(this);
	    c = new DefaultSetOpUI(viewer, l, d);
	    createParentComponentUI(l, d);
	    if (drawer != null)
		drawer.addBottomChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof CodeComponent) {
	    CodeComponent l = (CodeComponent)i;
	    // does not add children
	    Drawer d = new DefaultBottomDrawer(this);
	    c = new DefaultCodeUI(viewer, l, d);
	    if (drawer != null)
		drawer.addRightChild((RuleComponentUI)c);
	}
	else if (i instanceof StringComponent) {
	    StringComponent l = (StringComponent)i;
	    // may add its number form as a child, and can add to another
	    Drawer d = new DefaultDrawer(this);
	    c = new DefaultStringUI(viewer, l, d);

	    if (l.getAsNumber() != null)
		((Drawer)d).addRightChild(createUI(l.getAsNumber()));
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof NumberComponent) {
	    NumberComponent l = (NumberComponent)i;
	    // does not add children, but can add to another
	    DefaultDrawer d = new DefaultDrawer(this);
	    c = new DefaultNumberUI(viewer, l, d);
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof ChoiceComponent) {
	    ChoiceComponent l = (ChoiceComponent)i;
	    // does not add children, but can add to another
	    DefaultDrawer d = new DefaultDrawer(this);
	    c = new DefaultChoiceUI(viewer, l, d);
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else if (i instanceof BooleanComponent) {
	    BooleanComponent l = (BooleanComponent)i;
	    // does not add children, but can add to another
	    DefaultDrawer d = new DefaultDrawer(this);
	    c = new DefaultBooleanUI(viewer, l, d);
	    if (drawer != null)
		drawer.addRightChild(c);
	    createPropertyComponentUI(l, d);
	}
	else {
	    // c stays null here; if firewall returns, the component gets a null UI and null is
	    // returned.
	    App.firewall("Can not create UI for component " + i);
	}

	// set the component's ui
	i.setUI(c);
	
	return c;
    }
    
    public Graphics getGraphics() { return viewer.getGraphics(); }

    public final int getHorizontalMax() { return h_max; }

    public final int getHorizontalMin() { return h_min; }

    public final int getHorizontalSpace() { return horizontalSpace; }

    public final int getHorizontalSpaceDefault() { return horizontalSpaceDefault; }

    /**
     * Return a customization panel for this class.  This allows the user
     * to set any preferences and customizations that she would like to make.
     */
    public PreferencesPanel getPreferencesPanel()
    {
	return new DefaultUIPanel(this);
    }

    public final int getVerticalMax() { return v_max; }

    public final int getVerticalMin() { return v_min; }

    public final int getVerticalSpace() { return verticalSpace; }

    public final int getVerticalSpaceDefault() { return verticalSpaceDefault; }

    protected void readExternal(DataInput in) throws IOException
    {
	// Stream order must mirror writeExternal: version byte, superclass data, two spacing ints,
	// trailing boolean.
	int ver = in.readByte();

	// newer version than supported
	if (ver > version)
	    throw(new IOException());

	super.readExternal(in);

	switch (ver) {
	// Version 1 keeps the current spacing, the defaults 15 and 7 for a fresh instance.
	case 1:
	    // no spacing stored
	    break;
	case 2:
	    horizontalSpace = in.readInt();
	    verticalSpace = in.readInt();
	    // check stored values, set to default if invalid.
	    if (horizontalSpace < h_min || horizontalSpace > h_max
		|| verticalSpace < v_min || verticalSpace > v_max) {
		// Either value out of range resets both, e.g. 120 and 5 become 15 and 7.
		horizontalSpace = horizontalSpaceDefault;
		verticalSpace = verticalSpaceDefault;
	    }
	    break;
	default:
	    throw(new IOException());
	}

	// trailing flag, ignored
	in.readBoolean();
    }

    /**
     * No range check here; writeExternal and readExternal bring out-of-range values back to the
     * defaults.
     */
    public final void setHorizontalSpace(int h) { horizontalSpace = h; }

    public final void setVerticalSpace(int h) { verticalSpace = h; }

    protected void writeExternal(DataOutput out) throws IOException
    {
	// Version goes first so readExternal can reject streams it does not know before reading
	// further.
	out.writeByte(version);

	super.writeExternal(out);

	// reset out-of-range spacing to defaults
	if (horizontalSpace < h_min || horizontalSpace > h_max
	    || verticalSpace < v_min || verticalSpace > v_max) {
	    // This also changes the live fields, so saving resets the current spacing, not just the
	    // stored copy.
	    horizontalSpace = horizontalSpaceDefault;
	    verticalSpace = verticalSpaceDefault;
	}

	out.writeInt(horizontalSpace);
	out.writeInt(verticalSpace);

	// trailing flag, always true
	out.writeBoolean(true);
    }
}
