package com.elratia.enterprise.module.windows;

import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * The toolhelp entry is reused from process to process, so its UTF-16 name buffer still holds the
 * end of an earlier, longer name after the terminator of a shorter one.
 */
public class ProcessSnapshotTest extends TestCase {

    public void testShorterNameAfterLongerOneEndsAtItsTerminator() {
        byte[] exeFile = new byte[1024];
        byte[] longer = "notepad.exe".getBytes(StandardCharsets.UTF_16LE);
        byte[] shorter = "cmd.exe\0".getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(longer, 0, exeFile, 0, longer.length);
        System.arraycopy(shorter, 0, exeFile, 0, shorter.length);

        assertEquals("cmd.exe", ProcessSnapshot.convString(exeFile));
    }
}
