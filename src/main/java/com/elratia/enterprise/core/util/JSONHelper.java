package com.elratia.enterprise.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON text helpers.
 */
public final class JSONHelper {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JSONHelper() {
    }

    /** The value escaped for use between the quotes of a JSON string; null gives "". */
    public static String escapeJSONString(String value) {
        if (value == null) {
            return "";
        }
        String quoted = GSON.toJson(value);
        // Strips the quotes Gson puts around the whole value. For example a"b is written as
        // "a\"b", and this returns a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }
}
