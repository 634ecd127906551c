/*
 * Runs one file through BasicFileAM in a fresh temporary directory. The file is written through a
 * read-write handle wrapped in FileHandleOutputStream, read back in blocks through a read-only
 * handle, listed with its length, and deleted. tearDown removes the files before the directory,
 * since File.delete does not remove a directory that still has entries.
 */
package com.elratia.common.server.file;

import com.elratia.common.core.busobj.UserIdentity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * A file written through a handle in blocks reads back the same through a new handle, shows in its
 * directory's listing with its length, and is gone after delete.
 */
public class BasicFileAMTest extends TestCase {
    private File dir;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("basicfileam").toFile();
    }

    protected void tearDown() throws Exception {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
    }

    public void testWriteReadListDelete() throws Exception {
        RemoteFileAM am = new BasicFileAM();
        UserIdentity user = UserIdentity.NO_USER_SPECIFIED;
        String path = new File(dir, "data.bin").getPath();
        // The bytes i*7 make a varying pattern, so a lost or misplaced block shows in the final
        // comparison; 2500 is a multiple of neither the 1024-byte read size nor the 1500-byte
        // write.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }

        FileHandle out = am.getHandle(user, path, "rw");
        FileHandleOutputStream os = new FileHandleOutputStream(out);
        os.write(data, 0, 1000);
        os.write(data, 1000, 1500);
        os.close();

        FileHandle in = am.getHandle(user, path, "r");
        assertEquals(2500, in.getLength());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        FileBlock block;
        // A block with a negative length marks the end of the file; if each read fills its block,
        // the 2500 bytes arrive as 1024, 1024 and 452.
        while ((block = in.read(1024)).getLength() >= 0) {
            read.write(block.getBytes(), 0, block.getLength());
        }
        assertEquals(2500, in.getFilePointer());
        in.close();
        assertTrue(java.util.Arrays.equals(data, read.toByteArray()));

        RemoteFile[] listed = am.getFiles(user, am.get(user, dir.getPath(), true), true);
        assertEquals(1, listed.length);
        assertTrue(listed[0].isFile());
        assertEquals(2500, listed[0].length());
        assertEquals(new File(path).getAbsolutePath(), listed[0].getAbsolutePath());

        am.delete(user, path);
        assertFalse(am.get(user, path, true).exists());
    }
}
