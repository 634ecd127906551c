package com.elratia.enterprise.core.util;

import java.io.File;

import junit.framework.TestCase;

/**
 * FileLocker's main (it ends with System.exit, so it runs in a child JVM): the first run creates
 * the lock file, a second one gives up after its attempts while the lock is held.
 */
public class FileLockerTest extends TestCase {

    public void testSecondLockerTimesOutWhileTheLockIsHeld() throws Exception {
        File lock = new File(System.getProperty("java.io.tmpdir"), "filelocker-" + System.nanoTime() + ".lock");
        try {
            // Arguments are the lock path, 2 attempts and 1.
            MainProcess first = MainProcess.run(null, null, FileLocker.class, lock.getAbsolutePath(), "2", "1");
            assertEquals(first.output, 0, first.exitCode);
            assertTrue(lock.isFile());
            // The first run exits 0 and leaves the lock file, so this run fails its 2 attempts and
            // exits 3.
            MainProcess second = MainProcess.run(null, null, FileLocker.class, lock.getAbsolutePath(), "2", "1");
            assertEquals(second.output, 3, second.exitCode);
            assertTrue(second.output, second.output.contains("FileLocker failed 2 attempts..."));
        } finally {
            // Deleting the file frees the lock for later runs.
            lock.delete();
        }
    }

    public void testNegativeAttemptsAreRefused() throws Exception {
        MainProcess p = MainProcess.run(null, null, FileLocker.class, "unused.lock", "-1");
        // Negative attempts end with exit code 5.
        assertEquals(5, p.exitCode);
        assertTrue(p.output, p.output.contains("Invalid Attempts parameter value: -1"));
    }
}
