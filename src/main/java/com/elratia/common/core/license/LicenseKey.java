package com.elratia.common.core.license;

import java.io.IOException;
import java.io.Serializable;

import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.common.core.util.ValidationHelper;

/**
 * The parts every licence key carries: product code, hardware code, expiration date, key type and feature flags.
 * <p>
 * An encoded key is Base32 text (decrypted by the EncryptUtil) followed by a 3-character checksum. The decrypted
 * text holds the 10-character hardware code, then 9 characters in which the product letters (A-Z) are mixed with
 * other characters, then 6 digits (expiration date / 10811194 ms), one key type character (its code modulo 3)
 * and, when its high bit is set, one flags character (low 7 bits). What follows depends on the kind of key.
 */
public class LicenseKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The Base32 alphabet; each checksum character carries 5 bits of the sum.
     */
    private static final String CHECKSUM_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private String productCode;
    private String hardwareCode;
    private long expirationDate;
    protected int keyType;
    protected byte flags;

    public LicenseKey() {
    }

    /**
     * Reads the common parts of an encoded key.
     */
    public void setEncryptedKey(String keyString, EncryptUtil encryptUtil) throws IOException {
        decodeCommonParts(keyString, encryptUtil);
    }

    /**
     * Checks the checksum, decrypts the key, sets the common parts and returns the rest of the decrypted text.
     */
    protected String decodeCommonParts(String keyString, EncryptUtil encryptUtil) throws IOException {
        if (encryptUtil == null) {
            throw new NullPointerException("The encryption utilities passed in were null.");
        }
        ValidationHelper.checkForNull("License", keyString);
        // Cleaned before the checksum check, so the checksum is taken over the cleaned, upper-case
        // text.
        keyString = EncryptUtil.cleanBeforeDecode(keyString);
        if (!verifyChecksum(keyString)) {
            throw new IOException("Checksum failed.");
        }
        // The 3 checksum characters are not part of the Base32 data and are cut off before
        // decoding.
        keyString = keyString.substring(0, keyString.length() - 3);
        String text;
        try {
            // ISO8859_1 maps each byte to one char with the same code (0-255), so positions and
            // the flags byte keep their values.
            text = new String(encryptUtil.decodeBase32ToBinary(keyString), "ISO8859_1");
        } catch (Exception e) {
            throw new IOException("Unable to decode the license key", e);
        }
        StringBuffer buffer = new StringBuffer(text);
        if (buffer.length() < 17) {
            throw new IOException("Decoded key length too small.");
        }
        setHardwareCode(buffer.substring(0, 10));
        buffer.delete(0, 10);

        StringBuffer product = new StringBuffer();
        // Scanned from the end so deleting a letter does not shift the characters still to be
        // read; reversed afterwards to restore their order. E.g. "1A2B3CD45" gives product "ABCD"
        // and leaves "12345".
        for (int i = 8; i > -1; i--) {
            char c = buffer.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                product.append(c);
                buffer.deleteCharAt(i);
            }
        }
        setProductCode(product.reverse().toString());
        // 6 expiration digits plus the key type character.
        if (buffer.length() < 7) {
            throw new IOException("Decoded key length too small.");
        }
        try {
            // E.g. "000100" gives 100 * 10811194 = 1081119400 ms; at most 999999 * 10811194, well
            // within a long.
            long expiration = Long.parseLong(buffer.substring(0, 6)) * 10811194L;
            // A negative result, from a leading minus sign, is stored as 0.
            setExpirationDate(expiration < 0 ? 0 : expiration);
        } catch (NumberFormatException e) {
            throw new IOException("Bad data within encoded key.");
        }
        buffer.delete(0, 6);
        // Any character maps to 0, 1 or 2, e.g. 'A' (65) gives 2.
        setKeyType(buffer.charAt(0) % 3);
        buffer.delete(0, 1);
        // Only a character above 128 is read as flags, keeping its low 7 bits, e.g. 0x85 gives 5;
        // otherwise flags are left unchanged.
        if (buffer.length() > 0 && buffer.charAt(0) > 128) {
            flags = (byte) (buffer.charAt(0) & 127);
            buffer.deleteCharAt(0);
        }
        // The rest is left for the kind of key to read, e.g. the points of a PointKey.
        return buffer.toString();
    }

    /**
     * True when the last 3 characters are the checksum of the characters before them: the sum of each
     * character's code times its position (from 1), modulo 32768, as 3 Base32 digits, most significant first.
     */
    protected boolean verifyChecksum(String keyString) {
        // At least one data character plus the 3 checksum characters.
        if (keyString == null || keyString.length() < 4) {
            return false;
        }
        int end = keyString.length() - 3;
        int sum = 0;
        for (int i = 0; i < end; i++) {
            // Kept below 32768 (15 bits) at each step, so it fits in three 5-bit digits and never
            // overflows. E.g. "AB": 1*65 + 2*66 = 197, giving digits 0, 6, 5 = "AGF", so "ABAGF"
            // passes.
            sum = (sum + (i + 1) * keyString.charAt(i)) % 32768;
        }
        String expected = "" + CHECKSUM_DIGITS.charAt((sum >> 10) & 31) + CHECKSUM_DIGITS.charAt((sum >> 5) & 31)
                + CHECKSUM_DIGITS.charAt(sum & 31);
        return expected.equals(keyString.substring(end));
    }

    public String getProductCode() {
        return productCode;
    }

    protected void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getHardwareCode() {
        return hardwareCode;
    }

    protected void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    /**
     * Milliseconds; 0 means the key does not expire.
     */
    public long getExpirationDate() {
        return expirationDate;
    }

    protected void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * 0 trial, 1 permanent, 2 ELA.
     */
    public int getKeyType() {
        return keyType;
    }

    protected void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public byte getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return "Product=" + productCode + " Hardware=" + hardwareCode + " Expiration=" + expirationDate;
    }
}
