/*
 * Chooses the default UI class for each rule component by double dispatch. createUI hands this
 * visitor to the component's accept, which calls back the matching visit overload. That overload
 * returns a new Default*UI bound to the same viewer, so each call yields a fresh UI object rather
 * than a shared one.
 */
package wizard.rule.gui;

import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import com.ellelia.gui.PreferencesPanel;

import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleVisitor;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

public class DefaultRuleViewerUI extends RuleViewerUI implements RuleVisitor 
{
  // Spacing of the Drawer layout, set in the preferences (DefaultUIPanel).
  private final int horizontalSpaceDefault = 15;
  private final int verticalSpaceDefault = 7;
  private int horizontalSpace = horizontalSpaceDefault;
  private int verticalSpace = verticalSpaceDefault;
  private final int h_min = 10;
  private final int h_max = 99;
  private final int v_min = 3;
  private final int v_max = 99;

  public DefaultRuleViewerUI(RuleViewer viewer) {
    super(viewer);
  }

  public final int getHorizontalMax() { return h_max; }
  public final int getHorizontalMin() { return h_min; }
  public final int getHorizontalSpace() { return horizontalSpace; }
  public final int getHorizontalSpaceDefault() { return horizontalSpaceDefault; }
  /**
   * The panel of the preferences dialog's view tab.
   */
  public PreferencesPanel getPreferencesPanel() { return new DefaultUIPanel(this); }
  public final int getVerticalMax() { return v_max; }
  public final int getVerticalMin() { return v_min; }
  public final int getVerticalSpace() { return verticalSpace; }
  public final int getVerticalSpaceDefault() { return verticalSpaceDefault; }
  public final RuleViewer getViewer() { return viewer; }
  public final void setHorizontalSpace(int h) { horizontalSpace = h; }
  public final void setVerticalSpace(int v) { verticalSpace = v; }

  public RuleComponentUI createUI(RuleComponent c) {
    // The cast depends on accept returning what visit produced; a result that is not a
    // RuleComponentUI raises ClassCastException here.
    return  (RuleComponentUI)c.accept(this);
  }

////////
// All RuleVisitor methods
////////

  public Object visit(BooleanComponent c) {
    return new DefaultBooleanUI(viewer, c);
  }

  public Object visit(ChoiceComponent c) {
    return new DefaultChoiceUI(viewer, c);
  }

  public Object visit(CodeComponent c) {
    return new DefaultCodeUI(viewer, c);
  }

  public Object visit(CollectorComponent c) {
    return new DefaultCollectorUI(viewer, c);
  }

  public Object visit(LogicComponent c) {
    return new DefaultLogicUI(viewer, c, new DefaultDrawer(this));
  }

  public Object visit(SetOpComponent c) {
    return new DefaultSetOpUI(viewer, c, new DefaultDrawer(this));
  }

  public Object visit(NodeComponent c) {
    return new DefaultNodeUI(viewer, c);
  }

  public Object visit(NumberComponent c) {
    return new DefaultNumberUI(viewer, c);
  }

  public Object visit(OutputComponent c) {
    return new DefaultOutputUI(viewer, c);
  }

  public Object visit(StringComponent c) {
    return new DefaultStringUI(viewer, c);
  }
}
