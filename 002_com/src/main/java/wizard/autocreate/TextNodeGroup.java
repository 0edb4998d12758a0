package wizard.autocreate;

import com.ellelia.textparser.TextNode;

import java.util.Vector;

/**
 * A few parse nodes that belong together, such as a pointer and its const or an array and its
 * dimension. Groups form a chain in source order.
 */
public class TextNodeGroup {
	protected Vector nodes = new Vector(2);
	protected TextNodeGroup nextGroup = null;

	public TextNodeGroup(TextNode first) {
		nodes.addElement(first);
	}

	/** Adds a node to this group. */
	public void addTextNode(TextNode node) {
		nodes.addElement(node);
	}

	/** Appends a new group holding node at the end of the chain. */
	public void addToChain(TextNode node) {
		TextNodeGroup last = this;
		while (last.nextGroup != null)
			last = last.nextGroup;
		last.nextGroup = new TextNodeGroup(node);
	}

	/** Appends a new group holding both nodes at the end of the chain. */
	public void addToChain(TextNode node, TextNode second) {
		addToChain(node);
		TextNodeGroup last = this;
		while (last.nextGroup != null)
			last = last.nextGroup;
		last.addTextNode(second);
	}

	public TextNode getNodeAt(int index) {
		return (TextNode) nodes.elementAt(index);
	}

	public int size() {
		return nodes.size();
	}

	public TextNodeGroup getNextGroup() {
		return nextGroup;
	}
}
