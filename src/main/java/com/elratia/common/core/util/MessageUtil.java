package com.elratia.common.core.util;

import java.text.Format;
import java.text.MessageFormat;

/**
 * Fills message templates in the style of java.text.MessageFormat: {n} takes args[n], '' is one apostrophe.
 * A number that the pattern does not format itself is written plainly (12345, not 12,345): message
 * texts carry ids and dates such as 20100101.
 */
public class MessageUtil {

    private MessageUtil() {
    }

    public static String formatMsg(String pattern, Object... args) {
        MessageFormat mf = new MessageFormat(pattern);
        Object[] plain = args;
        if (args != null) {
            Format[] formats = mf.getFormatsByArgumentIndex();
            // Works on a copy so that the caller's array keeps its original values.
            plain = args.clone();
            for (int i = 0; i < plain.length; i++) {
                // The formats array is indexed by argument. A null entry, or an index past its
                // end, means a plain {n}. The number is then passed as a string and skips
                // MessageFormat's grouping, so 12345 stays 12345 instead of 12,345.
                if (plain[i] instanceof Number && (i >= formats.length || formats[i] == null)) {
                    plain[i] = String.valueOf(plain[i]);
                }
            }
        }
        return mf.format(plain);
    }
}
