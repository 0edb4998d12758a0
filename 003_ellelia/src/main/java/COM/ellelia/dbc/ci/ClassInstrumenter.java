package com.ellelia.dbc.ci;

import COM.ellelia.util.CF.CF;
import COM.ellelia.util.CF.ClassFile;
import COM.ellelia.util.CF.ClassFileLoader;
import COM.ellelia.util.CF.LineMapInfo;
import COM.ellelia.util.ExtendedClassLoader;
import COM.ellelia.util.ResizableArray;
import COM.ellelia.util.UIO;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.monitor.MonitorClient;
import com.ellelia.jp.ErrorHandler;
import com.ellelia.jp.JavaFile;
import com.ellelia.jp.JavaFileLoader;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ExplicitConstructorInvocationStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.ThrowStmt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Writes the instrumented source of a Java file: the contracts in its comments become checks
 * that call jcontract.Runtime.
 *
 * <p>Contracts are Java boolean expressions after a tag, up to the next tag or the end of the
 * comment:
 * <ul>
 * <li>"@invariant expr" in the comment of a class: checked at entry and exit of its public
 *     non-static methods and at the end of its constructors, but not for the calls made while
 *     it is evaluated;
 * <li>"@pre expr" in the comment of a method or constructor: checked at entry;
 * <li>"@post expr" in the comment of a method or constructor: checked at normal exit; "$result"
 *     names the value returned;
 * <li>"@exception Type expr": when the method throws a Type, expr must hold; "$exception" names
 *     the exception. Text after the type that is no Java expression is taken as documentation;
 * <li>"@assert expr" in a comment inside a method body: checked where the comment stands;
 * <li>"@concurrency concurrent|guarded|sequential" in the comment of a method: guarded methods
 *     are made synchronized, a sequential method entered by a second thread while a first one is
 *     in it throws jcontract.ConcurrencyException;
 * <li>"@verbose expr" in the comment of a method: the value of expr is printed at entry.
 * </ul>
 * A broken contract throws jcontract.ContractException with the original file and line.
 *
 * <p>A method with contracts keeps its declaration, whose body becomes the checks around a call
 * of a private copy, "$dbc$name", that has the original body. Original lines are not moved
 * within a line; each inserted line is mapped to the line of the contract it checks, so javac's
 * messages and the class files' line numbers can be brought back to the original source.
 */
public class ClassInstrumenter
{
	private static final String RT = "jcontract.Runtime.";
	private static final int RESET_PERIOD = 50;

	private JavaFileLoader javaFileLoader = new JavaFileLoader();
	private ClassFileLoader classFileLoader = new ClassFileLoader();
	private ExtendedClassLoader extendedClassLoader = new ExtendedClassLoader();
	private int numSinceReset;

	public ClassInstrumenter(MonitorClient monitor) {
	}

	public JavaFileLoader getJavaFileLoader() {
		return javaFileLoader;
	}

	public ClassFileLoader getClassFileLoader() {
		return classFileLoader;
	}

	public ExtendedClassLoader getExtendedClassLoader() {
		return extendedClassLoader;
	}

	/** Drops the cached sources and class files every RESET_PERIOD files, to bound memory. */
	public void periodicallyResetCaches() {
		if (++numSinceReset < RESET_PERIOD)
			return;
		numSinceReset = 0;
		javaFileLoader.cacheReset();
		classFileLoader.cacheReset();
	}

	/**
	 * Writes the instrumented source of jf to outPath (a copy when it has no contracts) and gives
	 * its line map. Errors in contracts go to the JavaFileLoader's ErrorHandler.
	 */
	public InstrumentationInfo generateInstrumentedJava(JavaFile jf, String outPath, ClassFile cf)
			throws IOException {
		// A source holding several top-level classes is written once, at the path of the class
		// named like the file (else of its first class); the paths of the others get an empty
		// unit, so that each class is compiled once.
		String key = UIO.canonicalPath(jf.getPath());
		InstrumentationInfo info = (InstrumentationInfo) generated.get(key);
		String text = "";
		CompilationUnit cu = jf.getCompilationUnit();
		NodeList types = cu.getTypes();
		String fileName = new java.io.File(jf.getPath()).getName();
		String primary = fileName.substring(0, fileName.length() - 5);
		boolean hasPrimary = false;
		for (int i = 0; i < types.size(); i++)
			hasPrimary |= ((TypeDeclaration) types.get(i)).getNameAsString().equals(primary);
		boolean isPrimary = hasPrimary ? new java.io.File(outPath).getName().equals(fileName)
									   : info == null;
		if (info == null) {
			Generation g = new Generation(jf, DbcOptions.instance(), javaFileLoader.getErrorHandler());
			String pkg = cu.getPackageDeclaration().isPresent()
				? cu.getPackageDeclaration().get().getNameAsString() + "." : "";
			for (int i = 0; i < types.size(); i++)
				g.instrumentType((TypeDeclaration) types.get(i), pkg, true);
			ResizableArray lineMap = new ResizableArray();
			generatedText.put(key, g.apply(lineMap));
			info = new InstrumentationInfo(g.edits.size() > 0 ? null : "no contracts", lineMap);
			generated.put(key, info);
		}
		if (isPrimary)
			text = (String) generatedText.get(key);
		UIO.mkParentDirs(outPath);
		String encoding = javaFileLoader.getEncoding();
		Writer w = encoding != null ? new OutputStreamWriter(new FileOutputStream(outPath), encoding)
									: new OutputStreamWriter(new FileOutputStream(outPath));
		try { w.write(text); }
		finally { w.close(); }
		return info;
	}

