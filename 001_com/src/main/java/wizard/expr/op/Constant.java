/*
 * Leaf node holding a fixed double whose eight-byte value is the whole serialized payload, with no
 * class version number written or read.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

/**
 * A numeric literal in a symbolic expression.
 */

public final class Constant extends Value {
  protected double value;

  /**
   * Public no-argument constructor lets Value.readFrom create the node before readExternal fills
   * in value.
   */
  public Constant() {
  }

  public Constant(double v) {
    this.value = v;
  }

  /**
   * Passes itself as a Constant, so the visitor's Constant overload of visit runs.
   */
  public void accept(ExprVisitor visitor) {
    visitor.visit(this);
  }

  public double getValue() {
    return value;
  }

  protected void readExternal(final DataInput in)
    throws IOException, ClassNotFoundException {
    value = in.readDouble();
  }

  protected void writeExternal(final DataOutput out) throws IOException {
    out.writeDouble(value);
  }
}
