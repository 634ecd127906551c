package com.elratia.common.tl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * The self-signed certificate with which a peer answers https on its listen port: made once by the JDK's
 * keytool in the peer's working folder, then loaded from there.
 */
final class DiagnosticsCertificate {
    private static final Logger logger = Logger.getLogger(DiagnosticsCertificate.class);

    /** The key store's file in the working folder. */
    static final String FILE_NAME = "diagnostics.p12";
    private static final String ALIAS = "diagnostics";
    private static final String PASSWORD = "diagnostics";

    /**
     * Made once per JVM. A certificate file replaced later is not read again until restart.
     */
    private static SSLSocketFactory socketFactory;

    private DiagnosticsCertificate() {
    }

    /** The factory that layers TLS with the certificate over accepted sockets; makes the certificate if it is missing. */
    static synchronized SSLSocketFactory getSocketFactory() throws IOException, GeneralSecurityException {
        // Synchronized so that two first https requests cannot run keytool on the same file at
        // once.
        if (socketFactory == null) {
            // Relative to the working folder, so a peer started from another folder makes and uses
            // its own certificate.
            File file = new File(FILE_NAME).getAbsoluteFile();
            // An existing file is used as it is. If it cannot be loaded with PASSWORD, every call
            // throws and the file is not remade.
            if (!file.isFile()) {
                make(file);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            try {
                keyStore.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            // Only the server side is set up. The peer presents its key and checks no client
            // certificate.
            context.init(kmf.getKeyManagers(), null, null);
            socketFactory = context.getSocketFactory();
        }
        return socketFactory;
    }

    /** Runs keytool, which writes the certificate to the file. */
    private static void make(File file) throws IOException {
        // Uses keytool from the running Java, so none is needed on the path. A validity of 3650
        // days is about ten years. The SAN lets clients reach it as localhost or 127.0.0.1.
        List<String> command = Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-noprompt", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read before waitFor, so keytool cannot block on a full pipe. Errors are
        // merged into the same stream.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        int code;
        try {
            code = p.waitFor();
        } catch (InterruptedException e) {
            p.destroy();
            throw new IOException("Interrupted while keytool made the certificate " + file, e);
        }
        // A partly written file is deleted so that the next call runs keytool again.
        if (code != 0 || !file.isFile()) {
            file.delete();
            throw new IOException("keytool could not make the certificate " + file + " (exit code " + code + "): " + output);
        }
        logger.info("Made the self-signed certificate " + file + " for https.");
    }
}