	/** InstrumentationInfo and instrumented text by canonical source path, for this run */
	private Hashtable generated = new Hashtable();
	private Hashtable generatedText = new Hashtable();

	/** One tag of a comment: its name, its text and the line it starts on. */
	static final class Tag
	{
		String name;
		String text;
		int line;

		Tag(String name, String text, int line) {
			this.name = name;
			this.text = text;
			this.line = line;
		}
	}

	/**
	 * The tags of a comment, each with the text up to the next tag joined on one line. Leading
	 * blanks and '*' of each comment line are dropped.
	 */
	static Vector parseTags(Comment comment) {
		Vector tags = new Vector();
		String[] lines = comment.getContent().split("\r?\n", -1);
		int firstLine = comment.getBegin().get().line;
		Tag current = null;
		for (int i = 0; i < lines.length; i++) {
			String s = lines[i].trim();
			while (s.startsWith("*"))
				s = s.substring(1).trim();
			if (s.startsWith("@")) {
				int end = 1;
				while (end < s.length() && Character.isJavaIdentifierPart(s.charAt(end)))
					end++;
				current = new Tag(s.substring(1, end), s.substring(end).trim(), firstLine + i);
				tags.addElement(current);
			}
			else if (current != null && s.length() > 0)
				current.text = (current.text + " " + s).trim();
		}
		return tags;
	}

	/** One insertion into the original text: lines, each mapped to an original line. */
	static final class Edit
	{
		int offset;
		int order;
		Vector lines = new Vector();
		Vector mapLines = new Vector();

		Edit(int offset, int order) {
			this.offset = offset;
			this.order = order;
		}

		void add(String line, int mapLine) {
			lines.addElement(line);
			mapLines.addElement(new Integer(mapLine));
		}
	}

	/** The edits of one source file. */
	static final class Generation
	{
		JavaFile jf;
		DbcOptions options;
		ErrorHandler errors;
		Vector edits = new Vector();
		String fileLiteral;
		JavaParser parser;

		Generation(JavaFile jf, DbcOptions options, ErrorHandler errors) {
			this.jf = jf;
			this.options = options;
			this.errors = errors;
			this.fileLiteral = literal(UIO.canonicalPath(jf.getPath()));
			this.parser = JavaFileLoader.newParser();
		}

		Edit edit(int offset) {
			Edit e = new Edit(offset, edits.size());
			edits.addElement(e);
			return e;
		}

		boolean enabled(String tag) {
			return options.isTagEnabled(tag);
		}

		/** The tags named name of the Javadoc of node, when that tag is switched on. */
		Vector tagsOf(Node node, String name) {
			Vector result = new Vector();
			if (!enabled(name) || !node.getComment().isPresent())
				return result;
			Vector tags = parseTags(node.getComment().get());
			for (int i = 0; i < tags.size(); i++) {
				Tag t = (Tag) tags.elementAt(i);
				if (t.name.equals(name))
					result.addElement(t);
			}
			return result;
		}

		/** Whether text is a Java expression; if not and report, the error is reported. */
		boolean isExpression(Tag t, boolean report) {
			if (t.text.length() > 0 && parser.parseExpression(t.text).isSuccessful())
				return true;
			if (report)
				errors.error(jf.getPath(), t.line, "@" + t.name + ": not a Java expression: " + t.text);
			return false;
		}

