/*
 * Static checks that throw on a bad field value, with messages built from the field name. The
 * checkFor methods and validateLength and validateBounds throw NullPointerException or
 * IllegalArgumentException, while the validateReqField methods throw IllegalStateException saying
 * the field is required. Null passes checkForBlankIgnoreNull and validateLength.
 */
package com.elratia.common.core.util;

/**
 * Argument checks shared by setters (runtime exceptions) and validate() methods (IllegalStateException).
 */
public class ValidationHelper {

    private ValidationHelper() {
    }

    public static void checkForNull(String fieldName, Object value) {
        if (value == null) {
            throw new NullPointerException(fieldName + " cannot be null.");
        }
    }

    public static void checkForNullAndBlank(String fieldName, String value) {
        // Null is rejected first, so the blank check only ever sees non-null text.
        checkForNull(fieldName, value);
        checkForBlankIgnoreNull(fieldName, value);
    }

    public static void checkForBlankIgnoreNull(String fieldName, String value) {
        // Whitespace-only text counts as blank, e.g. "   " throws while " a " passes.
        if (value != null && value.trim().length() == 0) {
            throw new IllegalArgumentException(fieldName + " cannot be blank.");
        }
    }

    public static void validateLength(String fieldName, int maxLength, String value) {
        if (value != null && value.length() > maxLength) {
            throw new IllegalArgumentException(fieldName + " cannot be longer than " + maxLength + " characters.");
        }
    }

    public static void validateBounds(String fieldName, long minimum, long maximum, long value) {
        // Both limits are inclusive: with 1 and 10, the values 1 and 10 pass, while 0 and 11
        // throw.
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException(fieldName + " must be between " + minimum + " and " + maximum
                    + "; it was " + value + ".");
        }
    }

    public static void validateReqFieldNotNull(String fieldName, Object value) {
        if (value == null) {
            throw new IllegalStateException(fieldName + " is required.");
        }
    }

    public static void validateReqFieldNotZero(String fieldName, long value) {
        if (value == 0) {
            throw new IllegalStateException(fieldName + " is required.");
        }
    }

    public static void validateReqFieldForNullAndBlank(String fieldName, String value) {
        // Unlike checkForNullAndBlank, null and blank both give the same IllegalStateException.
        if (value == null || value.trim().length() == 0) {
            throw new IllegalStateException(fieldName + " is required.");
        }
    }
}
