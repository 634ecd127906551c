/*
 * Starts an Apache FtpServer on a free loopback port with one user whose home is a temporary
 * directory. An FTPWorker connection to it is opened before each test. tearDown closes that
 * connection and stops the server. Tests move files between the local temporary directory and the
 * server home through the worker's put, get and getList, then check the files on disk directly.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.core.busobj.FileTransferReturnCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTPWorker against an FTP server on loopback.
 */
public class FTPWorkerTest extends TestCase {

    /**
     * Server-side root; a file created here is seen by the client at the top of its listing.
     */
    private File home;
    /**
     * Client-side directory holding the files sent and received.
     */
    private File local;
    private FtpServer server;
    private int port;
    /**
     * JUnit 3 creates a new TestCase instance for each test method, so each test gets its own
     * worker.
     */
    private FTPWorker worker = new FTPWorker();
    private FTPClient ftp;

    protected void setUp() throws Exception {
        home = Files.createTempDirectory("ftphome").toFile();
        local = Files.createTempDirectory("ftplocal").toFile();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose. The real port is read from the listener after start.
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission allows the user to store and delete files. Without it, the upload and
        // the removal of the source would be refused.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
        // Read after start, because only then is the listener bound to its chosen port.
        port = serverFactory.getListener("default").getPort();
        ftp = worker.connect("127.0.0.1", port, "tester", "secret");
    }

    protected void tearDown() throws Exception {
        worker.closeFTP(ftp, "test");
        server.stop();
    }

    public void testPutThenGetCopiesTheFileAndDeletesTheSource() throws Exception {
        File source = new File(local, "out.txt");
        Files.write(source.toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        worker.put(ftp, "out.txt", source.getAbsolutePath(), true, 30, false, false, false);
        // The home was empty before the put, so one entry means only the uploaded file is there.
        assertEquals(1, worker.getList(ftp, "", true).size());

        File back = new File(local, "back.txt");
        worker.get(ftp, "out.txt", back.getAbsolutePath(), true, false, 30, true, true, false, true);
        assertEquals("line one\nline two\n", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
        // Besides the copied content, the source on the server is gone after the get.
        assertFalse(new File(home, "out.txt").exists());
    }

    public void testGetDoesNotOverwriteWithoutReplace() throws Exception {
        Files.write(new File(home, "in.txt").toPath(), "remote".getBytes(StandardCharsets.UTF_8));
        File target = new File(local, "in.txt");
        Files.write(target.toPath(), "local".getBytes(StandardCharsets.UTF_8));
        try {
            // This call differs from the one in the put/get test only in its last argument, false
            // here. The local target already exists, so the call must throw FileTransferException
            // with systemToFileAlreadyExists.
            worker.get(ftp, "in.txt", target.getAbsolutePath(), true, false, 30, true, true, false, false);
            fail("existing local file was overwritten");
        } catch (FileTransferException e) {
            assertEquals(FileTransferReturnCode.systemToFileAlreadyExists, e.getReturnCode());
        }
        // The existing local file keeps its content after the refused get.
        assertEquals("local", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