		String check(String kind, String expr, String className, String method, int line) {
			return RT + "check(\"" + kind + "\", (" + expr + "), " + literal(expr) + ", "
				+ literal(className) + ", " + method + ", " + fileLiteral + ", " + line + ");";
		}

		void instrumentType(TypeDeclaration type, String prefix, boolean topLevel) {
			if (!(type instanceof ClassOrInterfaceDeclaration)
				|| ((ClassOrInterfaceDeclaration) type).isInterface())
				return;
			String className = prefix + type.getNameAsString();
			int editsBefore = edits.size();
			Vector invariants = valid(tagsOf(type, "invariant"));
			boolean hasInvariant = invariants.size() > 0;
			int classLine = ((Node) type).getBegin().get().line;

			List members = type.getMembers();
			for (int i = 0; i < members.size(); i++) {
				BodyDeclaration m = (BodyDeclaration) members.get(i);
				if (m instanceof MethodDeclaration)
					instrumentMethod((MethodDeclaration) m, className, hasInvariant);
				else if (m instanceof ConstructorDeclaration)
					instrumentConstructor((ConstructorDeclaration) m, className, hasInvariant);
				else if (m instanceof TypeDeclaration)
					instrumentType((TypeDeclaration) m, className + "$", false);
			}

			int end = jf.endOffset(type) - 1;  // the class's closing '}'
			if (hasInvariant) {
				// calls made while the invariant is evaluated do not check it again
				Edit e = edit(end);
				e.add("private transient boolean $dbc$inInvariant;", classLine);
				e.add("private void $dbc$invariant(String $dbc$method) {", classLine);
				e.add("if ($dbc$inInvariant) return; $dbc$inInvariant = true; try {", classLine);
				for (int i = 0; i < invariants.size(); i++) {
					Tag t = (Tag) invariants.elementAt(i);
					e.add(check("invariant", t.text, className, "$dbc$method", t.line), t.line);
				}
				e.add("} finally { $dbc$inInvariant = false; } }", classLine);
			}
			if (topLevel && edits.size() > editsBefore) {
				Edit e = edit(end);
				e.add("static { " + RT + "classLoaded(" + literal(className) + "); }", classLine);
				e.add("private static void " + CF.PS_DBC_INSTRUMENTED + "() { }", classLine);
			}
		}

		void instrumentMethod(MethodDeclaration m, String className, boolean hasInvariant) {
			if (!m.getBody().isPresent())
				return;
			BlockStmt body = m.getBody().get();
			String name = m.getNameAsString();
			String nameLit = literal(name);
			int line = m.getBegin().get().line;
			boolean isStatic = m.isStatic();
			boolean inv = hasInvariant && m.isPublic() && !isStatic;
			Vector pres = valid(tagsOf(m, "pre"));
			Vector posts = valid(tagsOf(m, "post"));
			Vector verboses = valid(tagsOf(m, "verbose"));
			Vector exceptions = exceptionTags(tagsOf(m, "exception"));
			String concurrency = concurrency(m);

			instrumentAsserts(body, className, nameLit);

			if (!inv && pres.size() == 0 && posts.size() == 0 && verboses.size() == 0
				&& exceptions.size() == 0 && concurrency.equals("concurrent"))
				return;

			if (concurrency.equals("guarded") && !m.isSynchronized())
				edit(jf.beginOffset(m)).add("synchronized", line);

			String returnType = jf.textOf(m.getType());
			boolean isVoid = returnType.equals("void");
			StringBuffer params = new StringBuffer();
			StringBuffer args = new StringBuffer();
			NodeList ps = m.getParameters();
			for (int i = 0; i < ps.size(); i++) {
				Parameter p = (Parameter) ps.get(i);
				if (i > 0) {
					params.append(", ");
					args.append(", ");
				}
				params.append(jf.textOf(p));
				args.append(p.getNameAsString());
			}
			String target = isStatic ? CF.toClassnameInSource(CF.plainClassname(className)) + ".class" : "this";

			Edit e = edit(jf.beginOffset(body));
			e.add("{", line);
			boolean sequential = concurrency.equals("sequential");
			if (sequential) {
				int cl = concurrencyLine(m, line);
				e.add(RT + "enterSequential(" + target + ", " + literal(className) + ", " + nameLit
					  + ", " + fileLiteral + ", " + cl + "); try {", cl);
			}
			if (inv)
				e.add("$dbc$invariant(" + nameLit + ");", line);
			for (int i = 0; i < pres.size(); i++) {
				Tag t = (Tag) pres.elementAt(i);
				e.add(check("pre", t.text, className, nameLit, t.line), t.line);
			}
			for (int i = 0; i < verboses.size(); i++) {
				Tag t = (Tag) verboses.elementAt(i);
				e.add("System.err.println(" + literal(className + "." + name + ": ") + " + ("
					  + t.text + "));", t.line);
			}
			String call = "$dbc$" + name + "(" + args + ");";
			if (!isVoid)
				e.add(returnType + " $result;", line);
			if (exceptions.size() > 0)
				e.add("try {", line);
			e.add(isVoid ? call : "$result = " + call, line);
			for (int i = 0; i < exceptions.size(); i++) {
				Tag t = (Tag) exceptions.elementAt(i);
				int blank = t.text.indexOf(' ');
				String type = t.text.substring(0, blank);
				String expr = t.text.substring(blank + 1).trim();
				e.add("} catch (" + type + " $exception) { "
					  + check("exception", expr, className, nameLit, t.line)
					  + " throw $exception;", t.line);
			}
			if (exceptions.size() > 0)
				e.add("}", line);
			addExitChecks(e, posts, inv, className, nameLit, line);
			if (!isVoid)
				e.add("return $result;", line);
			if (sequential)
				e.add("} finally { " + RT + "exitSequential(" + target + "); }", line);
			e.add("}", line);

			StringBuffer header = new StringBuffer("private ");
			if (isStatic)
				header.append("static ");
			NodeList tps = m.getTypeParameters();
			if (tps.size() > 0) {
				header.append('<');
				for (int i = 0; i < tps.size(); i++)
					header.append(i > 0 ? ", " : "").append(jf.textOf(tps.get(i)));
				header.append("> ");
			}
			header.append(returnType).append(" $dbc$").append(name).append('(').append(params).append(')');
			NodeList thrown = m.getThrownExceptions();
			for (int i = 0; i < thrown.size(); i++)
				header.append(i > 0 ? ", " : " throws ").append(jf.textOf(thrown.get(i)));
			e.add(header.toString(), line);
		}

