package com.elratia.common.core.license;

import java.io.IOException;

import com.elratia.common.core.encryption.EncryptUtil;

/**
 * A licence key that allows a number of points (999999 means unlimited).
 */
public class PointKey extends LicenseKey {

    private static final long serialVersionUID = 1L;

    private int points;

    public PointKey() {
    }

    /**
     * Reads the common parts, then the points: the digits after them (an optional leading control character is
     * skipped).
     */
    @Override
    public void setEncryptedKey(String keyString, EncryptUtil encryptUtil) throws IOException {
        String rest = decodeCommonParts(keyString, encryptUtil);
        // At most one leading control character is skipped.
        if (rest.length() > 0 && Character.isISOControl(rest.charAt(0))) {
            rest = rest.substring(1);
        }
        int end = 0;
        // At most 6 digits are read, so points are at most 999999 and parseInt can not overflow;
        // anything after them is ignored.
        while (end < rest.length() && end < 6 && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        if (end == 0) {
            throw new IOException("The license key holds no points.");
        }
        points = Integer.parseInt(rest.substring(0, end));
    }

    public int getPoints() {
        return points;
    }

    @Override
    public String toString() {
        // As set by decodeCommonParts, flags lie in 0-127, so this prints at most 7f.
        return super.toString() + " Points=" + points + ", flags=0x" + Integer.toHexString(flags);
    }
}
