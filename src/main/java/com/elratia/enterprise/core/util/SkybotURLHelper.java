package com.elratia.enterprise.core.util;

import java.nio.charset.StandardCharsets;

/**
 * URL helpers for the web service job steps.
 */
public final class SkybotURLHelper {

    /** Characters that may stand in a URL as they are (RFC 3986 unreserved and reserved, and %). */
    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

    private SkybotURLHelper() {
    }

    /**
     * Percent-encodes (as UTF-8) every character that may not stand in a URL, such as spaces,
     * leaving the URL's structure and any existing escapes as they are.
     */
    public static String makeURLSafe(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Works byte by byte. Every byte of a multibyte character is 128 or above, so it is
            // escaped; for example é becomes %C3%A9 and a space becomes %20.
            char c = (char) (b & 0xFF);
            // Letting '%' through keeps existing escapes such as %20 from being encoded again.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 128 && ALLOWED.indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
