/*
 * Packs a string array into one tab-separated string and unpacks it again. Placeholder tokens
 * stand for null items, empty items and tabs inside an item, so the round trip gives back an equal
 * array.
 */
package com.elratia.enterprise.core.util;

import java.util.StringTokenizer;

public class ArrayTokenizer {

    private static final String tabChar = "\t";
	private static final String TAB_STR = "{{tab}}";
	/**
	 * Regex form of TAB_STR, needed because replaceAll would read the braces as quantifiers.
	 */
	private static final String TAB_STR_REGEX = "\\{\\{tab\\}\\}";
	private static final String NULL_STR = "{{null}}";
	private static final String BLANK_STR = "{{blank}}";

    private ArrayTokenizer() {
        // prevent instantiation
    }

    /**
     * A null or empty array gives "", which tokenizeString turns into a zero-length array.
     * Example: {null, "", "a\tb"} becomes "{{null}}\t{{blank}}\ta{{tab}}b".
     */
    public static String tokenateArray(String[] params) {
		if(params == null || params.length == 0)
			return "";

        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < params.length; i++) {
			if(params[i] == null) {
				sb.append(NULL_STR);
			}
			else if(params[i].length() == 0) {
				sb.append(BLANK_STR);
			}
			else if(params[i].contains(tabChar)) {
				String newParam = params[i].replaceAll(tabChar, TAB_STR);
				sb.append(newParam);
			}
			else {
				sb.append(params[i]);
			}

            // The separator goes only between items, so there is no trailing tab.
            if(i+1 < params.length)
                sb.append(tabChar);
        }

        return sb.toString();
    }

    public static String[] tokenizeString(String paramString) {
        // StringTokenizer skips empty tokens between adjacent tabs. That is why empty items and
        // embedded tabs must be encoded rather than written raw.
        StringTokenizer st = new StringTokenizer(paramString, tabChar);

		String[] args = new String[st.countTokens()];
        int argCount = 0;
        while(st.hasMoreElements()) {
            String arg = (String)st.nextElement();
			if(arg.equals(BLANK_STR))
				args[argCount] = "";
			else if(arg.equals(NULL_STR))
				args[argCount] = null;
			else if(arg.contains(TAB_STR)) {
				String newArg = arg.replaceAll(TAB_STR_REGEX, tabChar);
				args[argCount] = newArg;
			}
			else
				args[argCount] = arg;
            argCount++;
        }

        return args;
    }
}
