/*
 * Helps read and write DOM XML. It formats a parse error with its line and source, and writes a
 * document as indented US-ASCII after running its tree through DOMtreeBeautifier. It also escapes
 * strings for XML text or attributes, and reads the text of Text nodes, of entity references with
 * one child, and of node lists. toString(NodeList) joins the per-node toString results, so the
 * IllegalArgumentException thrown for other node kinds passes through to its caller.
 */
package com.ellelia.util;

import com.ellelia.app.App;

import java.io.IOException;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

/**
 * XMLUtil
 */
public class XMLUtil {
		
	private final static String nlAscii = "US-ASCII";
	
	
	public static String getDetailedMessage(SAXParseException ex) {
		
		return 	"Line " + ex.getLineNumber() + " of " +
				ex.getSystemId() + ": " +
				ex.getMessage();
	}
	
	
	public static void serialize(
			Writer writer,
			org.w3c.dom.Document doc) throws IOException {

		Element e = doc.getDocumentElement();

		DOMtreeBeautifier beautifier =
			new DOMtreeBeautifier(
				doc,
				1);

		beautifier.beautify(e);


		OutputFormat of = new OutputFormat();
		// Output keeps the whitespace already in the tree, is indented by one and declares
		// US-ASCII encoding.
		of.setPreserveSpace(true);
		of.setIndenting(true);
		of.setIndent(1);
		of.setEncoding(nlAscii);

		XMLSerializer serializer = new XMLSerializer(writer, of);

		serializer.serialize(doc);
	}
	
	
	/**
	 * Escapes &, <, > and the double quote as entities. Tab, newline and carriage return become
	 * numeric references only when keepOriginalWhitespace is set, since XML attribute
	 * normalization would otherwise read them back as spaces. Null gives an empty string. Example:
	 * a"b followed by a tab becomes a&quot;b&#9; when the flag is true.
	 */
	public static String toAttributeXML(
								String value,
								boolean keepOriginalWhitespace) {
		
		if (value == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < value.length(); ++i) {
			char ch = value.charAt(i);

			switch (ch) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\t':
					if (keepOriginalWhitespace)
						sb.append("&#9;");
					else
						sb.append("\t");
					break;
				case '\n':
					if (keepOriginalWhitespace)
						sb.append("&#10;");
					else
						sb.append("\n");
					break;
				case '\r':
					if (keepOriginalWhitespace)
						sb.append("&#13;");
					else
						sb.append("\r");
					break;
				default:
					sb.append(ch);
					break;
			}
		}

		return sb.toString();

	}
	
	
	/**
	 * toString for a node.
	 * 
	 * @param node the Node to be converted.
	 * @return String representation of a node.
	 * @exception IllegalArgumentException.
	 */
	public static String toString(Node node) {
		if (node instanceof Text) {
		
			return node.getNodeValue();
		}
		else
		if (node instanceof EntityReference) {

			// entity
			// hopefully something that translates
			// to a string

			NodeList nl2 = node.getChildNodes();

			// An entity reference with zero or several children cannot be reduced to one string,
			// so it is rejected.
			if (nl2.getLength() != 1) {
				throw new IllegalArgumentException(
								"Cannot decode entity: " +
								node.getNodeName());
			}
			else {
				Node child = nl2.item(0);

				if (child instanceof Text) {
				
					return ((Text)child).getData();
				}
				else {
					// A child that is not text is reported through App.firewall, and its toString
					// is still returned instead of an exception being thrown.
					App.firewall(
							"Unexpected: " +
							child.getClass());
					return child.toString();
				}
			}
		}
		else {
			throw new IllegalArgumentException(
						node.getClass().toString());
		}
	}


	/**
	 * toString for a nodelist.
	 * 
	 * @param nl the NodeList to be converted.
	 * @return String representation of the NodeList.
	 * @exception IllegalArgumentException.
	 */
	public static String toString(NodeList nl) {

		// HTMLUtil.init runs before any node is read, even for an empty list.
		HTMLUtil.init();

		int len = nl.getLength();

		// An empty list gives an empty string, and a single item skips the buffer; otherwise each
		// item's text is appended in order.
		if (len == 0) {
		
			return "";
		}
		else
		if (len == 1) {
		
			return toString(nl.item(0));
		}
		else {

			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < nl.getLength(); ++i)
				buf.append(toString(nl.item(i)));
			return buf.toString();
		}
	}
	
	
	/**
	 * Does the same escaping as toAttributeXML, character for character, including the double
	 * quote and the optional whitespace references; null gives an empty string.
	 */
	public static String toXML(
			String value,
			boolean keepOriginalWhitespace) {
			
		if (value == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < value.length(); ++i) {
			char ch = value.charAt(i);

			switch (ch) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\t':
					if (keepOriginalWhitespace)
						sb.append("&#9;");
					else
						sb.append("\t");
					break;
				case '\n':
					if (keepOriginalWhitespace)
						sb.append("&#10;");
					else
						sb.append("\n");
					break;
				case '\r':
					if (keepOriginalWhitespace)
						sb.append("&#13;");
					else
						sb.append("\r");
					break;
				default:
					sb.append(ch);
					break;
			}
		}

		return sb.toString();

	}
}
