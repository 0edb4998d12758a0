/*
 * Creates a scroll pane whose scroll bars appear only as needed, binds the arrow and page keys to
 * move them, and gives both bars a line border a shade darker than the pane background. The
 * constructor runs its steps in a fixed order: initScrollBars must cache both bars before
 * addKeyBindings and setScrollBarBorders dereference them. When the view is a JList, a resize
 * listener revalidates the pane whenever the list is taller than the pane.
 */
package COM.ellelia.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

/**
 * This class extends JScrollPane to add scrollbar key bindings.
 * It is simply a shortcut for series and groups of scrollpanes
 * to get the scrollbar key bindings.
 */
public
class PSJScrollPane extends JScrollPane {

  /**
   * Cached by initScrollBars; the key listeners read these fields each time they fire, so they act
   * on the bars present at construction.
   */
  private JScrollBar horizontalBar;
  private JScrollBar verticalBar;
  /**
   * The view passed at construction, possibly null; it is not updated if the viewport's view
   * changes later.
   */
  Component view;

  /**
   * The scrollbars are always placed as needed.
   */
  public 
  PSJScrollPane() {
    // Starts without a view, and because the view is null the JList resize listener is never
    // installed for this pane.
    this((Component) null, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  public 
  PSJScrollPane(Component view) {
    this(view, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  private 
  PSJScrollPane(Component view, int v, int h) {
    super(view, v, h);
    this.view = view;
    initScrollBars();
    addKeyBindings();
    setScrollBarBorders();
    // The instanceof test is false for null, so only a JList supplied here gets the resize
    // listener.
    if (view instanceof JList) {
      addComponentListener(
        new ComponentAdapter() {
          public void componentResized(ComponentEvent ev) {
            int height = getHeight();
            // Compares the list's pixel height with the pane's: a 600-pixel list in a 400-pixel
            // pane triggers revalidate, which lays out the viewport and scroll bars again.
            if (view.getHeight() > height) {
              revalidate();
            }
          }
        }
      );
    }
  }

  private 
  void initScrollBars() {
    verticalBar = getVerticalScrollBar();
    horizontalBar = getHorizontalScrollBar();
    // Right and Left step the horizontal bar by this unit increment, 5 per press; the vertical bar
    // keeps its default increment.
    horizontalBar.setUnitIncrement(5);
  }

  /**
   * Binds the arrow and page keys to scroll the scrollbars.
   */
  private
  void addKeyBindings() {

    // WHEN_IN_FOCUSED_WINDOW makes these keys scroll whenever the window has focus, whichever
    // component holds it. Each listener adds to or subtracts from the current value, and setValue
    // clamps the result to the bar's range, so repeated presses at an end stay there.
    verticalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          verticalBar.setValue(verticalBar.getValue() + verticalBar.getUnitIncrement());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );

    verticalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          verticalBar.setValue(verticalBar.getValue() - verticalBar.getUnitIncrement());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );

    verticalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Page keys move by the bar's own pixel height as one page: a value of 100 with a
          // 300-pixel bar becomes 400.
          verticalBar.setValue(verticalBar.getValue() + verticalBar.getHeight());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );

    verticalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          verticalBar.setValue(verticalBar.getValue() - verticalBar.getHeight());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );

    horizontalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          horizontalBar.setValue(horizontalBar.getValue() + horizontalBar.getUnitIncrement());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );

    horizontalBar.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          horizontalBar.setValue(horizontalBar.getValue() - horizontalBar.getUnitIncrement());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false),
      JComponent.WHEN_IN_FOCUSED_WINDOW
    );
  }

  private
  void setScrollBarBorders() {
    // Both borders take their colour from the background at construction time, so a later
    // background change does not recolour them.
    horizontalBar.setBorder(new LineBorder(getBackground().darker()));
    verticalBar.setBorder(new LineBorder(getBackground().darker()));
  }
}
