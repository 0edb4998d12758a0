package com.ellelia.textedit;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Edits of a file, added in any order for the file's timestamp, are applied in one pass into the
 * updated file; an edit for another timestamp is refused.
 */
public class TextEditManagerTest {

	@Test
	public void appliesTheEditsOfAFile() throws Exception {
		File old = File.createTempFile("old", ".txt"), updated = File.createTempFile("new", ".txt");
		Files.write(old.toPath(), "int x = 1; // old\nreturn x;\n".getBytes());
		long stamp = old.lastModified();
		TextEditManager edits = new TextEditManager(stamp);
		assertTrue(edits.add(new TextEdit(11, 17, "// new"), stamp));
		assertTrue(edits.add(new TextEdit(4, 5, "count"), stamp));
		assertFalse(edits.add(new TextEdit(0, 0, "x"), stamp + 1));
		edits.process(old, updated);
		assertEquals("int count = 1; // new\nreturn x;\n", new String(Files.readAllBytes(updated.toPath())));
	}
}
