/*
 * Translates between SAP one-character language keys and two-letter ISO codes in both directions.
 * The nested enum holds each pairing, and a static initializer builds two lookup maps from it, one
 * keyed by SAP key and one by ISO code, so both lookups are single hash reads.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.HashMap;
import java.util.Map;

public class SAPLanguageKeys {

    /**
     * Each constant pairs an SAP key with an ISO code, e.g. German holds "D" and "DE"; keys and
     * codes are each unique across constants, so neither map loses an entry.
     */
    public static enum SAPLanguageKey {

        Chinese("1", "ZH"), 
        Thai("2", "TH"), 
        Korean("3", "KO"), 
        Romanian("4", "RO"), 
        Slovene("5", "SL"), 
        Croation("6", "HR"),

        Arabic("A", "AR"), 
        Hebrew("B", "HE"), 
        Czech("C", "CS"), 
        German("D", "DE"), 
        English("E", "EN"), 
        French("F", "FR"), 
        Greek("G", "EL"), 
        Hungarian("H", "HU"), 
        Italian("I", "IT"), 
        Japanese("J", "JA"), 
        Danish("K", "DA"), 
        Polish("L", "PL"),

        Chinese_trad("M", "ZF"), 
        Dutch("N", "NL"), 
        Norwegian("O", "NO"), 
        Portuguese("P", "PT"), 
        Slovakian("Q", "SK"), 
        Russian("R", "RU"), 
        Spanish("S", "ES"), 
        Turkish("T", "TR"), 
        Finnish("U", "FI"), 
        Swedish("V", "SV"), 
        Bulgarian("W", "BG"), ;

        private String key;
        private String isoCode;

        private SAPLanguageKey(String key, String isoCode) {
            this.key = key;
            this.isoCode = isoCode;
        }

        public String getKey() {
            return this.key;
        }

        public String getISOCode() {
            return this.isoCode;
        }
    }

    private static Map<String, SAPLanguageKey> keyMap;
    private static Map<String, SAPLanguageKey> codeMap;

    static {
        // Both maps are filled once when the class loads and are not changed afterwards.
        keyMap = new HashMap<String, SAPLanguageKey>();
        for (SAPLanguageKey key : SAPLanguageKey.values()) {
            keyMap.put(key.key, key);
        }

        codeMap = new HashMap<String, SAPLanguageKey>();
        for (SAPLanguageKey key : SAPLanguageKey.values()) {
            codeMap.put(key.isoCode, key);
        }
    }

    /**
     * Only keys from the enum work, e.g. "E" gives "EN"; for any other key get returns null and
     * reading isoCode throws NullPointerException.
     */
    public static String getISOCodeForKey(String key) {
        return keyMap.get(key).isoCode;
    }

    /**
     * Reverse of getISOCodeForKey, e.g. "DE" gives "D"; an unlisted ISO code throws
     * NullPointerException the same way.
     */
    public static String getKeyForISOCode(String isoCode) {
        return codeMap.get(isoCode).key;
    }
}
