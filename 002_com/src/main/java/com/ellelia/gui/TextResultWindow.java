package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * An implementation using JTextArea
 */

public class TextResultWindow extends ResultWindow {
    protected JTextArea textArea = new JTextArea();
    protected JScrollPane component;
    protected Tool sourceTool, viewTool;

    public TextResultWindow(String title) {
        super(title);
        textArea.setLineWrap(false);
        textArea.setEditable(false);
        textArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a double click, and only with a source tool set, activates results.
                if ((sourceTool != null) && (e.getClickCount() == 2)) {
                    int pos = textArea.viewToModel(e.getPoint());
                    String text = textArea.getText();
                    // A click past the last character passes nothing.
                    if (pos >= text.length()) return;

                    //find the start of the clicked line
                    int x = text.lastIndexOf('\n', pos - 1);
                    // Example: in "ab\ncd" a click at offset 4 finds the newline at 2, so x is 3
                    // and "cd" is passed. A newline as the last character leaves nothing to pass.
                    if (x < 0) x = 0;
                    else {
                        x++;
                        if (x == text.length()) return;
                    }
                    // Everything from the clicked line's start to the end of the text is passed,
                    // not just that line.
                    text = text.substring(x);
                    sourceTool.activateResults(TextResultWindow.this, text);
                }
            }

            // Platforms differ on whether the popup trigger comes with press or release, so both
            // are checked.
            public void mousePressed(MouseEvent evt) {
                if (evt.isPopupTrigger())
                    doPopup(evt, textArea);
            }

            public void mouseReleased(MouseEvent evt) {
                if (evt.isPopupTrigger())
                    doPopup(evt, textArea);
            }
        });

        this.component = new JScrollPane(textArea);
    }

    public void append(final String text) {
        // Queued on the event thread so other threads can append; getText right after append may
        // not yet include the text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(text);
            }
        });
    }

    /**
     * Remove all text from the window.
     */

    public void clear() {
        textArea.setText("");
    }

    protected void doPopup(MouseEvent evt,
                           JTextComponent textComponent) {
        JPopupMenu popup = getPopupMenu(evt);
        popup =
            ClipboardUtil.addEditMenu(popup, textComponent);
        // addEditMenu may yield null, in which case no menu is shown.
        if (popup != null) {
            PopupUtil.show(popup, textArea, evt.getX(), evt.getY());
        }
    }

    /**
     * The compoent may be added to a frame or panel.
     *
     * @return the visual representation of the window
     */

    public JComponent getComponent() {
        return component;
    }

    /**
     * @return the texxt
     */

    public String getText() {
        return textArea.getText();
    }

    /**
     * Remove the given character range.
     *
     * @param pos0
     * @param pos1
     */

    public void remove(int pos0, int pos1) {
        textArea.replaceRange("", pos0, pos1);
    }

    /**
     * Remove the given line range.
     *
     * @param line0
     * @param line1
     */

    public void removeLines(int line0, int line1) {
        try {
            // Removes lines line0 through line1 inclusive, with line1's line end; a bad line
            // number leaves the text unchanged.
            int pos0 = textArea.getLineStartOffset(line0);
            int pos1 = textArea.getLineEndOffset(line1);
            textArea.replaceRange("", pos0, pos1);
        } catch (javax.swing.text.BadLocationException exc) {
        }
    }

    /**
     * Scroll to the top.
     */

    public void scrollToTop() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                component.getViewport().
                    setViewPosition(new Point(0, 0));
            }
        });
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    /**
     * set JTextArea.
     *
     * @param textArea
     */

    public void setText(final JTextArea textArea) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                component.setViewportView(textArea);
            }
        });
        // The field changes at once, while the viewport swap runs later on the event thread.
        this.textArea = textArea;
    }


    /**
     * sets the tools for activating link from and to.
     *
     * @param sourceTool
     * @param viewTool
     */

    public void setTools(Tool sourceTool, Tool viewTool) {
        this.sourceTool = sourceTool;
        this.viewTool = viewTool;
    }

    public void view(ToolUsable u) {
        if (viewTool != null)
            try {
                // An interruption is logged and not passed on.
                viewTool.apply(u, null);
            } catch (InterruptedException ignore) {
                App.logException(ignore);
            }
    }

    /**
     * dump self to writer.
     *
     * @param w
     * @throws java.io.IOException
     */

    public void write(Writer w) throws IOException {
        w.write(textArea.getText());
    }
}
