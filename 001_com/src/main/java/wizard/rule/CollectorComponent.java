/*
 * Parent component that groups conditions and offers exactly one property to its children, Count,
 * a number property valid for all languages. The lookups, inherited from SetComponent, ignore the
 * usage argument and resolve through lookupCommonProperty, so any other name yields null rather
 * than an exception. It is serialized as a version byte, the base data, then its conditions.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;

public class CollectorComponent extends SetComponent {

  private static final int version = 1;

  protected CollectorComponent() {}

  public CollectorComponent(Rule rule) {
    super(rule);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Counts as small when it has no conditions, whether the list was never created or is empty.
   */
  public boolean isSmall() {
    return conditions == null || conditions.size() == 0;
  }

  protected void readExternal(
    Rule rule,
    NodeDictionary dict,
    ParentComponent parent,
    DataInput in)
    throws IOException, ClassNotFoundException {

    int version = FileUtil.readVersion(in);
    super.readExternal(rule, dict, parent, in);
    // Conditions are read before the version is checked, so an unknown version throws only after
    // consuming them.
    super.readConditions(rule, dict, in);
    switch (version) {
      case 1 :
        break;
      default :
        throw new IOException();
    }
  }

  protected void writeExternal(DataOutput out) throws IOException {
    out.writeByte(version);
    super.writeExternal(out);
    super.writeConditions(out);
  }

}
