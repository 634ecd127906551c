package com.elratia.common.core.util;

import java.text.MessageFormat;

/**
 * Fills message templates in the style of java.text.MessageFormat: {n} takes args[n], '' is one apostrophe.
 */
public class MessageUtil {

    private MessageUtil() {
    }

    public static String formatMsg(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
