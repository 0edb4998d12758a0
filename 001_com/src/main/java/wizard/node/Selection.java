/*
 * Packs language indices into an int bit set, and ALL sets the low 16 bits. It supports union,
 * removal and overlap tests, and it reads from and writes to streams as a single int.
 */
package wizard.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class Selection {

  public static final int ALL = 0xffff;

  protected int bits;

  public Selection() {
    bits = 0;
  }

  public Selection(int bits) {
    this.bits = bits;
  }

  public void add(int i) {
    // Index i maps to bit i, so add(3) ORs in 8.
    bits |= (1 << i);
  }

  public void add(Selection s) {
    bits |= s.bits;
  }

  public boolean intersects(Selection s) {
    return (s.bits & bits) != 0;
  }

  /**
   * True only when exactly the low 16 bits are set; any higher bit makes it false.
   */
  public boolean isAll() {
    return bits == ALL;
  }

  static public Selection readFrom(DataInput in) throws IOException {
    return new Selection(in.readInt());
  }

  public void remove(int i) {
    bits &= ~(1 << i);
  }

  public void remove(Selection s) {
    bits &= ~s.bits;
  }

  public void writeOn(DataOutput out) throws IOException {
    out.writeInt(bits);
  }
}
