package com.ellelia.jp;

import com.github.javaparser.Position;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;

/**
 * A parsed source file: its path, its text and the syntax tree (JavaParser) with the comments
 * attached to the declarations they precede.
 */
public class JavaFile
{
	private String path;
	private String text;
	private CompilationUnit unit;
	/** offsets of the line starts, lineStarts[0] for line 1 */
	private int[] lineStarts;

	JavaFile(String path, String text, CompilationUnit unit) {
		this.path = path;
		this.text = text;
		this.unit = unit;
		int n = 1;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == '\n')
				n++;
		lineStarts = new int[n];
		n = 1;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == '\n')
				lineStarts[n++] = i + 1;
	}

	public String getPath() {
		return path;
	}

	public String getText() {
		return text;
	}

	public CompilationUnit getCompilationUnit() {
		return unit;
	}

	/** The offset in the text of a position (line and column from 1, a tab counts one). */
	public int offsetOf(Position p) {
		return lineStarts[p.line - 1] + p.column - 1;
	}

	/** The offset of the first character of a node. */
	public int beginOffset(Node node) {
		return offsetOf(node.getBegin().get());
	}

	/** The offset just past the last character of a node. */
	public int endOffset(Node node) {
		return offsetOf(node.getEnd().get()) + 1;
	}

	/** The source text of a node, as written. */
	public String textOf(Node node) {
		return text.substring(beginOffset(node), endOffset(node));
	}
}
