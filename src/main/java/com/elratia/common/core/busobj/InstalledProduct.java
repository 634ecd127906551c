package com.elratia.common.core.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product installed on a system (its application code, release/modification level and library),
 * and the table of application codes by product number.
 */
public class InstalledProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Application code and description by product number; null where no product has the number. */
    private static final String[][] PRODUCTS = new String[38][];

    static {
        // The highest number used is 37, the last slot, so a higher number needs a larger array.
        // Unlisted numbers such as 0 or 6 to 8 stay null.
        PRODUCTS[1] = new String[] { "SCH", "Schedule" };
        PRODUCTS[2] = new String[] { "ALR", "Alert" };
        PRODUCTS[3] = new String[] { "CNS", "Console" };
        PRODUCTS[4] = new String[] { "CPA", "CPA" };
        PRODUCTS[5] = new String[] { "EZV", "EZView" };
        PRODUCTS[9] = new String[] { "RBN", "Network (host)" };
        PRODUCTS[10] = new String[] { "RNN", "Network (node)" };
        PRODUCTS[14] = new String[] { "PMG", "Process Manager" };
        PRODUCTS[19] = new String[] { "RPL", "Replay" };
        PRODUCTS[20] = new String[] { "RPT", "Reports" };
        PRODUCTS[23] = new String[] { "SAV", "Save" };
        PRODUCTS[25] = new String[] { "SPC", "Space" };
        PRODUCTS[27] = new String[] { "UPS", "UPS" };
        PRODUCTS[28] = new String[] { "CLT", "Client" };
        PRODUCTS[31] = new String[] { "TRP", "Trapper" };
        PRODUCTS[32] = new String[] { "TRF", "Transform" };
        PRODUCTS[33] = new String[] { "SJD", "Schedule for JDE" };
        PRODUCTS[37] = new String[] { "ENT", "Enterprise Scheduler" };
    }

    private final String applCode;
    private final String relMod;
    private final String libraryName;

    /**
     * @param applCode the application code (as in the table above)
     * @param relMod the release/modification level, e.g. "R10M02"
     * @param libraryName the library the product is installed in; blank when it is not installed
     */
    public InstalledProduct(String applCode, String relMod, String libraryName) {
        // Codes and library names are trimmed, so "SCH " and "SCH" are the same key in
        // InstalledProducts. relMod is kept exactly as given.
        this.applCode = applCode == null ? null : applCode.trim();
        this.relMod = relMod;
        // A library of only blanks becomes "", which isInstalled reads as not installed.
        this.libraryName = libraryName == null ? null : libraryName.trim();
    }

    /** The application code of product number product, or null for an unknown number. */
    public static String getApplCode(int product) {
        // The bounds check returns null instead of throwing for numbers like -1 or 38. Gaps in the
        // table, such as 6, also return null.
        return product >= 0 && product < PRODUCTS.length && PRODUCTS[product] != null ? PRODUCTS[product][0] : null;
    }

    /** The description of product number product, or null for an unknown number. */
    public static String getDescription(int product) {
        return product >= 0 && product < PRODUCTS.length && PRODUCTS[product] != null ? PRODUCTS[product][1] : null;
    }

    /** Every application code of the table, by product number. */
    public static String[] getProductCodes() {
        List<String> codes = new ArrayList<String>();
        // Array order gives the codes by ascending product number with gaps skipped: 18 codes,
        // "SCH" first and "ENT" last.
        for (String[] p : PRODUCTS) {
            if (p != null) {
                codes.add(p[0]);
            }
        }
        return codes.toArray(new String[codes.size()]);
    }

    public String getApplCode() {
        return applCode;
    }

    public String getRelMod() {
        return relMod;
    }

    public String getLibraryName() {
        return libraryName;
    }

    /** True when the product has a library. */
    public boolean isInstalled() {
        // Both null and "" mean not installed. For example, a library given as "  " trims to ""
        // and gives false.
        return libraryName != null && libraryName.length() > 0;
    }

    public String toString() {
        // Null parts print as "null".
        return applCode + " " + relMod + " " + libraryName;
    }
}