		void instrumentConstructor(ConstructorDeclaration c, String className, boolean hasInvariant) {
			BlockStmt body = c.getBody();
			String nameLit = literal("<init>");
			int line = c.getBegin().get().line;
			Vector pres = valid(tagsOf(c, "pre"));
			Vector posts = valid(tagsOf(c, "post"));

			instrumentAsserts(body, className, nameLit);

			NodeList stmts = body.getStatements();
			if (pres.size() > 0) {
				int at = stmts.size() > 0 && stmts.get(0) instanceof ExplicitConstructorInvocationStmt
					? jf.endOffset(stmts.get(0)) : jf.beginOffset(body) + 1;
				Edit e = edit(at);
				for (int i = 0; i < pres.size(); i++) {
					Tag t = (Tag) pres.elementAt(i);
					e.add(check("pre", t.text, className, nameLit, t.line), t.line);
				}
			}
			if (posts.size() == 0 && !hasInvariant)
				return;
			// the exit checks go before each return of the constructor and at its end
			Vector returns = new Vector();
			collectReturns(body, returns);
			for (int i = 0; i < returns.size(); i++) {
				ReturnStmt r = (ReturnStmt) returns.elementAt(i);
				Edit e = edit(jf.beginOffset(r));
				e.add("{", r.getBegin().get().line);
				addExitChecks(e, posts, hasInvariant, className, nameLit, line);
				edit(jf.endOffset(r)).add("}", r.getBegin().get().line);
			}
			Statement last = stmts.size() > 0 ? (Statement) stmts.get(stmts.size() - 1) : null;
			if (!(last instanceof ReturnStmt) && !(last instanceof ThrowStmt))
				addExitChecks(edit(jf.endOffset(body) - 1), posts, hasInvariant, className, nameLit,
							  body.getEnd().get().line);
		}

		void addExitChecks(Edit e, Vector posts, boolean inv, String className, String nameLit, int line) {
			for (int i = 0; i < posts.size(); i++) {
				Tag t = (Tag) posts.elementAt(i);
				e.add(check("post", t.text, className, nameLit, t.line), t.line);
			}
			if (inv)
				e.add("$dbc$invariant(" + nameLit + ");", line);
		}

		/** The return statements of a body, leaving out those of lambdas and inner classes. */
		void collectReturns(Node node, Vector returns) {
			List children = node.getChildNodes();
			for (int i = 0; i < children.size(); i++) {
				Node child = (Node) children.get(i);
				if (child instanceof ReturnStmt)
					returns.addElement(child);
				else if (!(child instanceof LambdaExpr) && !(child instanceof ObjectCreationExpr)
						 && !(child instanceof TypeDeclaration))
					collectReturns(child, returns);
			}
		}

