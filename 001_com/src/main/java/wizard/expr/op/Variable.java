/*
 * Named variable leaf whose name is serialized behind its own version number. The value field is
 * transient and never written, so a variable read back holds 0.0 until setValue is called.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

/*
 * A named variable in an expression.
 */

public final class Variable extends Value 
{
  protected String name;
  protected transient double value;
  
  private static final int version = 1;
   
  public Variable() {
  }

  public Variable(String ident) {
    this.name = ident;
  }

  public void accept(ExprVisitor visitor) {
    visitor.visit(this);
  }

  public String getName() {
    return name;
  }

  public double getValue() {
    return value;
  }

  protected void readExternal(final DataInput in)
    throws IOException, ClassNotFoundException 
  {
    int version = in.readInt();

    // Versions above 1 fail here with a message; zero or negative versions reach the default
    // branch below and fail without one.
    if (version > 1) {
      // Found an unknown/unsupported version
      throw new IOException("Unsupported version for Variable: " + version);
    }

    switch (version) {
    case 1:
      name = in.readUTF();
      break;

    default:
      // what the heck??
      throw new IOException();
    }
  }

  public void setValue(double val) {
    value = val;
  }

  protected void writeExternal(final DataOutput out) throws IOException 
  {
    out.writeInt(version);
    out.writeUTF(name);
  }
}
