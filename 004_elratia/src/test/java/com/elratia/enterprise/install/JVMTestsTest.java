package com.elratia.enterprise.install;

import com.elratia.enterprise.core.util.MainProcess;

import junit.framework.TestCase;

/**
 * JVMTests: the general checks pass on this JVM; "-testrc:N" (used by installers to try their
 * handling of each code) exits with N and prints N's message.
 */
public class JVMTestsTest extends TestCase {

    public void testGeneralChecksPass() {
        assertEquals(0, JVMTests.doJVMTests());
    }

    public void testReturnCodeOptionExitsWithTheCodeAndItsMessage() throws Exception {
        MainProcess p = MainProcess.run(null, null, JVMTests.class, "-testrc:" + JVMTests.BIT_DEPTH_MISMATCH);
        assertEquals(JVMTests.BIT_DEPTH_MISMATCH, p.exitCode);
        assertTrue(p.output, p.output.contains("The selected Java environment is 32-bit"));
    }
}
