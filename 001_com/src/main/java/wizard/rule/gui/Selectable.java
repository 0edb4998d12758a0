package wizard.rule.gui;

/**
 * A rule component UI that can be selected; PlainBox draws a selected box highlighted.
 */
public interface Selectable {
  public boolean isSelected();
}
