/*
 * Keeps an expression both as its text and as the Value tree that ExprParser builds from it.
 * setExpression parses the text, getValue and accept pass the work to the tree, and clone copies
 * the tree along with the holder. writeOn and readFrom store the text and, when present, the tree
 * in a versioned binary record.
 */
package wizard.expr;

import com.ellelia.file.FileUtil;
import com.ellelia.javacc.ParseException;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringReader;

import wizard.expr.op.Value;
import wizard.rule.SetReferenceException;

public final class Expr
	implements Cloneable
{
	/**
	 * Written as the record's first byte; readExternal accepts only version 1 and throws
	 * UnsupportedVersion for any other.
	 */
	private static final int version = 1;

	protected Value expr = null;
	protected String strExpr = new String();

///////////////////////////////////////////////////////////////
	public void accept(ExprVisitor v)
	{
		if (expr != null)
			expr.accept(v);
	}

	public Object clone()
	{
		try
		{
			Expr newExpr = (Expr)(super.clone());
			// super.clone leaves the copy pointing at the original's tree, so the copy is given
			// expr.clone() instead.
			if (expr != null)
				newExpr.expr = (Value)expr.clone();
			return newExpr;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalArgumentException();		// Should never happen
		}
	}

	public String getExpression()
	{
		return strExpr;
	}

	public double getValue()
	{
		return expr.getValue();
	} // getValue()

	public boolean isEmpty()
	{
		return strExpr.length() == 0;
	}

	public boolean isValid()
	{
		// Empty text counts as valid; non-empty text is valid only once it has been parsed into a
		// tree.
		if (strExpr.length() == 0)
			return true;
		return expr != null ? true : false;
	}

	public static void main(String[] args)
	{
		String strTest = "$count-1";
		ExprParser ep = new ExprParser(new StringReader(strTest));
		Value e = null;
		try
		{
			e = ep.Expression();
			System.out.println("Got " + e.getValue());
		}
		catch (ParseException ex)
		{
		
		}
	} // main

	/**
	 * Version 1 layout: the text, a boolean flag, then the tree only if the flag is true; a null
	 * text read back becomes empty.
	 */
	protected void readExternal(DataInput input, int version)
		throws IOException
	{
		switch (version)
		{
		case 1:
			strExpr = FileUtil.readUTF(input);
			if (strExpr == null)
				strExpr = new String();
			if (input.readBoolean())
				expr = Value.readFrom(input);
			break;
		default:
			throw new UnsupportedVersion(version);
		} // switch version
	}

	public static Expr readFrom(DataInput input)
		throws IOException
	{
		Expr expr = new Expr();
		expr.readExternal(input, FileUtil.readVersion(input));
		return expr;
	}

	public void setExpression(String value)
		throws ParseException
	{
		expr = null;
		if (value == null)
			return;

		// The stored text is trimmed, so text of only whitespace leaves expr null and isEmpty
		// true.
		strExpr = new String(value.trim());
		if (strExpr.length() == 0)
			return;

		ExprParser ep = new ExprParser(new StringReader(value));
		expr = ep.Expression();
	}

	public void setExpression(String value, ExprParser ep)
		throws ParseException, SetReferenceException
	{
		expr = null;
		strExpr = value;
		if (strExpr.length() == 0)
			return;

		// ReInit clears the reused parser's stack and depth before parsing; unlike the other
		// overload, this one does not trim the text.
		ep.ReInit(strExpr);
		expr = ep.Expression();
	}

	public String toString()
	{
		return strExpr;
	}

	protected void writeExternal(DataOutput output)
		throws IOException
	{
		output.writeByte((byte)version);
		
		FileUtil.writeUTF(output, strExpr);
		if (expr == null)
			output.writeBoolean(false);
		else
		{
			output.writeBoolean(true);
			expr.writeOn(output);
		}
	} // writeExternal

	public void writeOn(DataOutput output)
	  throws IOException
	{
		writeExternal(output);
	}
}
