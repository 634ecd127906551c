/*
 * Base for SAP parameter sets that expose values by SAPField and check raw values against that
 * field before handing them back. Each public getter first checks the Java type, then casts, then
 * checks the value against the field's minimum or maximum, throwing InvalidParameterException (an
 * unchecked exception) on any failure. Subclasses supply the field values themselves through the
 * two abstract methods.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

import java.math.BigDecimal;
import java.security.InvalidParameterException;

public abstract class SAPParameters extends EnterpriseProxy {

    private static final long serialVersionUID = -1;

    public abstract Object getField(SAPField field);

    public abstract String getBooleanFieldAsString(SAPField field);

    /**
     * Type check runs before the cast, so a non-String value fails with a readable message rather
     * than a ClassCastException.
     */
    public String getStringFromValue(Object value, SAPField field) {

        doStringCheck(value, field);
        String stringValue = (String) value;
        doStringLengthCheck(stringValue, field);

        return stringValue;
    }

    /**
     * The field's maximum value doubles as the maximum length, e.g. "ABCDEF" against a maximum of
     * 5 throws; no minimum length is checked.
     */
    private void doStringLengthCheck(String stringValue, SAPField field) {
        if (stringValue.length() > field.getMaxValue()) {
            throw new InvalidParameterException("The parameter of " + stringValue + " exceeds the maximum length of " + field.getMaxValue() + " for the field " + field);
        }
    }

    private void doStringCheck(Object value, SAPField field) {
        if (!(value instanceof String)) {
            throw new InvalidParameterException("The value for " + field.getDescription() + " must be a String.  It is currently set to " + value);
        }
    }

    /**
     * The range check runs on intValue(), which drops the fraction, so 12.9 is checked as 12; the
     * original BigDecimal is returned unchanged.
     */
    public BigDecimal getBigDecimalFromValue(Object value, SAPField field) {
        doBigDecimalCheck(value, field);
        BigDecimal bigDecimalValue = (BigDecimal) value;
        doIntegerValidateCheck(bigDecimalValue.intValue(), field);
        return bigDecimalValue;
    }

    /**
     * Unboxes only after the instanceof check, so null and non-Integer values reach the exception
     * instead of a NullPointerException.
     */
    public int getIntegerFromValue(Object value, SAPField field) {
        doIntegerCheck(value, field);
        int intValue = (Integer) value;
        doIntegerValidateCheck(intValue, field);
        return intValue;
    }

    private void doIntegerCheck(Object value, SAPField field) {
        if (!(value instanceof Integer)) {
            throw new InvalidParameterException("The value for " + field.getDescription() + " must be an Integer.  It is currently set to " + value);
        }
    }

    /**
     * Both bounds are inclusive, e.g. with minimum 1 and maximum 99, the values 1 and 99 pass
     * while 0 and 100 throw.
     */
    private void doIntegerValidateCheck(int intValue, SAPField field) {

        if (intValue < field.getMinValue()) {
            throw new InvalidParameterException("The parameter of " + intValue + " is less than the minimum value of " + field.getMinValue() + " for the field " + field);
        }

        if (intValue > field.getMaxValue()) {
            throw new InvalidParameterException("The parameter of " + intValue + " is more than the maximum value of " + field.getMaxValue() + " for the field " + field);
        }
    }

    private void doBigDecimalCheck(Object value, SAPField field) {
        if (!(value instanceof BigDecimal)) {
            throw new InvalidParameterException("The value for " + field.getDescription() + " must be an BigDecimal.  It is currently set to " + value);
        }
    }
}
