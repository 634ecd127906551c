package com.elratia.common.core.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.binary.Base32;

/**
 * Encrypts and decrypts values and carries them as Base32 (or Base64) text. The cipher is given by the subclass.
 */
public abstract class EncryptUtil {

    protected abstract byte[] encrypt(byte[] plain);

    protected abstract byte[] decrypt(byte[] encrypted);

    /**
     * The encrypted UTF-8 bytes of the text, as Base32.
     */
    public String encode(String text) {
        return encodeBinaryToBase32(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The text that encode() turned into the given Base32 value.
     */
    public String decode(String encoded) {
        return new String(decodeBase32ToBinary(encoded), StandardCharsets.UTF_8);
    }

    public String encodeBinaryToBase32(byte[] plain) {
        // The '=' padding is dropped so the text is shorter to type.
        return new Base32().encodeAsString(encrypt(plain)).replace("=", "");
    }

    public byte[] decodeBase32ToBinary(String encoded) {
        // Upper-cased so that lower-case input reads as the same Base32 digits.
        return decrypt(new Base32().decode(encoded.toUpperCase()));
    }

    public String encodeBinaryToBase64(byte[] plain) {
        return Base64.getEncoder().encodeToString(encrypt(plain));
    }

    public byte[] decodeBase64ToBinary(String encoded) {
        return decrypt(Base64.getDecoder().decode(encoded));
    }

    /**
     * Removes what a person may add when typing a code (white space, dashes) and upper-cases the rest.
     */
    public static String cleanBeforeDecode(String code) {
        StringBuilder sb = new StringBuilder(code.length());
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            // Dashes and white space are dropped and letters upper-cased, e.g. "abcd-ef gh"
            // becomes "ABCDEFGH".
            if (!Character.isWhitespace(c) && c != '-') {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
