/*
 * Checks HTMLUtil in two ways. First, main's output is captured as UTF-8 and used as the internal
 * DTD subset of a small XML document, so a standard DOM parser must turn the named entities into
 * the expected characters. Second, processCharacterEntities must decode a numeric reference only
 * when its digits fit in an int.
 */
package com.ellelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class HTMLUtilTest
{
	@Test
	public void theEntityDeclarationsItPrintsDefineTheHtmlEntitiesForAnXmlParser () throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		// The finally block restores System.out even if main throws, so later tests print
		// normally.
		try {
			HTMLUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String declarations = bytes.toString("UTF-8");
		// names without a code (Greek letters, symbols) are not declared
		assertFalse(declarations.contains("<!ENTITY alpha "));

		String xml = "<!DOCTYPE p [\n" + declarations + "]>\n"
			+ "<p>&copy; &eacute;&lt;&amp;&gt;&nbsp;</p>";
		String text = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
			.getDocumentElement().getTextContent();
		assertEquals("\u00a9 \u00e9<&>\u00a0", text);
	}

	@Test
	public void aNumericReferenceTooLongForAnIntStaysLiteral ()
	{
		assertEquals("x&#123456789012;yA", HTMLUtil.processCharacterEntities("x&#123456789012;y&#65;"));
	}
}
