/*
 * Collects input values under the SAP function and structure names given by the constants below.
 * Each input field is described by an EventSelectField constant carrying its parameter type,
 * minimum, maximum and default value. setField converts a raw value through the inherited
 * getStringFromValue or getBigDecimalFromValue and stores it in the matching private field, and
 * getField reads it back by the same constant. The constructors populate USERNAME, and optionally
 * EVENTID, through setField, so values set at construction pass through the same conversion as
 * later ones.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.math.BigDecimal;
import java.security.InvalidParameterException;

public class SAPEventSelectParameters extends SAPParameters {
    private static final long serialVersionUID = -1L;

    public static final String STRUCTURE_NAME = "BTCEVTHISTORY";

    public static final String FUNCTION_NAME = "BAPI_XBP_BTC_EVTHISTORY_GET";

    // Constants for input fields
    public static final String NEW = "N";
    public static final String CONFIRMED = "C";

    /**
     * Constructor arguments run type, minimum, maximum, default, so USERNAME(STRING, 1, 16, "")
     * has minimum 1 and maximum 16. It is the only constant with a nonzero minimum; the two date
     * fields are BCD with maximum 15.
     */
    public static enum EventSelectField implements SAPField {
        USERNAME(ParameterType.STRING, 1, 16, ""),
        FROMDATEUTC(ParameterType.BCD, 0, 15, ""),
        TODATEUTC(ParameterType.BCD, 0, 15, ""),
        EVENTID(ParameterType.STRING, 0, 32, ""),
        SELECTSTATE(ParameterType.STRING, 0, 1, "N"),
        ACTIONCODE(ParameterType.STRING, 0, 1, "C"),
        PARAMS(ParameterType.STRING, 0, 64, "");

        private ParameterType parameterType;
        private int maxValue;
        private int minValue;
        private Object defaultValue;

        EventSelectField(ParameterType parameterType, int minValue, int maxValue, Object defaultValue) {
            this.parameterType = parameterType;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.defaultValue = defaultValue;
        }

        public ParameterType getParameterType() {
            return parameterType;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        public String getName() {
            return name();
        }

        public String getDescription() {
            // Every constant returns this same description.
            return "Get SAP Event History";
        }
    }

    /**
     * No constructor copies the enum defaults into these fields, so a field never passed to
     * setField reads back from getField as null.
     */
    private String userName;
    private BigDecimal fromDate;
    private BigDecimal toDate;
    private String eventID;
    private String selectState;
    private String actionCode;
    private String params;

    public SAPEventSelectParameters(String userName) {
        setField(EventSelectField.USERNAME, userName);
    }

    public SAPEventSelectParameters(String userName, String eventID) {
        setField(EventSelectField.USERNAME, userName);
        setField(EventSelectField.EVENTID, eventID);
    }

    /**
     * Leaves every field null until setField is called.
     */
    public SAPEventSelectParameters() {
    }

    public void setField(EventSelectField field, Object value) {
        switch (field) {
            case USERNAME:
                setUserName(getStringFromValue(value, field));
                break;
            case FROMDATEUTC:
                setFromDateUTC(getBigDecimalFromValue(value, field));
                break;
            case TODATEUTC:
                setToDateUTC(getBigDecimalFromValue(value, field));
                break;
            case EVENTID:
                setEventID(getStringFromValue(value, field));
                break;
            case SELECTSTATE:
                setSelectState(getStringFromValue(value, field));
                break;
            case ACTIONCODE:
                setActionCode(getStringFromValue(value, field));
                break;
            case PARAMS:
                setParams(getStringFromValue(value, field));
                break;
            // Each of the seven constants has its own case, so this branch is reached only if a
            // constant is added without one.
            default:
                throw new InvalidParameterException("The field " + field
                        + " is not a valid SAP Event Selected Parameter.");
        }
    }

    /**
     * Always throws, whatever field is passed.
     */
    public String getBooleanFieldAsString(SAPField field) {
        throw new IllegalArgumentException("The SAP structure BTCEVTHISTORY does not contain any boolean fields.");
    }

    public Object getField(SAPField field) {
        // A field from another SAPField type fails this cast with ClassCastException, and a null
        // field makes the switch throw NullPointerException.
        EventSelectField eventField = (EventSelectField) field;
        switch (eventField) {
            case USERNAME:
                return getUserName();
            case FROMDATEUTC:
                return getFromDateUTC();
            case TODATEUTC:
                return getToDateUTC();
            case EVENTID:
                return getEventID();
            case SELECTSTATE:
                return getSelectState();
            case ACTIONCODE:
                return getActionCode();
            case PARAMS:
                return getParams();
        }
        // Reached only for a constant without a case above.
        return null;
    }

    /**
     * The accessors are private, so outside code reads and writes these values only through
     * getField and setField.
     */
    private String getUserName() {
        return userName;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private void setFromDateUTC(BigDecimal fromDate) {
        this.fromDate = fromDate;
    }

    private BigDecimal getFromDateUTC() {
        return fromDate;
    }

    private void setToDateUTC(BigDecimal toDate) {
        this.toDate = toDate;
    }

    private BigDecimal getToDateUTC() {
        return toDate;
    }

    private void setEventID(String eventID) {
        this.eventID = eventID;
    }

    private String getEventID() {
        return eventID;
    }

    private void setSelectState(String selectState) {
        this.selectState = selectState;
    }

    private String getSelectState() {
        return selectState;
    }

    private void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    private String getActionCode() {
        return actionCode;
    }

    private void setParams(String params) {
        this.params = params;
    }

    private String getParams() {
        return params;
    }

}
