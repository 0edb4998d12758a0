/*
 * Runs TagCreatorEngine in a child JVM whose working directory is a temporary work folder. Before
 * that, the shipped web dictionary file is copied there as both db/Tags and db/CoreAttrExt. The
 * output folder webtool/wizard/tag is created next to work under the temporary root, and the
 * generated AnchorCreator source is read from it. The test checks the class header, the case that
 * matches href, and the line that builds a choice client.
 */
package wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TagCreatorEngine's main, run as a command in a folder holding db/Tags and db/CoreAttrExt, writes
 * one creator source per node of the first group into ../webtool/wizard/tag.
 */
public class TagCreatorEngineTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesACreatorPerNode() throws Exception {
    File work = tmp.newFolder("work");
    File db = new File(work, "db");
    db.mkdirs();
    File out = new File(tmp.getRoot(), "webtool/wizard/tag");
    out.mkdirs();
    File web = new File(System.getProperty("basedir", "."), "001_com/home/lib/web");
    Files.copy(web.toPath(), new File(db, "Tags").toPath());
    Files.copy(web.toPath(), new File(db, "CoreAttrExt").toPath());
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "wizard.TagCreatorEngine")
        .directory(work).redirectErrorStream(true).start();
    String printed = new String(readAll(p.getInputStream()));
    assertEquals(0, p.waitFor());
    // each type word is printed once per dictionary
    assertTrue(printed, printed.startsWith("String\nChoice\nNumber\nBoolean\n"));
    String anchor = new String(Files.readAllBytes(new File(out, "AnchorCreator.java").toPath()));
    assertTrue(anchor, anchor.indexOf("public final class AnchorCreator extends CoreAttrCreator") >= 0);
    assertTrue(anchor, anchor.indexOf("case 'H': case 'h':\n            if (str.equalsIgnoreCase(\"href\"))") >= 0);
    assertTrue(anchor, anchor.indexOf("return new BAChoiceClient((ChoiceComponent)component, str);") >= 0);
    assertTrue(new File(out, "ImageCreator.java").exists());
  }

  static byte[] readAll(java.io.InputStream in) throws Exception {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Reads in 4096-byte chunks until read returns end of stream.
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }
}
