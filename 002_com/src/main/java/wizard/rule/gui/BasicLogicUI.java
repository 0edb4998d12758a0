package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import wizard.node.Property;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.ParentComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

/**
 * The view of a LogicComponent: a box naming the logic type with its queries in a column to the
 * right, laid out by the ParentUI the node views use. Its popup offers the fields of the node it
 * belongs to, the logic types to nest and the standard items.
 */
public abstract class BasicLogicUI extends BasicParentPropertyUI implements ParentUISlave {
	protected LogicComponent lc;
	/** 1-based position of the query the drawer moves, 0 for none */
	protected int childToMove = 0;
	ParentUI layout;

	public BasicLogicUI(RuleViewer viewer, LogicComponent lc, Drawer drawer) {
		super(viewer, lc, drawer);
		this.lc = lc;
		relationship = "";
		layout = new ParentUI(viewer, this);
	}

	public void _paint(Graphics g, int x, int y) {
		layout.paint(g, x, y);
	}

	protected void _validate(Graphics g) {
		fields = null;
		layout.validate(g);
	}

	/**
	 * The fields of the node the logic component belongs to.
	 */
	protected void _createFields() {
		fields = new Vector[] { new Vector() };
		fieldTags = null;
		RuleComponent p = lc.getParent();
		while (p != null && !(p instanceof ParentComponent))
			p = p.getParent();
		if (!(p instanceof ParentComponent) || !(p.getUI() instanceof BasicParentUI))
			return;
		BasicParentUI pui = (BasicParentUI) p.getUI();
		if (pui.fields == null)
			pui._createFields();
		for (int i = 0; i < pui.fields.length; i++)
			for (int j = 0; j < pui.fields[i].size(); j++)
				fields[0].addElement(pui.fields[i].elementAt(j));
	}

	protected UndoAction addQuery(Property property) {
		final RuleComponent rc = lc.addQuery(property);
		viewer.ruleChanged();
		return new UndoAction() {
			public void fire() {
				lc.removeChild(rc);
			}
		};
	}

	public void doValidate(Graphics g, ParentUI ui) {
		setDimensions(g);
	}

	public RuleComponentUI find(int x, int y, int a, int b) {
		if (a < x || b < y || a > x + width || b > y + height)
			return null;
		return layout.find(x, y, a, b);
	}

	public CodeComponent getCode() {
		return null;
	}

	public CollectorComponent getCollector() {
		return null;
	}

	/** The box alone; width and height cover the queries too. */
	public int getHeight() {
		return layout.myHeight;
	}

	public Vector getQueries() {
		return lc.getQueries();
	}

	public int getWidth() {
		return layout.myWidth;
	}

	public boolean popup(Component comp, MouseEvent e) {
		super.popup(comp, e);
		addStandardMenu(menu);
		addLogicComponentMenu(menu);
		doFields();
		PopupUtil.show(menu, comp, e.getX(), e.getY());
		return true;
	}

	public void process(MouseEvent e) {
	}

	public void setChildToMove(Drawable d) {
		childToMove = lc.getChildNumber(d.getComponent());
	}

	protected void setHeight(int h) {
		super.setHeight(h);
		layout.setHeight(h);
	}

	/** The whole extent; the box is drawn from the top left, where oy puts it. */
	public void setSize(int w, int h) {
		width = w;
		height = h;
		oy = getLeftVertOffset();
	}

	protected void setWidth(int w) {
		super.setWidth(w);
		layout.setWidth(w);
	}
}
