/*
 * Re-indents a DOM subtree in place: beautify first deletes every whitespace-only text node
 * beneath it, so old indentation cannot pile onto new. It then inserts text nodes of a newline
 * plus spaces around each element child. Both passes recurse depth first, and the nesting depth of
 * each parent sets the width of the inserted text.
 */
package com.ellelia.util;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * This class "pretty-prints" a DOM tree or subtree.  That is, it inserts
 * whitespace (line feeds and indenting) so that the display of
 * the subtree is neatly indented.
 * 
 *
 */
public class DOMtreeBeautifier {

	protected int indent = 0;

	protected Document doc;

	protected DocumentTraversal traverser;

	/**
	 * indent is the number of spaces per nesting level; the document must implement
	 * DocumentTraversal because the tree walkers are created from it.
	 */
	public DOMtreeBeautifier(Document doc, int indent) {
		if (!(doc instanceof DocumentTraversal))
			throw new IllegalArgumentException("Document does not provide DocumentTraversal interface");
		this.doc = doc;
		this.indent = indent;
	
		traverser = (DocumentTraversal) doc;
	}

	protected void addTextNodes(Node subroot) {
		if (subroot == null || !subroot.hasChildNodes())
			return;

		// The walker shows elements only, so it skips the text nodes inserted below when it moves
		// to the next sibling.
		TreeWalker walker = traverser
			.createTreeWalker(subroot, NodeFilter.SHOW_ELEMENT, null, false);

		Node currentChild = walker.firstChild();
		subroot.insertBefore(doc.createTextNode(indentString(subroot, false)), currentChild);
		while (currentChild != null) {
			addTextNodes(currentChild);
			if (currentChild.getNextSibling() == null) {
				subroot.appendChild(doc.createTextNode(indentString(subroot, true)));
			} else {
				subroot.insertBefore(
					doc.createTextNode(indentString(subroot, false)),
					currentChild.getNextSibling());
			}
			currentChild = walker.nextSibling();
		}
	}

	public void beautify(Node subroot) {
		stripWhitespaceNodes(subroot);
		addTextNodes(subroot);
	}

	protected String indentString(Node newParent, boolean closing) {
		if (newParent == null)
			return null;

		// Starting at -1 and counting ancestors up to null makes the root element level 1, since
		// the Document node is counted too; a closing string drops one level. With indent 2, text
		// inside the root element is a newline and two spaces, while the text before its end tag
		// is a bare newline.
		int level = -1;

		Node tmpNode = newParent;
		StringBuffer buffer = new StringBuffer("\n");
		
		if (newParent == null)
			return "";

		while (tmpNode != null) {
			tmpNode = tmpNode.getParentNode();
			level++;
		}

		if (closing)
			level--;

		while (level > 0) {
			for (int i = indent; i > 0; i--)
				buffer.append(" ");
			level--;
		}
		return buffer.toString();
	}

	protected void stripWhitespaceNodes(Node subroot) {
		if (subroot == null || !subroot.hasChildNodes())
			return;
		Node currentChild = subroot.getFirstChild();
		Node previousChild;
		while (currentChild != null) {
			stripWhitespaceNodes(currentChild);
			if (currentChild.getNodeType() == Node.TEXT_NODE) {
				// Stepping to the next sibling before removing keeps the loop's place in the child
				// list.
				previousChild = currentChild;
				currentChild = currentChild.getNextSibling();
				if (((CharacterData)previousChild)
					.getData()
					.trim()
					.length()
					== 0) {
					subroot.removeChild(previousChild);
				}
			} else {
				currentChild = currentChild.getNextSibling();
			}
		}
	}
}
