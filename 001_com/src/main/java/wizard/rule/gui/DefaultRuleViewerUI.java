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
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleVisitor;
import wizard.rule.StringComponent;

public class DefaultRuleViewerUI extends RuleViewerUI implements RuleVisitor 
{
  public DefaultRuleViewerUI(RuleViewer viewer) {
    super(viewer);
  }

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
