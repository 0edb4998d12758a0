/*
 * Base for attachments that carry a source file path, code text, function name, header and dll
 * path, stored in format 1 after CodeAttachment's own data. getCode and getHeader return an empty
 * string in place of null, while the other getters return the raw field.
 */
package wizard.code;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.rule.CodeComponent;

public abstract class BasicCodeAttachment extends CodeAttachment {
  private static final int version = 1;

  protected String file = null;
  protected String code = null;
  protected String function = null;
  protected String header = null;
  protected String dll = null;

  protected BasicCodeAttachment() {
  }

  protected BasicCodeAttachment(final CodeComponent node) {
    super(node);
    // Defaults apply only when the attachment is created for a node. The no-arg constructor, which
    // reflective reading needs, leaves every field null until readExternal fills it.
    file = "\\tmp\\RuleWizard_foo_123.java";
    function = "foo_123";
  }

  public String getCode() {
    return (code == null ? "" : code);
  }

  public String getDLL() {
    return dll;
  }

  public String getFile() {
    return file;
  }

  public String getFunction() {
    return function;
  }

  public String getHeader() {
    return (header == null ? "" : header);
  }

  protected void readExternal(DataInput input) throws IOException {
    // Reads this class's format number before the superclass data, matching writeExternal, which
    // writes its number before calling super.
    int v = input.readInt();

    super.readExternal(input);

    // Only format 1 is known; any other number throws IOException after the superclass data has
    // been consumed.
    switch (v) {
    case 1:
      file = FileUtil.readUTF(input);
      code = FileUtil.readUTF(input);
      function = FileUtil.readUTF(input);
      header = FileUtil.readUTF(input);
      dll = FileUtil.readUTF(input);
      break;
    default:
      throw new IOException();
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
    
  protected void writeExternal(final DataOutput output) throws IOException {
    output.writeInt(version);

    super.writeExternal(output);

    FileUtil.writeUTF(output, file);
    FileUtil.writeUTF(output, code);
    FileUtil.writeUTF(output, function);
    FileUtil.writeUTF(output, header);
    FileUtil.writeUTF(output, dll);
  }
}
