package wizard.rule;

/**
 * One edit made in the rule viewer that can be taken back. The UI that makes an edit returns an
 * UndoAction whose fire puts the rule back; RuleViewer.addUndoAction keeps them and RuleViewer.undo
 * fires the last one.
 */
public abstract class UndoAction {
	public abstract void fire();
}
