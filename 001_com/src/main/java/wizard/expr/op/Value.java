/*
 * Root of the expression tree, also handling polymorphic binary serialization. writeOn writes the
 * concrete class name and then that class's writeExternal payload. readFrom reads the name,
 * creates the class through its public no-argument constructor, and lets readExternal consume the
 * payload. A subclass overriding both hooks owns its whole format and must keep read and write
 * symmetric.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

public abstract class Value 
{
  private static int version = 1;
  
  public abstract void accept(ExprVisitor visitor);

  public abstract double getValue();

  protected void readExternal(final DataInput in)
    throws IOException, ClassNotFoundException {
    // Reads back the number this class's writeExternal writes, currently 1; any other value aborts
    // with an IOException.
    int version = in.readInt();
    switch (version) {
    case 1:
      // do nothing
      break;

    default:
      // what the heck??
      throw new IOException();
    }
  }

  public static Value readFrom(final DataInput in) throws IOException {
    // This static method reads in a polymorphic Value in such a way
    // that writeOn can safely write on in a polymorphic way
    String className = in.readUTF();
    try {
      // A ClassNotFoundException thrown here or from readExternal below ends as an IOException
      // carrying the class name.
      Class<?> valueClass = Class.forName(className);
      // Only instantiate subclasses of Value
      if (!Value.class.isAssignableFrom(valueClass)) {
        throw new IOException(className);
      }
      Value val = (Value) valueClass.newInstance();
      val.readExternal(in);
      return val;
    } catch (IllegalAccessException e) {
      throw new IOException(className);
    } catch (InstantiationException e) {
      throw new IOException(className);
    } catch (ClassNotFoundException e) {
      throw new IOException(className);
    }
  }

  protected void writeExternal(final DataOutput out) throws IOException {
    out.writeInt(version);
  }

  public void writeOn(final DataOutput out) throws IOException {
    // This method safely writes a polymorphic Value
    out.writeUTF(getClass().getName());
    writeExternal(out);
  }
}
