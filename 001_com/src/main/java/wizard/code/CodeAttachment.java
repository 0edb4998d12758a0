/*
 * Root of the code attachments tied to a CodeComponent. writeOn writes the concrete class name
 * followed by the versioned data. readFrom loads that class by name, creates it through its no-arg
 * constructor, sets node and then lets it read its own fields. Subclasses extend readExternal and
 * writeExternal and must call super in the same position on both sides.
 */
package wizard.code;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.rule.CodeComponent;

public abstract class CodeAttachment {
  private static final int version = 1;

  protected CodeComponent node;

  protected CodeAttachment() {
  }

  protected CodeAttachment(final CodeComponent node) {
    this.node = node;
  }

  protected void readExternal(final DataInput input) throws IOException {
    int v = input.readInt();

    switch (v) {
    case 1:
      break;
    default:
      throw new IOException();
    }
  }
  
  public static CodeAttachment readFrom(final CodeComponent node, final DataInput input) throws IOException {
    try {
      // Loads the class without initializing it.
      Class cls = Class.forName(input.readUTF(), false, CodeAttachment.class.getClassLoader());

      // Refuses any named class that is not a CodeAttachment before it is instantiated.
      if (!CodeAttachment.class.isAssignableFrom(cls)) throw new IOException();

      CodeAttachment result = (CodeAttachment)cls.newInstance();

      // Set before readExternal so that subclass reads can already use the node.
      result.node = node;
      result.readExternal(input);
      return result;
    } catch (IllegalAccessException e) {
      throw new IOException();
    } catch (InstantiationException e) {
      throw new IOException();
    } catch (ClassNotFoundException e) {
      throw new IOException();
    }
  }

  public abstract void update();

  protected void writeExternal(final DataOutput output) throws IOException {
    output.writeInt(version);
  }

  public void writeOn(final DataOutput output) throws IOException {
    output.writeUTF(getClass().getName());
    writeExternal(output);
  }
}
