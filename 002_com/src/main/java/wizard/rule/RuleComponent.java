package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.WizardConstants;
import wizard.rule.gui.RuleComponentUI;

/** Java Rule Component. */
public abstract class RuleComponent implements Cloneable {
  /**
   * Written by writeExternal. readExternal accepts versions 1 to 4 and throws UnsupportedVersion
   * for any other.
   */
  private static final int version = 4;

  public static final String couldNotRead =
      WizardConstants.get("could.not.read") + " ";
  public static final String versionMismatch =
      WizardConstants.get("version.mismatch");
  public static final String unableToFindProperty =
      WizardConstants.get("unable.to.find.property");

  public static final String nlVersion = "version";

  protected transient Rule rule;
  protected RuleComponentUI ui;
  protected PropertyComponent parent;

  /**
   * Protected default constructor.
   */
  protected RuleComponent()
  {
    this(null);
  }

  /**
   * Construct a RuleComponent that belongs to rule.
   *
   * @param aRule Rule to which this RuleComponent belongs.
   */
  public RuleComponent(Rule aRule) {
    this(aRule, null);
  }

  /**
   * Construct a RuleComponent that belongs to
   * rule and has the given parent.
   *
   * @param aRule aRule to which this RuleComponent belongs
   * @param aParent the parent of this RuleComponent
   */
  public RuleComponent(Rule aRule, PropertyComponent aParent) {
    rule = aRule;
    parent = aParent;
    ui = null;
  }

  /**
   * Set the UI of this RuleComponent dirty, creating the UI first
   * if the parent has one.
   */
  public final void _setDirty()
  {
    // The UI is created lazily, and only when the parent already has one.
    if(ui == null && parent != null)
    {
      RuleComponentUI parentUI = parent.getUI();
      if(parentUI != null)
        parentUI.getRuleViewerUI().createUI(this);
    }

    if(ui != null)
      ui.setDirty();

    return;
  }

  /** Accept supplied visitor.
   * @param visitor non-null Object to visit this.
   * @return Object returned by supplied visitor.
   */
  public abstract Object accept(RuleVisitor visitor);

  /**
   * Clone this RuleComponent.
   *
   * @return a cloned instance of this RuleComponent
   */
  public Object clone()
  {
    RuleComponent ruleComponent = null;
    try
    {
      ruleComponent = (RuleComponent) super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      App.logException(e);
    }

    // Always clear parent and UI
    ruleComponent.ui = null;
    // Clearing these keeps the copy out of the original's tree and view; the rule reference is
    // still shared.
    ruleComponent.parent = null;

    return ruleComponent;
  }

  /**
   * Get this RuleComponent's address.
   *
   * @return String unique in this VM.
   */
  public final String getAddress() {
    // Uses Object.toString, not any override, and keeps the hex part after '@';
    // "wizard.rule.X@1b6d3586" gives "1b6d3586".
    String sa = super.toString();
    return sa.substring(sa.indexOf('@')+1);
  }

  /** Obtains the index of this RuleComponent without accessing the UI. */
  public int getIndex() {
    PropertyComponent parent = getParent();
    if (parent instanceof LogicComponent) {
      return ((LogicComponent)parent).indexOf(this);
    }
    // -1 when there is no parent or the parent is not a LogicComponent.
    return -1;
  }

  /**
   * Get the name of this RuleComponent.
   *
   * @return String RuleComponent name.
   */
  public String getName() {
    return "RuleComponent";
  }

  /** Get the parent of this RuleComponent.
   * Parents are assigned when a RuleComponent is added to another RuleComponent
   * (i.e. is a child rule).
   * @return <code>PropertyComponent</code>.
   */
  public final PropertyComponent getParent() {
    return parent;
  }

  /** Get the Rule.
   * @return <code>Rule</code>.
   */
  public Rule getRule() {
    return rule;
  }

  /** Get the RuleComponentUI for this.
   * @return <code>RuleComponentUI</code>.
   */
  public final RuleComponentUI getUI() {
    return ui;
  }

  /**
   * If we return null, assume that this is a valid rule piece
   */
  public String isValid() {
    return null;
  }

