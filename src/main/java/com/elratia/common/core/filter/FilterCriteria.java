package com.elratia.common.core.filter;

import java.io.Serializable;

/**
 * One condition of a DataFilter: a field, an operator (a code, e.g. 0 equal, 1 like) and a value.
 * A protected criteria is shown to the user by its protected text and can not be changed.
 */
public class FilterCriteria implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldName;
    private Serializable value;
    private int operator;
    private boolean ignoreCase;
    private boolean valueAField;
    private boolean protectedCriteria;
    private String protectedText;

    public FilterCriteria() {
    }

    /**
     * ignoreCase, valueAField and the protected flag stay false through this constructor.
     */
    public FilterCriteria(String fieldName, Serializable value, int operator) {
        this.fieldName = fieldName;
        this.value = value;
        this.operator = operator;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Serializable getValue() {
        return value;
    }

    public int getOperator() {
        return operator;
    }

    /** True when the comparison ignores upper/lower case. */
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /** True when the value is the name of another field, not a value. */
    public boolean isValueAField() {
        return valueAField;
    }

    /**
     * Protected, so only subclasses and this package can mark a criteria protected.
     */
    protected void setProtectedCriteria(boolean protectedCriteria) {
        this.protectedCriteria = protectedCriteria;
    }

    protected void setProtectedText(String protectedText) {
        this.protectedText = protectedText;
    }

    /** The getters not to call when the criteria is written out (e.g. to XML): none. */
    public String[] doNotInvoke() {
        // A new empty array on each call; subclasses list the getters to skip.
        return new String[0];
    }
}
