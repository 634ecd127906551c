/*
 * Supplies the cipher behind EncryptUtil's text forms. init hashes the passphrase into the key,
 * and encrypt and decrypt each build a new Cipher around that final key, so calls share no cipher
 * state.
 */
package com.elratia.common.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (256-bit key = SHA-256 of the passphrase, ECB, PKCS5 padding) behind the EncryptUtil text forms.
 */
public class AESUtils extends EncryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec key;

    /**
     * Private, so instances come only from init.
     */
    private AESUtils(SecretKeySpec key) {
        this.key = key;
    }

    /**
     * A coder whose key is derived from the passphrase.
     */
    public static AESUtils init(String passphrase) {
        try {
            // SHA-256 always yields 32 bytes, the AES-256 key length, whatever the passphrase's
            // length. A null passphrase throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
            return new AESUtils(new SecretKeySpec(digest, "AES"));
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers of init need not declare it.
            throw new IllegalStateException("Unable to set up AES.", e);
        }
    }

    @Override
    protected byte[] encrypt(byte[] plain) {
        return run(Cipher.ENCRYPT_MODE, plain);
    }

    @Override
    protected byte[] decrypt(byte[] encrypted) {
        return run(Cipher.DECRYPT_MODE, encrypted);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Decrypt input with bad padding or a wrong length ends here too. It surfaces as an
            // unchecked exception naming the direction.
            throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption")
                    + " failed.", e);
        }
    }
}
