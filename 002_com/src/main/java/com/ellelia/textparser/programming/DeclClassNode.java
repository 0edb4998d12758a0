package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A class, struct or union declaration with its public, protected and private member chains.
 * The class type is the keyword's type: 72 class (the default), 140 struct, 141 union.
 */
public class DeclClassNode extends DeclNode {
	TextNode pub, prot, priv;
	int classType = 72;

	public DeclClassNode(TextNode name, TextNode publicMembers, TextNode protectedMembers,
			TextNode privateMembers) {
		super(name, null, null);
		pub = publicMembers;
		prot = protectedMembers;
		priv = privateMembers;
	}

	public TextNode getPublic() {
		return pub;
	}

	public TextNode getProtected() {
		return prot;
	}

	public TextNode getPrivate() {
		return priv;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int t) {
		classType = t;
	}
}
