/*
 * Builds a state machine of word-matching rules from an XML configuration and uses it to turn a
 * tokenizer's word stream into a linked tree of text nodes. Configuration runs in a fixed order:
 * countTokens collects type names, init registers every State, then loadState fills each state
 * with Tokens made by create. parse asks the tokenizer for one node at a time in the current state
 * and reads State.last to learn which Token fired. It then applies state transitions, closes open
 * start tokens when their end tokens arrive, and chains nodes as siblings or enclosed bodies. It
 * also records nodes per line in an ActualLineNode chain that getLine shares with the tokenizer.
 */
package com.ellelia.textparser.simple;

import com.ellelia.app.App;
import com.ellelia.textparser.ActualLineNode;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimpleTextParser extends TextParser
{
	/**
	 * Type name stored at index 0 of tokens, so it is type 0; the "default" attribute can rename
	 * it.
	 */
	String			defaultTokenName = "Token";
	/**
	 * States in configuration order; getDefaultState falls back to element 0 when none is flagged
	 * as default.
	 */
	Vector			states			 = new Vector();
	/**
	 * Type names whose array index is the int stored in Token.type and returned by lookup.
	 */
	String[]		tokens;

	TextTokenizer	tokenizer;
	Token			defaultToken;
	/**
	 * Discarded end token that parse uses as the current token for every EndOfLine node;
	 * StartToken.endMatches returns it for line-terminated starts.
	 */
	EndToken		eolToken;

	boolean			whitespace  = false;
	boolean			lineTokens  = true;
	/**
	 * Set by the lineTokens attribute or by any EndOfLine child element, and passed to the
	 * tokenizer as eolTokens at the start of parse.
	 */
	boolean			requiresEOL = false;
	boolean			lineBreaks  = true;

	// This is for preserving line info in the resulting tree
	ActualLineNode	firstLine;		// First line in the parse tree
	ActualLineNode	currLine;
	/**
	 * Line node handed out by getLine for a line other than currLine; parse reuses it when the
	 * next line end reaches exactly that line.
	 */
	ActualLineNode	nextLine;



	public SimpleTextParser()
	{
		this((TextTokenizer) null);

		// Replaces the null tokenizer with one bound to this parser, which could not be passed
		// before the object existed.
		setTokenizer(new SimpleTextTokenizer(this));
	}


	public SimpleTextParser(TextTokenizer tokenizer)
	{
		init();

		this.tokenizer = tokenizer;

		initTokens();
	}


	public SimpleTextParser(Element config)
	{
		// This constructor never calls init(), so all states and type names come from the
		// configuration alone.
		initTokens();

		try
		{
			init(config);
		}
		catch (Exception e)
		{
			// Configuration errors are logged and swallowed, so the parser keeps whatever states
			// were registered before the failure.
			e.printStackTrace();
			App.logException(e);
		}
	}

	// First pass: pull out the token types.
	void countTokens(Element config)
	{
		Vector v = new Vector();
		// Added first so the default name always gets index 0.
		v.add(defaultTokenName);

		// This searches all descendants, so Token and then EndToken elements inside every State
		// are counted.
		String[] tags = { "Token", "EndToken" };

		for (int k = 0; k < tags.length; k++)
		{
			NodeList list = config.getElementsByTagName(tags[k]);

			for (int i = 0; i < list.getLength(); i++)
			{
				Element e = (Element) list.item(i);
				String type = e.getAttribute("type");

				// An empty type means type 0 and is not collected; other names are kept once,
				// compared case-insensitively, e.g. types "Word" then "word" give {"Token",
				// "Word"}.
				if (type.length() > 0)
				{
					boolean found = false;

					for (Enumeration en = v.elements(); en.hasMoreElements(); )
					{
						if (((String) en.nextElement()).equalsIgnoreCase(type))
						{
							found = true;
							break;
						}
					}

					if (found == false)
						v.add(type);
				}
			}
		}

		// Turn vector into array
		tokens = new String[v.size()];

		for (int i = 0; i < tokens.length; i++)
			tokens[i] = (String) v.elementAt(i);
	}


	// Takes an XML Element and returns the corresponding Token
	Token create(Element e) throws Exception
	{
		// Does it have an <EndToken>, <EndOfLine> or <EndOfFile> sub-tag?
		boolean	has_end = false;

		// Only direct children decide the class: an EndToken or EndOfLine child makes this a
		// StartToken.
		NodeList nl = e.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);

			if (n instanceof Element)
			{
				Element ee = (Element) n;

				if (ee.getNodeName().equals("EndToken"))
				{
					has_end = true;
				}
				else if (ee.getNodeName().equals("EndOfLine"))
				{
					has_end = true;
					requiresEOL = true;
				}
				else if (ee.getNodeName().equals("EndOfFile"))
					has_end = true;
			}
		}

		Token t;

		if (e.getNodeName().equals("EndToken"))
			t = new EndToken();
		else if (has_end)
			t = new StartToken();
		else
			t = new Token();

		String name = e.getAttribute("name");
		String regexp = e.getAttribute("regexp");

		if (name.length() == 0) name = null;
		if (regexp.length() == 0) regexp = null;

		// At most one of name and regexp; with neither, pattern stays null and the token matches
		// any value.
		if (name != null && regexp != null)
			throw new Exception("Only one of name/regexp are allowed");

		if (name != null) t.pattern = name;
		if (regexp != null)
		{
			t.pattern = regexp;
			t.isRegexp = true;
		}

		String column = e.getAttribute("column");

		if (column.length() > 0)
		{
			try
			{
				int col = Integer.parseInt(column);
				// Zero is allowed; the default of -1 means any column.
				if (col < 0) throw new Exception("column must be a positive number");
				t.column = col;
			}
			catch (NumberFormatException nfe)
			{
				throw nfe;
			}
		}

		String type = e.getAttribute("type");

		if (type.length() == 0)
			t.type = 0;
		else
			t.type = lookup(type);

		if (e.getAttribute("exact").equals("false"))
		{
			// Case-insensitive matching is only accepted together with a literal name.
			if (name == null)
				throw new Exception("No name");

			t.caseSensitive = false;
		}

		if (e.getAttribute("discard").equals("true"))
			t.discard = true;

		// Chain and endOptional only apply to the matching subclass and are ignored otherwise.
		if (e.getAttribute("chain").equals("true") && t instanceof EndToken)
			((EndToken) t).chain = true;

		if (e.getAttribute("endOptional").equals("true") && t instanceof StartToken)
			((StartToken) t).endOptional = true;

		String sn = e.getAttribute("state");

		if (sn.length() > 0)
		{
			// Works for forward references because init registers every state before any state is
			// loaded.
			State s = lookupState(sn);

			if (s == null)
				throw new Exception("Cannot find state: " + sn);

			// cache for faster access...
			t.stateTransition = s;
		}

		if (e.getAttribute("error").equals("true"))
			t.error = true;

		return t;
	}


	public State getDefaultState()
	{
		for (Enumeration e = states.elements(); e.hasMoreElements(); )
		{
			State state = (State) e.nextElement();
			if (state.isDefault)
				return state;
		}

		// Throws if no state exists at all, as Vector.elementAt does on an empty vector.
		return (State) states.elementAt(0);
	}


	public LineNode getLine(int line)
	{
		// The tokenizer calls this for start and end lines; any line other than currLine gets a
		// fresh node in nextLine, replacing the previous one.
		if (currLine.getLine() == line)
			return currLine;

		if (currLine.getLine() < line)
			// Try to speed this up...
			;

		nextLine = new ActualLineNode(line);

		return nextLine;
	}


	public int getNumTokens()
	{
		// Counts the default type as well.
		return tokens.length;
	}


	public TextTokenizer getTokenizer()
	{
		return tokenizer;
	}


	final void init()
	{
		// At a minimum, create the default state and the "Token" type
		State state = new State("default");
		// Null pattern and column -1 make this catch-all match any word.
		state.add(new Token());	// always fires
		states.add(state);

		tokens = new String[1];
		tokens[0] = defaultTokenName;
	}


	final void init(Element config) throws Exception
	{
		if (config.getAttribute("whitespace").equals("true"))
			whitespace = true;

		if (config.getAttribute("lineTokens").equals("true"))
		{
			// lineTokens is already true by default; the attribute's real effect is turning on
			// end-of-line nodes.
			lineTokens = true;
			requiresEOL = true;
		}

		if (config.getAttribute("lineBreaks").equals("false"))
			lineBreaks = false;

		// Control the type/name of the default token..
		String default_name = config.getAttribute("default");
		if (default_name.length() > 0)
			defaultTokenName = default_name;

		// First pass through :: pull out all of the token types
		countTokens(config);

		// Two passes over direct children: the first registers every State name so tokens can
		// refer to states declared later, the second loads them.
		NodeList nl = config.getChildNodes();

		// First add the states to the vector; then set up any cross-links
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);

			if (n instanceof Element && n.getNodeName().equals("State"))
			{
				Element e = (Element) n;
				String name = e.getAttribute("name");

				if (name.length() == 0)
					throw new Exception("State is missing a name");
				if (lookupState(name) != null)
					throw new Exception("Duplicate states: " + name);

				State s = new State(name);

				if (e.getAttribute("default").equals("true"))
					s.isDefault = true;

				states.add(s);
			}
		}

		// Without State children, the root element's own Token children form a single default
		// state.
		if (states.size() == 0)
		{
			// Special meaning: there's only a single state, coming from the
			// root element itself.  The <State> tag.
			State state = new State("default");
			states.add(state);

			loadState(state, config);
		}
		else
		{
			for (int i = 0; i < nl.getLength(); i++)
			{
				Node n = nl.item(i);

				if (n instanceof Element && n.getNodeName().equals("State"))
				{
					Element e = (Element) n;
			
					String name = e.getAttribute("name");

					if (name.length() == 0)
						throw new Exception("State is missing a name");

					// Cannot be null, because the first pass registered the same names.
					State s = lookupState(name);

					loadState(s, e);
				}
			}
		}

		tokenizer = new SimpleTextTokenizer(this);
	}


	final void initTokens()
	{
		eolToken = new EndToken();
		// Discarded so end-of-line nodes never enter the sibling chain.
		eolToken.discard = true;
		defaultToken = new Token();
	}


	void loadState(State state, Element level) throws Exception
	{
		// Run through all of the <Token> nodes in this state
		NodeList nl = level.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);

			// Only direct Token children become rules; their EndToken and EndOfLine children are
			// attached to that token instead.
			if (n instanceof Element && n.getNodeName().equals("Token"))
			{
				Element e = (Element) n;

				Token t = create(e);
				state.add(t);

				NodeList enl = e.getChildNodes();

				for (int j = 0; j < enl.getLength(); j++)
				{
					Node ten = enl.item(j);

					if (ten instanceof Element)
					{
						Element ee = (Element) ten;

						if (ee.getNodeName().equals("EndToken"))
						{
							EndToken et = (EndToken) create(ee);

							((StartToken) t).addEndToken(et);
						}
						else if (ee.getNodeName().equals("EndOfLine"))
						{
							requiresEOL = true;

							((StartToken) t).endOfLine = true;

							String sn = ee.getAttribute("state");

							if (sn.length() > 0)
							{
								State s = lookupState(sn);

								if (s == null)
									throw new Exception("Cannot find state: " + sn);

								((StartToken) t).eolTransition = s;
							}
						}
						else if (ee.getNodeName().equals("EndOfFile"))
						{
						}
					}
				}
			}
		}

		// All states must have this at the end!
		state.add(new Token());
	}


	// A way to translate type-name into the int
	public int lookup(String type)
	{
		// Case-insensitive; with the types above, lookup("WORD") returns 1.
		for (int i = 0; i < tokens.length; i++)
		{
			if (tokens[i].equalsIgnoreCase(type))
				return i;
		}

		throw new IllegalArgumentException("Unrecognized token: " + type);
	}


	State lookupState(String name)
	{
		for (Enumeration e = states.elements(); e.hasMoreElements(); )
		{
			State s = (State) e.nextElement();
			// Unlike type names, state names are compared case-sensitively.
			if (s.name.equals(name))
				return s;
		}

		return null;
	}


	public static void main(String[] args)
	{
		try
		{
			Element e = null;

			if (args.length > 0)
			{
				try
				{
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// External entities are disabled before the configuration file named by the
					// first argument is read; the parser then parses a fixed sample and dumps the
					// tree.
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(new File(args[0]));
					e = doc.getDocumentElement();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}


			SimpleTextParser stp = new SimpleTextParser(e);

			ParsedText text = stp.parse("A B\nB");
			text.dump();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public ParsedText parse(InputStream in, String name) throws IOException, TextParserException
	{
		tokenizer.initialize(in, name);
		tokenizer.whitespace(whitespace);
		tokenizer.eolTokens(requiresEOL);
		tokenizer.lineBreaks(lineBreaks);

		// startTokens, enclosing and prevNode always grow and shrink together: the open start
		// token, its node, and the sibling that preceded it.
		Stack			startTokens = new Stack();
		Stack			enclosing	= new Stack();

		Stack			prevNode	= new Stack();	// Entry on stack prev to entry on "enclosing"
		TextNode		prev		= null;
		TextNode		root		= null;

		State			state		= getDefaultState();

		firstLine = new ActualLineNode(1);
		currLine = firstLine;
		nextLine = null;

		while (true)
		{
			TextNode node = tokenizer.nextToken(state);

			if (node == null)
				// End-of-file
				break;

			Token ct;	// Current token

			if (node instanceof EndOfLine)
				ct = eolToken;
			else if (node instanceof ErrorNode)
				throw new TextParserException(node.toString());
			else
			{
				// State.create left the rule that classified this node in state.last.
				ct = state.last;
				if (ct == null)
					ct = defaultToken;

				if (enclosing.empty() == false)
				{
					TextNode top = (TextNode) enclosing.peek();
					// Non-line nodes get the innermost open enclosing node as parent.
					node.setParent(top);
				}
			}

			if (ct.error)
				throw new TextParserException("Unallowed token: " +
											  node);

			// Applied before end matching, so a transition on the closing end token can override
			// it.
			if (ct.stateTransition != null)
				state = ct.stateTransition;

			boolean discard = ct.discard;
			boolean handled = false;

			if (startTokens.size() > 0)
			{
				// Check to see if it terminates any existing tokens

				// This works in reverse: check terminator with highest start index.
				// Loop backwards through those that are currently open, as need.
				for (int depth = startTokens.size() - 1; depth >= 0; depth--)
				{
					Token startToken = (Token) startTokens.elementAt(depth);
					EndToken endToken = ((StartToken) startToken).endMatches(node, ct);

					if (endToken != null)
					{
						// Pop up to and including this consumed start
						TextNode bodyNode = null;
						EnclosingNode en = null;

						for (int i = startTokens.size() - 1; i >= depth; i--)
						{
							// After the last pass, bodyNode is the final node in the matched
							// start's body, or null if that body is empty, and prev is restored to
							// the sibling before the outermost closed start.
							bodyNode = prev;
							startTokens.pop();
							en = (EnclosingNode) enclosing.pop();
							prev = (TextNode) prevNode.pop();
						}

						if (endToken.stateTransition != null)
							state = endToken.stateTransition;
						else if (endToken == eolToken && ((StartToken) startToken).eolTransition != null)
							state = ((StartToken) startToken).eolTransition;

						if (endToken.discard)
							discard = true;

						// A chained end token is appended as the last body node of the closed
						// start and kept off the outer level, but handled keeps it on the line
						// list.
						if (endToken.chain)
						{
							// Never discard: use the prev body-node to push this
							// token onto; and make it the new body node.
							if (bodyNode == null)
								en.setBody(node);
							else
								bodyNode.setNext(node);

							// But...the end token should be thrown away
							handled = true;
							discard = true;
						}

						break;
					}

					if (((StartToken) startToken).endOptional == false)
						break;
				}
			}


			if (node instanceof EndOfLine)
			{
				ActualLineNode nextLine;

				if (this.nextLine != null && this.nextLine.getLine() == node.getLine() + 1)
				{
					nextLine = this.nextLine;
					this.nextLine = null;
				}
				else
				{
					if (this.nextLine != null)
					{
						this.nextLine = null;
					}

					nextLine = new ActualLineNode(node.getLine() + 1);
				}

				currLine.setNext(nextLine);
				currLine = nextLine;
			}
			else if (discard == false || handled == true)
				if (lineTokens) currLine.add(node);

			// The first kept node at top level becomes root; the first inside an open start
			// becomes its body; later ones are linked as siblings.
			if (discard == false)
			{
				if (prev == null)
				{
					if (startTokens.size() == 0)
						// All statements aggregate to the root
						root = node;
					else
						((EnclosingNode) enclosing.peek()).setBody(node);
				}
				else
				{
					prev.setNext(node);
				}

				prev = node;
			}

			if (ct instanceof StartToken)
			{
				// Opening a start saves the current sibling and clears prev, so the following
				// nodes become this node's body.
				startTokens.push(ct);
				enclosing.push(node);
				prevNode.push(prev);

				prev = null;
			}
		}

		// root stays null if every node was discarded.
		return new ParsedText(root, firstLine);
	}


	public void setTokenizer(TextTokenizer tokenizer)
	{
		this.tokenizer = tokenizer;
	}


	public void setWhitespace(boolean flag)
	{
		whitespace = flag;
	}
}