  /** Reconstitute this RuleComponent. */
  protected void readExternal(Rule rule,
                              DataInput in, int version) throws IOException {
    // Each case must consume exactly the bytes that version's writer produced, or the next
    // component is misread.
    switch(version) {
      case 1:
        // Version 1 has a presence flag next. When it is true, a nested component is read to
        // consume its bytes, and the result is not kept.
        in.readBoolean(); // Discard flag
        if(in.readBoolean())
          readFrom(rule, parent, in);
        break;
      case 2:
        break;
      case 3:
        // Version 3 stored one child component, which only a property component can take.
        if(this instanceof PropertyComponent) {
          PropertyComponent property = (PropertyComponent)this;
          property.addChildComponent(RuleUtil.readRuleComponent
                                     (in, rule, property));
        } else {
          // Throw away anonymous property's child component
          if(in.readBoolean())
            readFrom(rule, parent, in);
        }
        break;
      case 4:
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /** Read an Object of this type from supplied DataInput.
   * @param in non-null DataInput.
   * @return Object read.
   */
  public static RuleComponent readFrom(Rule rule, PropertyComponent parent,
      DataInput in) throws IOException {
    // Stream layout is the class name as UTF, then a version, then the subclass data, the same
    // order writeOn uses. The class is loaded without initialization and rejected unless it is a
    // RuleComponent, before any instance is made. It needs an accessible no-argument constructor.
    Object obj = null;
    try {
      // Read the name of the class
      String className = FileUtil.readUTF(in);

      // Create a new instance
      Class componentClass = Class.forName(className, false,
                                           RuleComponent.class.getClassLoader());
      if(!RuleComponent.class.isAssignableFrom(componentClass))
        throw new IOException(couldNotRead + className);
      obj = componentClass.newInstance();

      RuleComponent rc = (RuleComponent)obj;
      rc.setRule(rule);
      // setParent replaces the rule just set with the parent's rule when the parent is non-null.
      rc.setParent(parent);

      // Read in the data from the version of the file
      rc.readExternal(rule, in, FileUtil.readVersion(in));
      return rc;
    } catch (ClassNotFoundException err) {
      // Reflective failures become an IOException carrying only the original message.
      throw new IOException(err.getMessage());
    } catch (IllegalAccessException err) {
      throw new IOException(err.getMessage());
    } catch (InstantiationException err) {
      throw new IOException(err.getMessage());
    }
  }

  /**
   * Remove the supplied child component.
   *
   * @param ruleComponent the <code>RuleComponent</code> to be removed.
   */
  public int remove(RuleComponent ruleComponent)
  {
    return removeChild(ruleComponent);
  }

  /**
   * Remove the supplied child component.
   *
   * @param ruleComponent the <code>RuleComponent</code> to be removed.
   */
  public int removeChild(RuleComponent ruleComponent)
  {
    // Components that hold children must override this.
    App.firewall(WizardConstants.get("illegal.argument"));
    return 0;
  }

  /** Set the RuleComponent dirty. And then update its parent. */
  public final void setDirty()
  {
    _setDirty();

    // Each ancestor in turn marks its own UI and its rule dirty, up to the root.
    if(parent != null)
      parent.setDirty();

    if(rule != null)
      rule.setDirty();

    return;
  }

  /** Set the parent of this RuleComponent.
   * @param parent <code>PropertyComponent</code> to be set as the parent.
   */
  public final void setParent(PropertyComponent parent) {
    // A non-null parent also sets the rule to the parent's rule; a null parent keeps the current
    // rule.
    this.parent = parent;
    if(this.parent != null)
      this.rule = parent.getRule();
  }

  /** Set the Rule that this component belongs to.
   * @param rule <code>Rule</code> to be set to the rule.
   */
  public final void setRule(Rule rule) {
    this.rule = rule;
  }

  /** Set the RuleComponentUI for this.
   * @param ui Sets the User Interface for the RuleComponent.
   */
  public void setUI(RuleComponentUI ui) {
    this.ui = ui;
  }

  /** Write <code>this</code> to the supplied DataOutput,
   * including version number.
   * @param out non-null DataOutput.
   */
  protected void writeExternal(DataOutput out) throws IOException {
    out.writeByte(version);
  }

  /** Write this Object to the supplied DataOutput.
   * Uses writeExternal(DataOutput) to write data.
   * @param out non-null DataOutput.
   */
  public void writeOn(DataOutput out) throws IOException {
    // Must stay in step with readFrom: class name first, then the versioned data.
    FileUtil.writeUTF(out, getClass().getName());
    writeExternal(out);
  }
}
