/*
 * Implements OnlineHelp on top of JavaHelp. The constructor finds a help set through a named
 * class's loader and builds its HelpBroker, and the other methods pass topic IDs to that broker.
 * Topic keys go through translateID first, which turns path-like keys into flat IDs. If loading
 * fails, hb stays null and the broker calls do nothing.
 */
package com.ellelia.help;

import com.ellelia.app.App;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;

public class JHOnlineHelp implements OnlineHelp {
  protected HelpBroker     hb  = null;
  protected HelpSet        hs  = null;

  /**
   *  The help set is looked up through the class loader of
   *  <i>classname</i>.
   **/
  public JHOnlineHelp (String hsName, String classname) {
    // Failures to find the class or to parse the help set are logged rather than thrown, so the
    // object is left unloaded.
    try {
      Class c = Class.forName(classname);

      ClassLoader cl = c.getClassLoader();

      URL hsURL = HelpSet.findHelpSet(cl, hsName);

      // A missing help set leaves hs and hb null, so isLoaded reports false.
      if (hsURL == null) return;

      hs             = new HelpSet(cl, hsURL);
      hb             = hs.createHelpBroker();

    } catch (ClassNotFoundException cnfe) {
      App.logException(cnfe);
    } catch (HelpSetException hse) {
      App.logException(hse);
    }
  }

  public void enable(JRootPane rp, String topicKey) {
    if (hb != null) hb.enableHelpKey(rp, translateID(topicKey), hs);
  }
  
  public boolean isLoaded() {
    return (hb != null);
  }

  /**
   *  Set the online help associated with this button.
   **/
  public void setButtonHelp(AbstractButton b, String helpKey) {
    if (hb != null) hb.enableHelp(b, translateID(helpKey), hs);
  }

  public void setHelp       (JComponent c, HelpCallback key) {
  }

  /**
   * Unlike the other methods this works without a loaded broker, because it only tags the
   * component with an ID.
   */
  public void setHelp       (JComponent c, String helpKey) {
    CSH.setHelpIDString(c, translateID(helpKey));
  }

  public void setVisible(boolean visible) {
    if (hb != null) hb.setDisplayed(visible);
  }

  public void show(String topic) {
    if (hb != null) hb.setCurrentID(translateID(topic));
  }

  /**
   * Drops every dot and turns each slash or backslash into an underscore; keys containing none of
   * these three characters are returned unchanged. Example: "dir/page.htm" becomes "dir_pagehtm".
   */
  String translateID(String topic) {
    // nothing to translate
    if (topic.indexOf('/') < 0 && topic.indexOf('\\') < 0 && topic.indexOf('.') < 0) return topic;

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < topic.length(); i++) {
      switch(topic.charAt(i)) {
        case '.'  : break;
        case '/'  :
        case '\\' : sb.append('_'); break;
        default   : sb.append(topic.charAt(i));
      }
    }

    return sb.toString();
  }

}
