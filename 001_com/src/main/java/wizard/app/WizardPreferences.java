/*
 * Keeps window geometry, the rule viewer's spacing, the file viewer root, the update location and
 * the visibility of the tool bar, status bar and file viewer, and serializes them along with
 * settings held on the app (the newest format's first, the spacing among them).
 * writeExternal first calls saveWindowGeometry on the console if there is one. It then writes a
 * format number, the superclass data, the app settings and finally the local fields. readExternal
 * reads them back in the same order, using a fall-through switch so that an older stream supplies
 * only the fields its format had. The three visibility flags sit outside the versioned block and
 * are always read and written last.
 */
package wizard.app;

import com.ellelia.app.Preferences;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Hideable;
import com.ellelia.help.WebBrowser;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import wizard.gui.WizardConsole;
import wizard.node.Selection;
import wizard.rule.gui.DefaultRuleViewerUI;

public class WizardPreferences extends Preferences {
  public static final int TOOL_BAR = 0;
  public static final int STATUS_BAR = 1;
  public static final int FILE_VIEWER = 2;

  /**
   * Format number that writeExternal writes first; readExternal rejects any stream carrying a
   * higher number.
   */
  private static int version = 10;

  protected String fileViewerRoot = null;

  protected int splitPaneWidth = 500;
  protected int splitPaneHeight = 300;
  protected int splitPaneDivider = 165;
  protected int consoleX = -1;
  protected int consoleY = -1;

  /**
   * The View tab's spacing of the rule viewer (0: the viewer's own default), which the console
   * takes when it builds the viewer.
   */
  protected int horizontalSpace = 0;
  protected int verticalSpace = 0;

  protected String updateLocation = "http://updates.example/updates/rulewizard/index.txt";

  /**
   * Indexed by TOOL_BAR, STATUS_BAR and FILE_VIEWER, so the defaults are tool bar hidden and
   * status bar and file viewer shown.
   */
  protected boolean itemVisible[] = {
    false,
    true,
    true
  };

  /**
   * Transient and never written to the stream; only the constructor sets it, and the read and
   * write methods rely on it being non-null.
   */
  protected transient WizardApp app;

  public WizardPreferences(WizardApp app) {
    super(app);
    this.app = app;
  }

  public int getConsoleX() {
    return consoleX;
  }

  public int getConsoleY() {
    return consoleY;
  }

  /**
   * Return the root of the file viewer
   */
  public String getFileViewerRoot() {
    // Falls back to FileUtil.getCurrentBaseParent() when no root has been stored or read.
    if (fileViewerRoot != null) return fileViewerRoot;
    else return FileUtil.getCurrentBaseParent();
  }

  public String getName() {
    return app.getName() + " Preferences";
  }

  public int getHorizontalSpace() {
    return horizontalSpace;
  }

  public int getVerticalSpace() {
    return verticalSpace;
  }

  public int getSplitPaneDivider() {
    return splitPaneDivider;
  }

  public int getSplitPaneHeight() {
    return splitPaneHeight;
  }

  public int getSplitPaneWidth() {
    return splitPaneWidth;
  }

  /**
   * Return the update location
   */
  public String getUpdateLocation() {
    return updateLocation;
  }

  /**
   * The index must be one of the three constants; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean isItemVisible(int index) {
    return itemVisible[index];
  }

  protected void readExternal(final ObjectInput input) throws IOException, ClassNotFoundException {
    int v = input.readInt();

    // Rejects a stream written by a newer format before anything else is consumed.
    if (v > version) throw new IOException();

    super.readExternal(input);

    // Cases fall through on purpose, because each newer format added its field ahead of the older
    // ones. A version 3 stream reads the five ints and then the update location, while version 1
    // reads nothing here. Zero or negative numbers reach default and throw.
    switch (v) {
    case 10:
      app.setUseDefaultRuleDirectory(input.readBoolean());
      app.setUserSelectedRuleDirectory((String)input.readObject());
      horizontalSpace = input.readInt();
      verticalSpace = input.readInt();
      app.setRecentFiles((Vector)input.readObject());
    case 9:
      app.setRuleEnablingPref(input.readInt());
    case 8:
      app.showDetails = input.readBoolean();
    case 7:
      app.setBrowser(WebBrowser.readFrom(input));
    case 6:
      app.setTargetLanguage(Selection.readFrom(input));
    case 5:
      app.setDefaultDictionary((String)input.readObject());
    case 4:
      fileViewerRoot = (String)input.readObject();
    case 3:
      splitPaneWidth = input.readInt();
      splitPaneHeight = input.readInt();
      splitPaneDivider = input.readInt();
      consoleX = input.readInt();
      consoleY = input.readInt();
    case 2:
      updateLocation = (String)input.readObject();
      break;
    case 1:
      break;
    default:
      throw new IOException();
    }

    // Read in status, tool, file-viewer order to match writeExternal, not in index order.
    itemVisible[STATUS_BAR] = input.readBoolean();
    itemVisible[TOOL_BAR] = input.readBoolean();
    itemVisible[FILE_VIEWER] = input.readBoolean();
  }

  public void setConsoleX(int x) {
    this.consoleX = x;
  }

  public void setConsoleY(int y) {
    this.consoleY = y;
  }

  public void setDefaults() {
  }

  public void setSplitPaneDivider(int divider) {
    this.splitPaneDivider = divider;
  }

  public void setSplitPaneHeight(int height) {
    splitPaneHeight = height;
  }

  public void setSplitPaneWidth(int width) {
    this.splitPaneWidth = width;
  }

  /**
   * Set the update location
   */
  public void setUpdateLocation(String updateLocation) {
    this.updateLocation = updateLocation;
  }

  public void setVisibility(Hideable item) {
    // item.getIndex() must return one of the three index constants.
    itemVisible[item.getIndex()] = item.isVisible();
  }

  public void writeExternal(final ObjectOutput output) throws IOException {
    WizardConsole console = app.getWizardConsole();
    if (console != null)
      console.saveWindowGeometry();
    
    output.writeInt(version);

    super.writeExternal(output);

    // The write order must mirror readExternal from case 10 down to case 2, or older readers and
    // this one will misread every later field.
    output.writeBoolean(app.getUseDefaultRuleDirectory());
    output.writeObject(app.getUserSelectedRuleDirectory());
    // When a console exists, its viewer's spacing replaces the stored one before it is written.
    DefaultRuleViewerUI ui = app.getRuleViewerUI();
    if (ui != null) {
      horizontalSpace = ui.getHorizontalSpace();
      verticalSpace = ui.getVerticalSpace();
    }
    output.writeInt(horizontalSpace);
    output.writeInt(verticalSpace);
    output.writeObject(app.getRecentFiles());
    output.writeInt(app.getRuleEnablingPref());
    output.writeBoolean(app.showDetails);
    app.getBrowser().writeOn(output);
    app.getTargetLanguage().writeOn(output);

    output.writeObject(app.getDefaultDictionary().getName());

    // When a console exists, its current root replaces the stored value before it is written.
    if (console != null)
      fileViewerRoot = console.getFileViewerRoot();

    output.writeObject(fileViewerRoot);
    output.writeInt(splitPaneWidth);
    output.writeInt(splitPaneHeight);
    output.writeInt(splitPaneDivider);
    output.writeInt(consoleX);
    output.writeInt(consoleY);
    output.writeObject(updateLocation);
    output.writeBoolean(itemVisible[STATUS_BAR]);
    output.writeBoolean(itemVisible[TOOL_BAR]);
    output.writeBoolean(itemVisible[FILE_VIEWER]);
  }
}
