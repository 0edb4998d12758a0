/*
 * Holds a set of small integer indices as the bits of one int, with ALL naming the low 16 bits.
 * Supports union, removal, overlap tests and a four-byte binary form.
 */
package wizard.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class Selection implements Cloneable {
	public static final int ALL = 0xffff;
	protected int bits;

	public Selection() {
		bits = 0;
	}

	public Selection(int bits) {
		this.bits = bits;
	}

	public void add(int i) {
		// add(3) on an empty selection sets bits to 8; Java uses only the low five bits of a shift
		// count, so the usable indices run from 0 to 31.
		bits |= 1 << i;
	}

	public void add(Selection selection) {
		bits |= selection.bits;
	}

	public Object clone() {
		Selection selection = null;
		try {
			return (Selection)super.clone();
		}
		catch(CloneNotSupportedException clonenotsupportedexception) {
			throw new IllegalArgumentException();
		}
	}

	public boolean intersects(Selection selection) {
		return (selection.bits & bits) != 0;
	}

	/**
	 * True only when exactly the low 16 bits are set, so any higher bit makes this false.
	 */
	public boolean isAll() {
		return bits == 0xffff;
	}

	public static Selection readFrom(DataInput datainput) throws IOException {
		return new Selection(datainput.readInt());
	}

	public void remove(int i) {
		bits &= ~(1 << i);
	}

	public void remove(Selection selection) {
		bits &= ~selection.bits;
	}

	public void writeOn(DataOutput dataoutput) throws IOException {
		dataoutput.writeInt(bits);
	}
}
