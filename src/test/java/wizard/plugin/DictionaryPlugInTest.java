package wizard.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A dictionary plug-in, compiled against DictionaryPlugIn alone and shipped in a jar, is loaded by
 * the plug-in loader as a plug-in.
 */
public class DictionaryPlugInTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aDictionaryPlugInLoadsFromItsJar() throws Exception {
    File dir = tmp.getRoot();
    File src = new File(dir, "LexiconPlugIn.java");
    Files.write(src.toPath(), ("public class LexiconPlugIn extends wizard.plugin.DictionaryPlugIn {"
        + " public String getPrettyName() { return \"Lexicon\"; } public int getVersion() { return 1; } }").getBytes());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
    File jar = new File(dir, "lexicon.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    out.putNextEntry(new JarEntry("LexiconPlugIn.class"));
    InputStream in = new FileInputStream(new File(dir, "LexiconPlugIn.class"));
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
    in.close();
    out.close();

    PlugInSet set = PlugIn.loadPlugIns(jar, null);
    assertEquals(1, set.size());
    PlugIn p = (PlugIn) set.elementAt(0);
    assertTrue(p instanceof DictionaryPlugIn);
    assertEquals("Lexicon", p.getPrettyName());
  }
}
