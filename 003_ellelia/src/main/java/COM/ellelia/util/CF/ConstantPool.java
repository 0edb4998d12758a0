package COM.ellelia.util.CF;

import java.util.Vector;

/**
 * The constant pool of a class file. Index 0 is unused, and a Long or Double is followed by an
 * unusable slot, both held as null.
 */
public class ConstantPool {
    private Vector items = new Vector();

    ConstantPool(Input input) {
        int count = input.readU2();
        items.addElement(null);
        while (items.size() < count) {
            CPInfo item = CPInfo.read(input);
            item.pool = this;
            items.addElement(item);
            if (item.isWide())
                items.addElement(null);
        }
    }

    public CPInfo at(int i) {
        return (CPInfo) items.elementAt(i);
    }

    /** The string of the Utf8 entry at i. */
    public String getString(int i) {
        return ((Utf8_info) at(i)).getString();
    }

    /** The index of an equal entry, after adding item at the end when there is none. */
    public int addItem(CPInfo item) {
        for (int i = 1; i < items.size(); i++) {
            CPInfo o = at(i);
            if (o != null && o.sameAs(item))
                return i;
        }
        item.pool = this;
        items.addElement(item);
        if (item.isWide())
            items.addElement(null);
        return items.size() - (item.isWide() ? 2 : 1);
    }

    void write(Output output) {
        output.writeU2(items.size());
        for (int i = 1; i < items.size(); i++) {
            CPInfo item = at(i);
            if (item != null)
                item.write(output);
        }
    }
}
