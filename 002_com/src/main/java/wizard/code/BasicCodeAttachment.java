package wizard.code;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.rule.CodeComponent;

/**
 * Holds user-written code for one CodeComponent, with the source file it is written to, extra
 * header text, the function name and the compiled-code path.
 */
public abstract class BasicCodeAttachment extends CodeAttachment
{    
    protected String code       = null;
    protected String file       = null; // Source file name

    protected String header     = null; // #includes, class definitions, etc.
    protected String function   = null; // fully-qualified function name
    protected String dll        = null; // Pathname of DLL or other compiled code

    protected BasicCodeAttachment() { }

    protected BasicCodeAttachment(CodeComponent node) {
        super(node);
        file = "\\tmp\\RuleWizard_foo_123.java"; // FIXME

        function = "foo_123"; // FIXME
    }

    /**
     * Return a deep copy of this object.
     */
    public Object clone() {
        // Only immutable Strings are added here, so sharing them is enough; CodeAttachment.clone
        // deep-copies the node.
        return (BasicCodeAttachment) super.clone();
    }

    public String getCode() {
        // Never returns null, so callers such as the editing dialog get "" for code that was never
        // set.
        return (code == null) ? "" : code;
    }

    public String getDLL() {
        return dll;
    }

    public String getFile() {
        return file;
    }

    /** @return Fully-qualified function name */
    public String getFunction() {
        return function;
    }

    public String getHeader() {
        return (header == null) ? "" : header;
    }
    
    /**
     * Read this object's data from the specified input stream. This
     * method should call super.readExternal().
     */
    protected void readExternal(DataInput input, int version)
    throws IOException
    {
        // Stream order: this class's version (read by the caller), then the base-class version
        // read here, then the five strings. Both versions must be accepted before any field is
        // read.
        super.readExternal(input, FileUtil.readVersion(input));

        switch ( version ) {
            case 1:
                // Field order must match writeExternal exactly: file, code, function, header, dll.
                file     = FileUtil.readUTF(input);
                code     = FileUtil.readUTF(input);
                function = FileUtil.readUTF(input);
                header   = FileUtil.readUTF(input);
                dll      = FileUtil.readUTF(input);
                break;

            default:
                throw new UnsupportedVersion(version);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setHeader(String header) {
        this.header = header;
    }
    
    /**
     * Write this object's data to the specified output stream. This
     * method should call super.writeExternal().
     */
    protected void writeExternal(DataOutput output) throws IOException
    {
        // This version is written ahead of the base data because readFrom reads it before calling
        // readExternal.
        output.writeByte(1); // Version

        super.writeExternal(output);

        // Keep this order in step with readExternal.
        FileUtil.writeUTF(output, file);
        FileUtil.writeUTF(output, code);
        FileUtil.writeUTF(output, function);
        FileUtil.writeUTF(output, header);
        FileUtil.writeUTF(output, dll);
    }

}
