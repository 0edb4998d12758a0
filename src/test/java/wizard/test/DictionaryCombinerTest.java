/*
 * Writes a second dictionary text to a temporary file and joins it with the shipped demo
 * dictionary using DictionaryCombiner.combine under a new name. It then reads the result with
 * NodeDictionary.readFile and checks which entries survive. A group of the same name keeps the
 * first file's content, and a group restricted to one language stays restricted. A file with an
 * unclosed block must make combine throw IOException.
 */
package wizard.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.node.NodeDictionary;

/**
 * Combine Dictionaries: the text of two dictionaries joined into one that reads and validates.
 */
public class DictionaryCombinerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void joinsTheEntriesOfBothDictionaries() throws Exception {
    File home = new File(System.getProperty("basedir", "."), "001_com/home");
    System.setProperty("install.root", home.getAbsolutePath());
    File extra = tmp.newFile("extra");
    FileWriter w = new FileWriter(extra);
    // The Expression group repeats a demo group name, and More is restricted to Java.
    w.write("Name: Extra\nLanguage: C\nLanguage: Java\n\nGROUP-BEGIN Expression\n"
        + "NODE-BEGIN Other\nV: Number\nNODE-END\nGROUP-END\nGROUP-BEGIN More {Java}\n"
        + "NODE-BEGIN Lambda\nBody: Node[Expression]\nNODE-END\nGROUP-END\n");
    w.close();
    File both = new File(tmp.getRoot(), "both");
    // The inputs are combined in array order, the demo dictionary first, and written to "both"
    // under the name Both.
    DictionaryCombiner.combine(new File[] {new File(home, "lib/demo"), extra}, "Both", both);
    NodeDictionary d = NodeDictionary.readFile(both);
    assertEquals("Both", d.getName());
    // The code target comes from the demo dictionary, because the extra text declares none.
    assertEquals("CodeWizard", d.getCodeTarget());
    assertNotNull(d.lookup("If"));
    assertNotNull(d.lookup("Lambda"));
    // the first dictionary's group of a name wins
    assertEquals(null, d.lookup("Other"));
    assertTrue(d.lookup("More").matches(d.getLanguageManager().getSelection("Java")));
    // More matches Java only, not C++.
    assertTrue(!d.lookup("More").matches(d.getLanguageManager().getSelection("C++")));
  }

  @Test(expected = IOException.class)
  public void refusesAnUnterminatedBlock() throws Exception {
    File bad = tmp.newFile("bad");
    FileWriter w = new FileWriter(bad);
    // The text has no GROUP-END, so the group block is never closed.
    w.write("Name: Bad\nGROUP-BEGIN G\nNODE-BEGIN N\nNODE-END\n");
    w.close();
    DictionaryCombiner.combine(new File[] {bad, bad}, "X", new File(tmp.getRoot(), "x"));
  }
}
