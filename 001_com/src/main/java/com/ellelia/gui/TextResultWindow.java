/*
 * Shows tool output as read-only, unwrapped text inside a scroll pane, and lets the user act on
 * it. Text is added through append or setText and read back through getText and write. A
 * double-click passes the text from the clicked line onward to the source tool given by setTools.
 * A popup trigger asks the inherited getPopupMenu for a menu. view hands an object to the view
 * tool, and does nothing until setTools has supplied one.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
   A <CODE>ResultWindow</CODE> that contains a scrolling, non-wrapping,
   <CODE>JTextArea</CODE>.
**/
public class TextResultWindow extends ResultWindow {
  /**
   * The only store of the window's text; every read and edit goes through it.
   */
  protected JTextArea textArea= new JTextArea();
  /**
   * Built at the end of the constructor around textArea, and returned by getComponent.
   */
  protected JScrollPane component;
  /**
   * Both stay null until setTools runs. A null sourceTool turns double-click off, and a null
   * viewTool makes view do nothing.
   */
  protected Tool sourceTool, viewTool;

  /**
     Constructs a text result window with the specified title.
     @param title The title of the new result window.
  **/
  public TextResultWindow(String title) {
    super(title);

    textArea.setLineWrap(false);
    textArea.setEditable(false);
    textArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (sourceTool != null
         && e.getClickCount() == 2) {
          // Maps the click to a character offset; a click beyond the last character fails the
          // check below and is ignored.
          int i= textArea.viewToModel(e.getPoint());
          String text= textArea.getText();
          if (i < text.length()) {
            // Find start of current line, and check for blank.
            i= text.lastIndexOf('\n', i - 1);
            // For "ab\n", double-clicking the final newline (offset 2) finds no earlier newline, so
            // i becomes 0 and the clicked line is sent.
            if (i < 0)
              i= 0;
            else if (++i == text.length())
              return;
            sourceTool.activateResults(TextResultWindow.this,
             text.substring(i));
          }
        }
      }
      // Both press and release are checked because, depending on the platform, the popup trigger
      // arrives on one or the other.
      public void mousePressed(MouseEvent e) {
         if (e.isPopupTrigger())
            doPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
         if (e.isPopupTrigger())
            doPopup(e);
      }
    });
    component= new JScrollPane(textArea);
  }

  /**
     Appends the specified text to the end of the document.
     @param text The text to append.
  **/
  public void append(String text) { textArea.append(text); }

  /**
     Clears the contents of the result window.
  **/
  public void clear() { textArea.setText(""); }

  /**
   * Shows nothing when getPopupMenu returns null; otherwise the menu is placed at the mouse point
   * in textArea's coordinates.
   */
  protected void doPopup(MouseEvent e) {
    JPopupMenu menu= getPopupMenu(e);
    if (menu != null)
      PopupUtil.show(menu, textArea, e.getX(), e.getY());
  }

  /**
     {@inheritDoc}
     @return The result window's display component.
  **/
  public JComponent getComponent() { return component; }

  /**
    * Get the textual content of the window
    * @return The text value of the textArea contained in this window.
    */
  public String getText() { return textArea.getText(); }

  /**
    * Remove characters from the text window.
    * @param start character start position of range to be removed.
    * @param end character ending position of range to be removed.
    */
  public void remove(int start, int end) {
    // An empty replacement deletes the characters from start up to but not including end;
    // JTextArea throws IllegalArgumentException for an invalid range.
    textArea.replaceRange("", start, end);
  }

  /**
   * Remove full lines from the text window
   * @param startLine first line number of range to be removed.
   * @param endLine last line number of range to be removed.
   */
  public void removeLines(int startLine, int endLine) {
    // Line numbers are zero-based, and the end offset of endLine includes its newline, so for
    // "a\nb\nc" removeLines(0, 1) leaves "c". A line number out of range throws
    // BadLocationException, and then nothing is removed.
    try {
      textArea.replaceRange("", 
        textArea.getLineStartOffset(startLine), 
        textArea.getLineEndOffset(endLine));
    }
    catch (BadLocationException ex) {
      // ignore bad line bounds
    }
  }

  /**
    * Set the textual content of the window
    * @param text the text to set as the content of this window
    */
  public void setText(String text) { textArea.setText(text); }

  /**
     Sets the source and view tools.
     @param sourceTool The tool used to double-click BATs in activating
     source code.
     @param viewTool The tool used to view content.
  **/
  public void setTools(Tool sourceTool,
                      Tool viewTool) {
    this.sourceTool= sourceTool;
    this.viewTool= viewTool;
  }

  /**
     If the view tool has been set (see {@link #setTools}),
     applies it to the specified <CODE>ToolUsable</CODE>.
     @param o The object to view.
  **/
  public void view(ToolUsable o) {
    // An interruption of the view tool is logged and not passed on, so view returns normally after
    // it.
    if (viewTool != null) {
      try {
        viewTool.apply(o, null);
      } catch (InterruptedException exc) {
        App.logException(exc);
      }
    }
  }

  /**
     {@inheritDoc}
     Writes the contents of the text area.
  **/
  public void write(Writer o) throws IOException {
    // Writes the whole text in one call; it neither flushes nor closes o, which the caller keeps
    // managing.
    o.write(textArea.getText());
  }
}
