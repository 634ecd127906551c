package com.elratia.common.core.filter;

import java.lang.reflect.Method;

/**
 * Checks an object against a DataFilter in memory: its criteria and sub-filters, joined by the
 * filter's conjunction (0 and, 1 or, 2 not = none may match). A CustomFilterCriteria decides by
 * itself; a plain one compares the value of the object's getter that its field names.
 */
public class DataFilterMatcher {
    private final DataFilter filter;

    public DataFilterMatcher(DataFilter filter) {
        this.filter = filter;
    }

    public boolean matches(Object object) {
        return matches(filter, object);
    }

    private static boolean matches(DataFilter f, Object object) {
        int conjunction = f.getConjunction();
        // With no criteria and no sub-filters, and (0) and not (2) match everything, or (1)
        // matches nothing.
        boolean any = false;
        boolean all = true;
        for (int i = 0; i < f.criteriaSize(); i++) {
            FilterCriteria c = f.getCriteria(i);
            // Every criteria and sub-filter is evaluated, even once the result is already decided.
            boolean m = c instanceof CustomFilterCriteria ? ((CustomFilterCriteria) c).matches(object)
                    : matches(c, object);
            any |= m;
            all &= m;
        }
        for (int i = 0; i < f.filterSize(); i++) {
            boolean m = matches(f.getFilter(i), object);
            any |= m;
            all &= m;
        }
        if (conjunction == 0) {
            return all;
        }
        if (conjunction == 2) {
            return !any;
        }
        // Any conjunction other than 0 and 2 acts as or.
        return any;
    }

    /**
     * The field names a getter without arguments, as "community" or "getCommunity" (case ignored);
     * its value, as text, is compared to the criteria's. No such getter or a null value: no match.
     */
    private static boolean matches(FilterCriteria c, Object object) {
        String name = c.getFieldName();
        // getMethods lists public methods only, inherited ones included; the first whose name fits
        // is used.
        for (Method m : object.getClass().getMethods()) {
            if (m.getParameterCount() == 0
                    && (m.getName().equalsIgnoreCase(name) || m.getName().equalsIgnoreCase("get" + name))) {
                Object actual;
                try {
                    actual = m.invoke(object);
                } catch (Exception e) {
                    // A getter that throws stops the whole match instead of counting as no match.
                    throw new IllegalStateException("Can not read " + name + " of " + object.getClass().getName(), e);
                }
                // The criteria value is turned into text too, so a null value is compared as
                // "null".
                return actual != null && evaluate(String.valueOf(c.getValue()), actual.toString(), c.getOperator());
            }
        }
        return false;
    }

    /**
     * Compares actual to value with the operator (0 =, 1 &lt;&gt;, 2 &gt;=, 3 &lt;=, 4 &gt;, 5 &lt;,
     * 6 starts with, 9 contains, 10 does not start with, 11 does not contain; 7 in / 8 not in a
     * comma separated list). Numbers compare as numbers, other text ignoring case.
     */
    public static boolean evaluate(String value, String actual, int operator) {
        // The upper-cased copies serve only the text operators 6, 9, 10 and 11.
        String v = value.toUpperCase();
        String a = actual.toUpperCase();
        switch (operator) {
        case 0:
            return compare(value, actual) == 0;
        case 1:
            return compare(value, actual) != 0;
        case 2:
            // Operators 2 to 5 put actual first, e.g. operator 4 with value "10" and actual "12"
            // is true.
            return compare(actual, value) >= 0;
        case 3:
            return compare(actual, value) <= 0;
        case 4:
            return compare(actual, value) > 0;
        case 5:
            return compare(actual, value) < 0;
        case 6:
            return a.startsWith(v);
        case 9:
            return a.indexOf(v) > -1;
        case 10:
            return !a.startsWith(v);
        case 11:
            return a.indexOf(v) < 0;
        case 7:
        case 8:
            boolean found = false;
            // Each item is trimmed, e.g. value "1, 2,3" with actual "2" matches for operator 7.
            for (String item : value.split(",")) {
                found |= compare(item.trim(), actual) == 0;
            }
            return operator == 7 ? found : !found;
        default:
            throw new IllegalArgumentException("Unknown operator value: " + operator);
        }
    }

    private static int compare(String first, String second) {
        try {
            // When both sides parse, "10" is greater than "9" and "2.0" equals "2"; otherwise both
            // compare as text, where "10" sorts before "9".
            return Double.compare(Double.parseDouble(first.trim()), Double.parseDouble(second.trim()));
        } catch (NumberFormatException e) {
            return first.compareToIgnoreCase(second);
        }
    }
}