		/** "@assert" in the comments inside body: a check right after the comment. */
		void instrumentAsserts(BlockStmt body, String className, String nameLit) {
			if (!enabled("assert"))
				return;
			List comments = body.getAllContainedComments();
			for (int i = 0; i < comments.size(); i++) {
				Comment c = (Comment) comments.get(i);
				Vector tags = parseTags(c);
				Edit e = null;
				for (int j = 0; j < tags.size(); j++) {
					Tag t = (Tag) tags.elementAt(j);
					if (!t.name.equals("assert") || !isExpression(t, true))
						continue;
					if (e == null)
						e = edit(jf.endOffset(c));
					e.add(check("assert", t.text, className, nameLit, t.line), t.line);
				}
			}
		}

		Vector valid(Vector tags) {
			for (int i = tags.size() - 1; i >= 0; i--)
				if (!isExpression((Tag) tags.elementAt(i), true))
					tags.removeElementAt(i);
			return tags;
		}

		/** "@exception Type expr" tags whose expr is a Java expression; others are documentation. */
		Vector exceptionTags(Vector tags) {
			Vector result = new Vector();
			for (int i = 0; i < tags.size(); i++) {
				Tag t = (Tag) tags.elementAt(i);
				int blank = t.text.indexOf(' ');
				if (blank == -1)
					continue;
				Tag cond = new Tag(t.name, t.text.substring(blank + 1).trim(), t.line);
				if (isExpression(cond, false))
					result.addElement(t);
			}
			return result;
		}

		/** The method's @concurrency, else the default one for public methods; else concurrent. */
		String concurrency(MethodDeclaration m) {
			Vector tags = tagsOf(m, "concurrency");
			if (tags.size() > 0) {
				Tag t = (Tag) tags.elementAt(0);
				String v = t.text.trim();
				if (java.util.Arrays.asList(DbcOptions.CONCURRENCY_VALUES).contains(v))
					return v;
				errors.error(jf.getPath(), t.line,
							 "@concurrency: should be concurrent, guarded or sequential: " + v);
				return "concurrent";
			}
			String def = options.defaultConcurrency();
			if (enabled("concurrency") && m.isPublic() && !m.isStatic() && def != null)
				return def;
			return "concurrent";
		}

		int concurrencyLine(MethodDeclaration m, int line) {
			Vector tags = tagsOf(m, "concurrency");
			return tags.size() > 0 ? ((Tag) tags.elementAt(0)).line : line;
		}

		/**
		 * The original text with the edits put in, each edit's lines on lines of their own; lineMap
		 * gets the LineMapInfo of every line.
		 */
		String apply(ResizableArray lineMap) {
			Edit[] sorted = new Edit[edits.size()];
			edits.copyInto(sorted);
			java.util.Arrays.sort(sorted, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					Edit x = (Edit) a, y = (Edit) b;
					return x.offset != y.offset ? x.offset - y.offset : x.order - y.order;
				}
			});
			String text = jf.getText();
			StringBuffer out = new StringBuffer(text.length() + 200 * sorted.length);
			int[] lines = { 1, 1 };  // output line, original line
			int pos = 0;
			for (int i = 0; i < sorted.length; i++) {
				Edit e = sorted[i];
				copy(text, pos, e.offset, out, lines, lineMap);
				pos = e.offset;
				if (out.length() > 0 && out.charAt(out.length() - 1) != '\n')
					newline(out, lines, lineMap, lines[1]);
				for (int j = 0; j < e.lines.size(); j++) {
					out.append((String) e.lines.elementAt(j));
					newline(out, lines, lineMap, ((Integer) e.mapLines.elementAt(j)).intValue());
				}
			}
			copy(text, pos, text.length(), out, lines, lineMap);
			lineMap.set(lines[0], new LineMapInfo(lines[1]));
			return out.toString();
		}

		private static void copy(String text, int from, int to, StringBuffer out, int[] lines,
								 ResizableArray lineMap) {
			for (int i = from; i < to; i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					newline(out, lines, lineMap, lines[1]);
					lines[1]++;
				}
				else
					out.append(c);
			}
		}

		private static void newline(StringBuffer out, int[] lines, ResizableArray lineMap, int mapLine) {
			out.append('\n');
			lineMap.set(lines[0]++, new LineMapInfo(mapLine));
		}
	}

	/** s as a Java string literal. */
	static String literal(String s) {
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < ' ')
				sb.append(' ');
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
