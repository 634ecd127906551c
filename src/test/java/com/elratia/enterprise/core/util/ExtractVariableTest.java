/*
 * Runs ExtractVariable's main in a child JVM through MainProcess against a temporary scan file,
 * then checks the exit code and the printed text. setUp writes a fresh three-line file before each
 * test, and a test may overwrite it before the run. tearDown deletes the file afterwards.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * ExtractVariable's main (it ends with System.exit, so it runs in a child JVM): the text between
 * two markers on the first matching line, put into a return string.
 */
public class ExtractVariableTest extends TestCase {

    /**
     * Temporary input file. It is rewritten in setUp for every test, so one test's overwrite never
     * carries into another.
     */
    private File scan;

    protected void setUp() throws Exception {
        scan = File.createTempFile("extract", ".txt");
        // The first line has no markers, and the second and third both do. The expected HELLO
        // therefore shows that only the first line with a match is used.
        Files.write(scan.toPath(), "none here\nname=[HELLO] x\nname=[SECOND]\n".getBytes(StandardCharsets.UTF_8));
    }

    protected void tearDown() {
        scan.delete();
    }

    public void testFirstMatchIsSubstituted() throws Exception {
        MainProcess p = MainProcess.run(null, null, ExtractVariable.class, scan.getAbsolutePath(), "[", "]", "VAR=?");
        assertEquals(p.output, 0, p.exitCode);
        // trim removes the line break around the printed result before comparing.
        assertEquals("VAR=HELLO", p.output.trim());
    }

    public void testDollarSignInFoundTextIsKept() throws Exception {
        // "$1" is a group reference in java.util.regex replacement syntax. The expected
        // "VAR=$1.50" requires the found text to be inserted literally.
        Files.write(scan.toPath(), "cost=[$1.50]\n".getBytes(StandardCharsets.UTF_8));
        MainProcess p = MainProcess.run(null, null, ExtractVariable.class, scan.getAbsolutePath(), "[", "]", "VAR=?");
        assertEquals(p.output, 0, p.exitCode);
        assertEquals("VAR=$1.50", p.output.trim());
    }

    public void testReturnStringWithoutMarkerIsRefused() throws Exception {
        MainProcess p = MainProcess.run(null, null, ExtractVariable.class, scan.getAbsolutePath(), "[", "]", "VAR");
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("The return string does not contain the substitution marker '?': VAR"));
    }
}
