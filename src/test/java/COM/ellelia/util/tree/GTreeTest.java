/*
 * Builds small trees of TreeObjectVector branches and TreeObjectLeaf leaves and shows them in a
 * GTreeScrollPane inside a JFrame. On the Swing event thread, it checks that later changes to the
 * model show up as rows at once, and that the Find dialog selects matching nodes one after
 * another. show keeps the frame in a field, and close disposes every open window after each test,
 * the find dialog included.
 */
package COM.ellelia.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static wizard.app.WizardAppTest.find;

import COM.ellelia.util.PSFindDialog;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The monitor's trees: a TreeObjectVector shown in a GTreeScrollPane, changed while shown, and
 * searched with Edit>Find.
 */
public class GTreeTest
{
	private JFrame frame;

	private static TreeObject leaf(final String text) {
		return new TreeObjectLeaf() { public String toString() { return text; } };
	}

	/**
	 * Because showMultiplicity returns true, the branch label carries its child count, which the
	 * row text "Contract Violations (2)" checks.
	 */
	private static TreeObjectVector branch(final String text) {
		return new TreeObjectVector() {
			public String toString() { return text; }
			protected boolean showMultiplicity() { return true; }
		};
	}

	/**
	 * The two false flags of setTreeObject are passed as they stand. The tree is returned so that
	 * tests can read its rows and selection, and both tests call this on the event thread.
	 */
	private GTree show(TreeObject root) {
		GTreeScrollPane pane = new GTreeScrollPane();
		pane.setTreeObject(root, false, false);
		frame = new JFrame();
		frame.getContentPane().add(pane);
		frame.setSize(300, 300);
		frame.setVisible(true);
		return pane.getTree();
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			for (Window w : Window.getWindows())
				w.dispose();
		}});
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Nodes added, inserted and removed after the tree is shown appear and go at once; an expanded branch stays so. */
	@Test(timeout = 10000)
	public void changesWhileShownReachTheTree() throws Exception {
		// All model changes and row checks run in one event-thread task, so each assertion sees
		// the tree as it stands right after the change before it.
		onEdt(new Runnable() { public void run() {
			TreeObjectVector root = new TreeObjectVector();
			TreeObjectVector violations = branch("Contract Violations");
			GTree tree = show(root);
			root.addChild(violations);
			violations.expand();
			violations.addChild(leaf("b"));
			violations.insertChild(leaf("a"), 0);
			// Three rows are the branch, a and b; row 0 is the branch, so the root itself takes no
			// row.
			assertEquals(3, tree.getRowCount());
			assertEquals("Contract Violations (2)", tree.getPathForRow(0).getLastPathComponent().toString());
			assertEquals("a", tree.getPathForRow(1).getLastPathComponent().toString());
			violations.getChildAt(0).deleteMe();
			assertEquals(2, tree.getRowCount());
			// After deleteAllChilds, the branch gets a new child and row 1 shows it, so the branch
			// is still expanded.
			violations.deleteAllChilds();
			violations.addChild(leaf("c"));
			assertEquals("c", tree.getPathForRow(1).getLastPathComponent().toString());
		}});
	}

	/** Find (Ctrl+F on the root node) selects each matching node in turn, in any case unless Match case. */
	@Test(timeout = 10000)
	public void findSelectsEachMatchInTurn() throws Exception {
		final TreeObjectVector root = new TreeObjectVector();
		final TreeObjectVector violations = branch("Contract Violations");
		final TreeObject first = leaf("@pre violation in Stack.push");
		final TreeObject second = leaf("@POST violation in Stack.pop");
		final GTree[] tree = new GTree[1];
		onEdt(new Runnable() { public void run() {
			root.addChild(violations);
			violations.addChild(leaf("@invariant checks: 3"));
			violations.addChild(first);
			violations.addChild(second);
			tree[0] = show(root);
			root.findAction();
		}});
		final PSFindDialog[] dialog = new PSFindDialog[1];
		// The dialog opened by findAction is looked up in a second event-thread task, after the
		// first task has returned.
		onEdt(new Runnable() { public void run() {
			for (Window w : Window.getWindows())
				if (w instanceof PSFindDialog && w.isVisible())
					dialog[0] = (PSFindDialog) w;
			assertNotNull(dialog[0]);
			((JTextField) find(dialog[0].getContentPane(), JTextField.class, null)).setText(" violation IN ");
			((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "Find Next")).doClick();
			// With Match case unset, " violation IN " matches "@pre violation in Stack.push" as a
			// case-insensitive substring, spaces included. The invariant leaf lacks it, so the
			// first Find Next selects first.
			assertSame(first, tree[0].getTreeObject(tree[0].getSelectionPath()));
			((AbstractButton) find(dialog[0].getContentPane(), AbstractButton.class, "Find Next")).doClick();
			// A second Find Next moves on to the next match in tree order, the "@POST" leaf, whose
			// upper case does not matter to the search.
			assertSame(second, tree[0].getTreeObject(tree[0].getSelectionPath()));
		}});
	}
}
