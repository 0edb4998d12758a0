package com.ellelia.jp;

import COM.ellelia.util.JavaSourceLoader;
import COM.ellelia.util.UIO;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Problem;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Finds the source of a class (see JavaSourceLoader) and parses it. The parsing is done by
 * JavaParser (com.github.javaparser); syntax errors go to the ErrorHandler. Parsed files are
 * cached by canonical path until cacheReset.
 */
public class JavaFileLoader extends JavaSourceLoader
{
	private ErrorHandler errorHandler = new ErrorHandler();
	private Hashtable cache = new Hashtable();
	private String encoding = System.getProperty("file.encoding");

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public String getEncoding() {
		return encoding;
	}

	/** A parser of the Java language up to version 17. */
	public static JavaParser newParser() {
		ParserConfiguration config = new ParserConfiguration();
		config.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
		return new JavaParser(config);
	}

	public void cacheReset() {
		cache.clear();
	}

	/**
	 * The parsed source of className (sourceFile: its SourceFile attribute), or null when it is
	 * not found or has syntax errors (which are reported).
	 */
	public JavaFile find(String className, String sourceFile) {
		String path = findPath(className, sourceFile);
		if (path == null)
			return null;
		return load(path);
	}

	public JavaFile load(String path) {
		String key = UIO.canonicalPath(path);
		JavaFile jf = (JavaFile) cache.get(key);
		if (jf != null)
			return jf;
		String text;
		try {
			text = readText(path);
		}
		catch (IOException e) {
			errorHandler.error(path, 0, "cannot read: " + e.getMessage());
			return null;
		}
		ParseResult result = newParser().parse(text);
		List problems = result.getProblems();
		if (!result.isSuccessful() || !result.getResult().isPresent()) {
			for (int i = 0; i < problems.size(); i++) {
				Problem p = (Problem) problems.get(i);
				int line = 0;
				if (p.getLocation().isPresent()) {
					TokenRange r = p.getLocation().get();
					if (r.getBegin().getRange().isPresent())
						line = r.getBegin().getRange().get().begin.line;
				}
				String msg = p.getMessage();
				int nl = msg.indexOf('\n');
				errorHandler.error(path, line, nl != -1 ? msg.substring(0, nl) : msg);
			}
			return null;
		}
		jf = new JavaFile(path, text, (CompilationUnit) result.getResult().get());
		cache.put(key, jf);
		return jf;
	}

	private String readText(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			return encoding != null ? bos.toString(encoding) : bos.toString();
		}
		finally { in.close(); }
	}
}
