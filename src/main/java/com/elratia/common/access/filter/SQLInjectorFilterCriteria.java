/*
 * Holds a filter criterion that carries a raw SQL expression in place of a field value, together
 * with protected text. It also offers SQL fragments for the current date and time, either as
 * database functions or packed into numbers. isDynamicFilter reports whether the expression calls
 * the current timestamp, date or time functions, meaning its result depends on when the query
 * runs.
 */
package com.elratia.common.access.filter;

import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Filter Criteria that, instead of looking at field and value, injects what ever SQL is provided in the
 * SQLExpression. In addition to the SQLExpression, you must also provide "Protected Text".
 */

public class SQLInjectorFilterCriteria extends FilterCriteria implements XMLSerializable {

    private static final long serialVersionUID = 8018042149242716150L;

    /**
     * Packs today's date as CYYMMDD: a century digit (0 for 19xx, 1 for 20xx, from integer
     * division of the year minus 1900 by 100) times 1000000, plus the two-digit year times 10000,
     * the month times 100 and the day. CURRENT_DATE_PACKED_CYYMMDD holds the same text.
     */
    public static final String CURRENT_DATE_PACKED = "((YEAR(CURDATE()) - 1900) / 100 * 1000000) + "
            + "MOD((YEAR(CURDATE()) - 1900), 100) * 10000 + " + "MONTH(CURDATE()) * 100 + " + "DAY(CURDATE()) ";

    public static final String CURRENT_DATE_PACKED_CYYMMDD = "((YEAR(CURDATE()) - 1900) / 100 * 1000000) + "
            + "MOD((YEAR(CURDATE()) - 1900), 100) * 10000 + " + "MONTH(CURDATE()) * 100 + " + "DAY(CURDATE()) ";

    /**
     * Subtracts 2000 instead, so for years 2000 to 2099 the century term is 0 and the value is a
     * six-digit YYMMDD.
     */
    public static final String CURRENT_DATE_PACKED_YYMMDD = "((YEAR(CURDATE()) - 2000) / 100 * 1000000) + "
            + "MOD((YEAR(CURDATE()) - 2000), 100) * 10000 + " + "MONTH(CURDATE()) * 100 + " + "DAY(CURDATE()) ";

    /**
     * Packs the current time as HHMMSS; for example, 9:05:30 becomes 90530.
     */
    public static final String CURRENT_TIME_PACKED = " (HOUR(CURTIME()) * 10000) + " + "(MINUTE(CURTIME()) * 100) + "
            + "SECOND(CURTIME()) ";

    /**
     * The whole CYYMMDD date is multiplied by 1000000, so the HHMMSS time is placed after the full
     * date. BIGINT keeps the 13-digit product from overflowing an INTEGER.
     */
    public static final String CURRENT_TIMESTAMP_PACKED = "(((YEAR(CURDATE()) - 1900) / 100 * 1000000) + "
            + "MOD((YEAR(CURDATE()) - 1900), 100) * 10000 + " + "MONTH(CURDATE()) * 100 + "
            + "DAY(CURDATE()))  * BIGINT(1000000) + " + " (HOUR(CURTIME()) * 10000) + " + "(MINUTE(CURTIME()) * 100) + "
            + "SECOND(CURTIME()) ";

    /**
     * The expression text is identical to CURRENT_TIMESTAMP_PACKED.
     */
    public static final String CURRENT_TIMESTAMP_TWO_FIELDS_PACKED = "(((YEAR(CURDATE()) - 1900) / 100 * 1000000) + "
            + "MOD((YEAR(CURDATE()) - 1900), 100) * 10000 + " + "MONTH(CURDATE()) * 100 + "
            + "DAY(CURDATE()))  * BIGINT(1000000) + " + " (HOUR(CURTIME()) * 10000) + " + "(MINUTE(CURTIME()) * 100) + "
            + "SECOND(CURTIME()) ";

    public static final String CURRENT_TIMESTAMP = " NOW() ";
    /**
     * The CMP_ forms drop the surrounding spaces, so isDynamicFilter finds the function call even
     * when an expression has no spaces around it.
     */
    public static final String CMP_TIMESTAMP = CURRENT_TIMESTAMP.trim();

    public static final String CURRENT_DATE = " CURDATE() ";
    public static final String CMP_DATE = CURRENT_DATE.trim();

    public static final String CURRENT_TIME = " CURTIME() ";
    public static final String CMP_TIME = CURRENT_TIME.trim();

    /**
     * Midnight of the current day as a timestamp; it contains NOW() and so counts as dynamic.
     */
    public static final String CURRENT_DATE_MIDNIGHT_TIMESTAMP = " TIMESTAMP(DATE(NOW()), TIME('00.00.00')) ";

    private String sqlExpression = null;

    public SQLInjectorFilterCriteria() {}

    /**
     * The value passed to the superclass is null because the SQL expression takes its place, and
     * the criterion is marked protected.
     */
    public SQLInjectorFilterCriteria(String fieldName, int dataType, String sqlExpression, String protectedText) {
        super(fieldName, null, dataType);

        this.setSQLExpression(sqlExpression);
        this.setProtectedText(protectedText);
        this.setProtectedCriteria(true);
    }

    /**
     * sqlExpression is null until it is set, so on an instance from the no-argument constructor
     * this throws NullPointerException. Every constant above contains NOW(), CURDATE() or
     * CURTIME(), so expressions built from them count as dynamic.
     */
    public boolean isDynamicFilter() {

        // The shortest marker, NOW(), has five characters, so a trimmed expression shorter than
        // that returns false without scanning.
        String value = sqlExpression;

        // Too short to hold a special variable.
        if (value.trim().length() < 5) { return false; }

        // Scan for special variables.
        if (value.contains(CMP_TIMESTAMP) || value.contains(CMP_DATE) || value.contains(CMP_TIME)) { return true; }

        return false;
    }

    public void setSQLExpression(String sqlExpression) {
        ValidationHelper.checkForNullAndBlank("SQLValue", sqlExpression);
        this.sqlExpression = sqlExpression;
    }

    public String getSQLExpression() {
        return this.sqlExpression;
    }
}
