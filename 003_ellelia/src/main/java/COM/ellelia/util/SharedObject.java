/*
 * Wraps an int handle; class initialization first calls UNativeLoad.load, and delete does nothing
 * here.
 */
package COM.ellelia.util;

public
class SharedObject {

  static {
    UNativeLoad.load(null);
  }

  int handle;

  int getHandle() { return handle; }

  public void delete() {
  }

  protected boolean javaControlsDestruction() { return false; }

  protected SharedObject() {
  }

  SharedObject(int handle) { this.handle = handle; }

}
