/*
 * Rule component that may carry a CodeAttachment. It is serialized as version byte 2, the base
 * RuleComponent data, a presence flag and then, only when the flag is true, the attachment's own
 * encoding. Reading rejects every version except 2, throwing after the base data has been read.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.code.CodeAttachment;
import wizard.node.NodeDictionary;

public final class CodeComponent extends RuleComponent {

    private static final int version = 2;

    protected CodeAttachment code;

    protected CodeComponent () {
    }

    public CodeComponent (Rule rule) {
        super(rule);

        code = null;
    }

    public Object accept (RuleVisitor visitor) {
        return visitor.visit(this);
    }

    public CodeAttachment getCode () {
        return code;
    }

    public String isValid () {
        return null;
    }

    protected void readExternal (Rule rule, NodeDictionary dict, ParentComponent parent, DataInput in) throws IOException, ClassNotFoundException {
        int version = FileUtil.readVersion(in);
        super.readExternal(rule, dict, parent, in);
        switch (version) {
            case 2:
                // A false flag reads nothing more and leaves code as it was, which is null for a
                // newly built component.
                if (in.readBoolean()) {
                    // The attachment reader is passed this component along with the stream.
                    code = CodeAttachment.readFrom(this, in);
                }
                break;
            default:
                throw new IOException();
        }
    }

    public void setCode (CodeAttachment code) {
        this.code = code;
    }

    protected void writeExternal (DataOutput out) throws IOException {
        out.writeByte(version);
        super.writeExternal(out);
        // The flag comes first so readExternal knows whether attachment data follows.
        out.writeBoolean(code != null);
        if (code != null) {
            code.writeOn(out);
        }
    }

}
