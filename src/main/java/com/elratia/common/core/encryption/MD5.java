/*
 * Computes MD5 digests of UTF-8 text or of a file's bytes and renders them as 32 upper-case hex
 * digits, two per byte.
 */
package com.elratia.common.core.encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as upper-case hex text.
 */
public class MD5 {

    private MD5() {
    }

    public static String hashText(String text) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The first 10 hex digits of hashText: the hardware code a licence carries.
     */
    public static String shortHash(String text) throws NoSuchAlgorithmException {
        // An MD5 digest always gives 32 hex digits, so taking the first 10 keeps the first 5 bytes
        // and cannot fail.
        return hashText(text).substring(0, 10);
    }

    public static String hashFile(String fileName) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(fileName);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 at end of file. The finally block closes the file even if
            // a read throws.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, printed as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
