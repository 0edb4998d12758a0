/*
 * Callbacks a parent node provides to ParentUI: painting and sizing its own box, its optional
 * parts, its child queries, its collapsed state, and receiving its total size.
 */
package wizard.rule.gui;

import java.awt.Graphics;
import java.util.Vector;

import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.OutputComponent;

interface ParentUISlave {
    void doPaint(Graphics g, int x, int y);

    void doValidate(Graphics g, ParentUI ui);

    CodeComponent getCode();

    CollectorComponent getCollector();

    OutputComponent getOutput();

    Vector getQueries();

    boolean isCollapsed();

    void setSize(int w, int h);
}
