/*
 * Implements OnlineHelp by opening HTML help files in an HtmlViewer. Topic keys become relative
 * file paths through translateID, and setCurrent prefixes them with hsName, checks that the file
 * part before any '#' anchor exists, and then asks the viewer to show the full topic. Components
 * get F1 bindings, and buttons get key and action listeners, that call setCurrent with their
 * topic; current records the last topic requested.
 */
package com.ellelia.help;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class NSOnlineHelp implements OnlineHelp {
  String     current = "";
  /**
   * The prefix is joined to each topic with no separator added, so a directory prefix needs its
   * own trailing separator.
   */
  String     hsName;
  HtmlViewer viewer;

  public NSOnlineHelp(HtmlViewer viewer, String hsName) {
    this.viewer = viewer;
    this.hsName = hsName;
  }

  public void enable(JRootPane rp, String topicKey) {
    setHelp (rp, topicKey);
  }

  public HtmlViewer getViewer() {
    return viewer;
  }

  public boolean isLoaded() {
    return true;
  }

  /**
   *  Set the online help associated with this button.
   **/
  public void setButtonHelp(AbstractButton b, String helpKey) {
    final String id = helpKey == null ? null : translateID(helpKey);
    b.addKeyListener(new HelpKeyAdapter(id));

    // Clicking the button also opens its topic.
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setCurrent(id);
      }
    } );
  }

  final void setCurrent(String topic) {
    // A null topic, such as one returned by a HelpCallback, is ignored and current is left as it
    // was.
    if (topic == null) return;

    current = topic;

    if (viewer != null) {
      topic = hsName + topic;

      // The part after '#' is kept for the viewer but left out of the existence check. Example:
      // hsName "help/" and topic "a/b.htm#x" check the file "help/a/b.htm" and show
      // "help/a/b.htm#x".
      int anchor = topic.indexOf('#');
      String filename = "";

      if (anchor >= 0) filename = topic.substring(0, anchor);
      else             filename = topic;

      File f = new File(filename);

      // A relative path is resolved against the process working directory.
      if (!f.exists()) App.showMessage("Unable to show help file: " + filename, 0);
      else             viewer.show(topic);
    }
  }

  /**
   * The ID is fetched each time F1 is pressed, so the callback can return a topic that depends on
   * current state; it is not passed through translateID.
   */
  public void setHelp       (JComponent c, final HelpCallback id) {
    c.registerKeyboardAction (
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setCurrent(id.getID());
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    );
  }

  public void setHelp       (JComponent c, String topicKey) {
    // The key is translated once, at registration, rather than on every key press.
    final String id = translateID(topicKey);

    c.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setCurrent(id);
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    );
  }

  public void setRoot(String root) {
    hsName = root;
  }

  public void setViewer(HtmlViewer hv) {
    this.viewer = hv;
  }

  public void setVisible(boolean visible) {
  }

  public void show(String topic) {
    setCurrent(translateID(topic));
  }

  public void showURL(String url) {
    if (viewer != null) viewer.show(url);
  }

  /**
   * Keys that contain an underscore, or that have no dot after the first character, are treated as
   * IDs: slashes, backslashes and underscores become File.separator and ".htm" is appended. Other
   * keys are taken as file names and only have their separators normalised. Examples where the
   * separator is '/': "a_b" becomes "a/b.htm", "a\b.htm" becomes "a/b.htm", and "a_b.htm" becomes
   * "a/b.htm.htm".
   */
  static String translateID(String id) {
    if (id.indexOf('_') >= 0 || id.indexOf('.') <= 0) {
      StringBuffer sb = new StringBuffer();

      for(int i = 0; i < id.length(); i++) {
        switch(id.charAt(i)) {
          case '/'  :
          case '\\' :
          case '_'  : sb.append(File.separator); break;
          default   : sb.append(id.charAt(i));
        }
      }
  
      sb.append(".htm");

      return sb.toString();
    }
    else {
      if (File.separatorChar == '/') return id.replace('\\', '/');
      else                           return id.replace('/', '\\');
    }
  }

  /**
   * Key listener for buttons that shows the topic when F1 is pressed while the button has focus.
   */
  class HelpKeyAdapter extends KeyAdapter {
    String theID;
    HelpKeyAdapter(String id) {
      theID = id;
    }

    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_F1) setCurrent(theID);
    }
  }
}
