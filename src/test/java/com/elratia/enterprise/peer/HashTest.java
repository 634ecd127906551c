/*
 * Runs Hash in a separate JVM whose working folder is a temp folder holding an empty
 * authorized-agents folder, then checks the exit code and the file it wrote for id a1.
 */
package com.elratia.enterprise.peer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Hash writes the hash of an agent instance id to authorized-agents/&lt;id&gt; below its working folder.
 */
public class HashTest extends TestCase {

    public void testWritesTheHashOfTheIdToItsFile() throws Exception {
        File dir = Files.createTempDirectory("hash").toFile();
        File authorized = new File(dir, "authorized-agents");
        authorized.mkdir();
        File written = new File(authorized, "a1");
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), Hash.class.getName(), "a1").directory(dir).inheritIO().start();
            // waitFor with a limit returns false on timeout, so a hang fails the test.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            // 'a' * 33 + '1'
            assertEquals("3250", new String(Files.readAllBytes(written.toPath()), "UTF-8").trim());
        } finally {
            // The file goes first, then the folders, because File.delete removes only empty
            // directories.
            written.delete();
            authorized.delete();
            dir.delete();
        }
    }
}
