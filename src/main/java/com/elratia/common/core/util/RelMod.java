/*
 * Holds a release and modification number pair and parses it from text in two forms: the "R..M.."
 * pattern, tried first, and a dotted "r.m" form. Values compare, hash and test equal through
 * toInt, so ordering follows release first, then modification.
 */
package com.elratia.common.core.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A release/modification level such as 3.0 (also read from "R03M00..." and "3.0.12").
 */
public class RelMod implements Comparable<RelMod>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An optional V and digits may come before R; release and modification are one or two digits
     * each and anything may follow, e.g. "V7R3M0" gives 7.3.
     */
    private static final Pattern RM = Pattern.compile("V?\\d*R(\\d{1,2})M(\\d{1,2}).*");
    /**
     * Leading digits, an optional dot with more digits, then anything: "3.0.12" gives 3.0 and "5"
     * gives 5.0.
     */
    private static final Pattern DOTTED = Pattern.compile("(\\d+)(?:\\.(\\d+))?.*");

    private int release;
    private int modification;

    public RelMod(int release, int modification) {
        this.release = release;
        this.modification = modification;
    }

    /**
     * Reads "RnnMnn..." or "r.m[...]"; anything else (null, "unknown") gives 0.0.
     */
    public static RelMod parse(String value) {
        if (value != null) {
            // Upper-casing lets lower-case input such as "v7r3m0" match the R/M pattern.
            String s = value.trim().toUpperCase();
            Matcher m = RM.matcher(s);
            if (m.matches()) {
                return new RelMod(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            }
            m = DOTTED.matcher(s);
            if (m.matches()) {
                return new RelMod(Integer.parseInt(m.group(1)), m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            }
        }
        // Null and text matching neither pattern both end here as 0.0, so callers get no error for
        // unreadable input.
        return new RelMod(0, 0);
    }

    public int getRelease() {
        return release;
    }

    public int getModification() {
        return modification;
    }

    /**
     * release * 100 + modification, e.g. 2.3 gives 203.
     */
    public int toInt() {
        return release * 100 + modification;
    }

    @Override
    public int compareTo(RelMod other) {
        return Integer.compare(toInt(), other.toInt());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RelMod && ((RelMod) obj).toInt() == toInt();
    }

    @Override
    public int hashCode() {
        return toInt();
    }

    @Override
    public String toString() {
        return release + "." + modification;
    }
}
