/*
 * Base for expression nodes with two operand subtrees. Serialization writes op1 and then op2, each
 * through Value.writeOn, and reads them back in that same order through Value.readFrom.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The abstract superclass of operations which take two operands.
 */

public abstract class BinaryOp extends Value 
{
  protected Value op1;
  protected Value op2;
   
  public BinaryOp() {
  }

  protected BinaryOp(Value op1, Value op2) {
    this.op1 = op1;
    this.op2 = op2;
  }

  public Value getOp1() {
    return op1;
  }

  public Value getOp2() {
    return op2;
  }

  /**
   * Overrides without calling super, so no Value version number is read for binary nodes. It must
   * stay paired with writeExternal below, which writes none.
   */
  protected void readExternal(final DataInput in)
    throws IOException, ClassNotFoundException {
    op1 = Value.readFrom(in);
    op2 = Value.readFrom(in);
  }

  protected void writeExternal(final DataOutput out) throws IOException {
    op1.writeOn(out);
    op2.writeOn(out);
  }
}
