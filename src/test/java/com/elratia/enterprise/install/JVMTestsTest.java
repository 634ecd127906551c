package com.elratia.enterprise.install;

import com.elratia.enterprise.core.util.MainProcess;

import java.util.Collections;

import junit.framework.TestCase;

/**
 * JVMTests: the general checks pass on this JVM; "-testrc:N" (used by installers to try their
 * handling of each code) exits with N and prints N's message; "-l" loads the NativeSz library
 * and writes and reads a long field through it.
 */
public class JVMTestsTest extends TestCase {

    public void testGeneralChecksPass() {
        // 0 means every general check passed on this JVM.
        assertEquals(0, JVMTests.doJVMTests());
    }

    public void testReturnCodeOptionExitsWithTheCodeAndItsMessage() throws Exception {
        // The option ends with System.exit, which would end the test JVM, so it runs in a child.
        MainProcess p = MainProcess.run(null, null, JVMTests.class, "-testrc:" + JVMTests.BIT_DEPTH_MISMATCH);
        assertEquals(JVMTests.BIT_DEPTH_MISMATCH, p.exitCode);
        assertTrue(p.output, p.output.contains("The selected Java environment is 32-bit"));
    }

    public void testLongJNIThroughTheNativeSzLibrary() throws Exception {
        // the child JVM puts LD_LIBRARY_PATH before its own library path: give it this JVM's,
        // which holds the built library (target/native)
        MainProcess p = MainProcess.run(null,
                Collections.singletonMap("LD_LIBRARY_PATH", System.getProperty("java.library.path")),
                JVMTests.class, "-l");
        assertEquals(p.output, 0, p.exitCode);
        // The child's output is the failure message, so a failed load shows what the child
        // printed.
        assertTrue(p.output, p.output.contains("All tests completed successfully."));
    }
}
