package com.elratia.common.core.filter;

/**
 * A filter field whose value is text of at most maxLength (and at least minLength) characters,
 * compared with the given operators (codes as in FilterCriteria; null for all).
 */
public class FilterFieldString extends AbstractFilterField {
    private static final long serialVersionUID = 1L;

    private final int maxLength;
    /** Whether the field is a key of the objects filtered. */
    private final boolean key;
    /** Whether the value may hold wildcards. */
    private final boolean wildcards;
    private final int minLength;
    private final String[] operators;

    public FilterFieldString(String displayName, String fieldName, int maxLength, boolean key, boolean wildcards,
            int minLength) {
        // Passes null operators, which means every operator is offered.
        this(displayName, fieldName, maxLength, key, wildcards, minLength, null);
    }

    public FilterFieldString(String displayName, String fieldName, int maxLength, boolean key, boolean wildcards,
            int minLength, String[] operators) {
        super(displayName, fieldName);
        this.maxLength = maxLength;
        this.key = key;
        this.wildcards = wildcards;
        this.minLength = minLength;
        // Kept as given, not copied.
        this.operators = operators;
    }
}
