package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.core.cmdlineobj.FileTransferCommand;
import com.elratia.enterprise.module.exec.FileTransferController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The file transfer command (what FileTransferWorker.main runs) against an FTP server and an SFTP
 * server on loopback.
 */
public class FileTransferWorkerTest extends TestCase {

    /**
     * Server-side root shared by the FTP server and, in the SFTP test, by the SSH server.
     */
    private File home;
    private File local;
    private FtpServer server;
    private int port;

    protected void setUp() throws Exception {
        home = Files.createTempDirectory("fthome").toFile();
        local = Files.createTempDirectory("ftlocal").toFile();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose. It is read from the listener once the server has started.
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the user store files under d/.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
        port = serverFactory.getListener("default").getPort();
    }

    protected void tearDown() throws Exception {
        server.stop();
    }

    private void transfer(String... args) throws Exception {
        FileTransferCommand command = new FileTransferCommand();
        // The password is not among the parsed arguments. It is set on the parsed details before
        // execution.
        command.parseParameters(args);
        command.getFileTransferDetails().setPassword("secret");
        new FileTransferController().execute(command);
    }

    private String common() {
        // Options shared by the FTP tests, using the port the server bound in setUp. Callers split
        // the string on single spaces, so no value may contain a space.
        return "-y:127.0.0.1 -p:" + port + " -u:tester -m:ftp -t:binary";
    }

    public void testPutThenWildcardGetPullsOnlyMatchingFiles() throws Exception {
        File out = new File(local, "out.txt");
        Files.write(out.toPath(), "one".getBytes(StandardCharsets.UTF_8));
        new File(home, "d").mkdir();
        Files.write(new File(home, "d/skip.log").toPath(), "log".getBytes(StandardCharsets.UTF_8));
        // The put targets d/, which already exists with skip.log in it.
        transfer((common() + " -d:put -r:d/out.txt -a:" + out.getAbsolutePath()).split(" "));
        assertTrue(new File(home, "d/out.txt").isFile());

        File in = new File(local, "in");
        in.mkdir();
        transfer((common() + " -d:get -r:d/*.txt -a:" + in.getAbsolutePath()).split(" "));
        // The directory was empty before, so a one-element list shows exactly one file arrived,
        // and order plays no part.
        assertEquals(Arrays.asList("out.txt"), Arrays.asList(in.list()));
        assertEquals("one", new String(Files.readAllBytes(new File(in, "out.txt").toPath()), StandardCharsets.UTF_8));
    }

    public void testSftpPutThenGetChecksTheHostKeyAgainstKnownHosts() throws Exception {
        // A new RSA key is made on every run, so the known_hosts line is written only after it
        // exists.
        KeyPair hostKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        // Accepts only the same user and password the command sends.
        sshd.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Roots the SFTP view at the same home the FTP tests use, so "d/out.txt" lands in home/d.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
        sshd.start();
        String userHome = System.getProperty("user.home");
        File fakeHome = Files.createTempDirectory("fthomedir").toFile();
        new File(fakeHome, ".ssh").mkdir();
        // A known_hosts entry for a non-default port names the host as "[host]:port", followed by
        // the public key in OpenSSH text form.
        Files.write(new File(fakeHome, ".ssh/known_hosts").toPath(), ("[127.0.0.1]:" + sshd.getPort() + " "
                + PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
        // user.home is changed for the whole JVM so the client finds this known_hosts. The finally
        // block restores it even when an assert fails.
        System.setProperty("user.home", fakeHome.getAbsolutePath());
        try {
            String sftp = "-y:127.0.0.1 -p:" + sshd.getPort() + " -u:tester -m:sftp -t:binary -c:yes";
            File out = new File(local, "out.txt");
            Files.write(out.toPath(), "one".getBytes(StandardCharsets.UTF_8));
            new File(home, "d").mkdir();
            Files.write(new File(home, "d/skip.log").toPath(), "log".getBytes(StandardCharsets.UTF_8));
            transfer((sftp + " -d:put -r:d/out.txt -a:" + out.getAbsolutePath()).split(" "));
            assertTrue(new File(home, "d/out.txt").isFile());

            File in = new File(local, "in");
            in.mkdir();
            transfer((sftp + " -d:get -r:d/*.txt -a:" + in.getAbsolutePath()).split(" "));
            assertEquals(Arrays.asList("out.txt"), Arrays.asList(in.list()));
            assertEquals("one", new String(Files.readAllBytes(new File(in, "out.txt").toPath()), StandardCharsets.UTF_8));
        } finally {
            System.setProperty("user.home", userHome);
            // Stops the SSH server immediately, after user.home has been restored.
            sshd.stop(true);
        }
    }

    public void testMissingAgentFileIsReportedBeforeConnecting() throws Exception {
        try {
            // No -a argument is given. The command must fail with an IllegalStateException
            // carrying exactly this message.
            transfer((common() + " -d:get -r:d/a.txt").split(" "));
            fail("transfer ran without an agent file");
        } catch (IllegalStateException e) {
            assertEquals("Agent file is required.", e.getMessage());
        }
    }
}
