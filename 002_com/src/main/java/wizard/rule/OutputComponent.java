package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class OutputComponent extends RuleComponent {
  /**
   * version for persistence
   */
  private final static int version = 5;

  protected int type;

  public static final int HITS = 1;
  public static final int TRIGGER = 2;

  protected String body;

  protected String target;

  protected ComponentHandler handler = null;

  /**
   * Used when reading: body stays unset until readExternal assigns it.
   */
  protected OutputComponent() {
    target = null;
    type = HITS;
  }

  public OutputComponent(Rule rule) {
    this(rule, HITS);
  }

  public OutputComponent(Rule rule, int type) {
    super(rule);
    body = new String();
    target = null;
    this.type = type;
  }

  /**
   * Accepts RuleVisitor
   */
  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Clones this OutputComponent
   */
  public Object clone() {
    OutputComponent component = (OutputComponent) super.clone();
    component.type = type;

    return component;
  }

  /**
   * Returns the text of this OutputComponent
   */
  public String getBody() {
    return body;
  }

  /**
   * @return The handler for this output
   */
  public ComponentHandler getHandler() {
    return handler;
  }

  /**
   * Gets the target of this OutputComponent; may be null.
   * @return String representing target
   */
  public String getTarget() {
    return target;
  }

  /**
   * Gets the type of this OutputComponent
   * @return Output type.
   */
  public int getType() {
    return type;
  }

  /**
   * A handler, when present, decides; otherwise only a non-empty body counts as output.
   */
  public boolean hasOutput() {
    if (handler != null) {
      return handler.hasOutput();
    } else {
      return body.length() > 0;
    }
  }

  /**
   * Returns null, assuming OutputComponent is valid.
   */
  public String isValid() {
    return null;
  }

  /**
   * Reads OutputComponent in external format
   */
  protected void readExternal(Rule rule, DataInput in, int ver) throws
      IOException {
    super.readExternal(rule, in, FileUtil.readVersion(in));
    switch (ver) {
      // The version 2 string table is read and discarded. Cases fall through: 5 reads the handler
      // flag, 4 the target, and 3 the body.
      case 2:
        RuleUtil.readStringHashtable(in);
      case 1:
        body = FileUtil.readUTF(in);
        if (body == null) {
          body = new String();
        }
        break;
      case 5:
        if (in.readBoolean()) {
          handler = ComponentHandler.readFrom(in);
        }
      case 4:
        target = FileUtil.readUTF(in);
      case 3:
        body = FileUtil.readUTF(in);
        if (body == null) {
          body = new String();
        }
        break;
      default:
        throw new UnsupportedVersion(ver);
    }
  }

  /**
   * Sets the text of this OutputComponent
   */
  public void setBody(String body) throws SetReferenceException {
    if (body == null) {
      body = new String();
    }
    // Set references are resolved before the body is stored. If resolution throws, the old body
    // stays. Null is stored as an empty body.
    this.body = new SetReferenceValidator(body, this).resolve();
  }

  /**
   * Sets the target and Handler of this OutputComponent
   */
  public void setTarget(String target, ComponentHandler handler) {
    // An empty target is stored as null, so there is one "no target" value.
    if (target != null && target.length() == 0) {
      target = null;
    }
    this.target = target;
    this.handler = handler;
  }

  /**
   * Sets the type of this OutputComponent
   * @param type defining value for the type
   */
  public void setType(int type) {
    this.type = type;
  }

  protected void writeExternal(DataOutput out) throws IOException {
    // Writes the version 5 layout; the order must match that case in readExternal.
    out.writeByte(version);
    super.writeExternal(out);

    if (handler == null) {
      out.writeBoolean(false);
    } else {
      out.writeBoolean(true);
      handler.writeOn(out);
    }
    FileUtil.writeUTF(out, target);
    FileUtil.writeUTF(out, body);
  }
}
