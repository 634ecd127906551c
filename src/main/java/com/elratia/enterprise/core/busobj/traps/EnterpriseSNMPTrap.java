package com.elratia.enterprise.core.busobj.traps;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An SNMP trap the server sends: a trap type, a severity, a text and the server's date and time,
 * each also held as a variable binding under 1.3.6.1.4.1.6872.2.1.1.n.
 * <p>
 * Trap types: 1-2 agent connected/disconnected, 3-8 and 25 job status, 9 server, 10 agent, 11
 * manual agent event, 12-15 file events, 16-19 directory events, 20-21 process events, 22-24 job
 * monitor, 26 SAP event, 27-29 job suite monitor, 30-38 job suite status.
 */
public class EnterpriseSNMPTrap implements Serializable {

    private static final long serialVersionUID = -3216448409235093112L;

    /** Highest trap type; valid types are 1 to this. */
    public static final int MAX_TYPE = 38;

    /** Severities: informational, warning, attention. */
    private static final String[] SEVERITIES = { "IN", "WR", "AT" };

    private static final String VB_DATE = "1.3.6.1.4.1.6872.2.1.1.5";
    private static final String VB_TIME = "1.3.6.1.4.1.6872.2.1.1.6";
    private static final String VB_TEXT = "1.3.6.1.4.1.6872.2.1.1.7";
    private static final String VB_SEVERITY = "1.3.6.1.4.1.6872.2.1.1.9";

    private int type;
    private String severity;
    private String text;
    private Timestamp serverDateTime;
    /**
     * LinkedHashMap keeps the order in which ids were first put. Putting an id again replaces its
     * value without moving it.
     */
    private final Map<String, String> variableBindings = new LinkedHashMap<String, String>();

    /** A trap stamped with the current time. */
    public EnterpriseSNMPTrap() {
        // Setting the time here gives every trap its date and time bindings, and puts them first
        // in binding order.
        setServerDateTime(new Timestamp(System.currentTimeMillis()));
    }

    public int getType() {
        return type;
    }

    /**
     * @throws IllegalArgumentException for a type outside 1 to MAX_TYPE
     */
    public void setType(int type) {
        // Zero is rejected too. It is also the field's default, so a trap whose type was never set
        // still reads 0.
        if (type < 1 || type > MAX_TYPE) {
            throw new IllegalArgumentException("Invalid SNMP trap type " + type + ".");
        }
        this.type = type;
    }

    public String getSeverity() {
        return severity;
    }

    /**
     * @throws IllegalArgumentException for a severity other than IN, WR or AT
     */
    public void setSeverity(String severity) {
        // Calling equals on the constant makes a null severity fall through to
        // IllegalArgumentException rather than NullPointerException.
        for (String valid : SEVERITIES) {
            if (valid.equals(severity)) {
                this.severity = severity;
                addVariableBinding(VB_SEVERITY, severity);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid SNMP trap severity " + severity + ".");
    }

    public String getText() {
        return text;
    }

    /** A null text keeps the text but sets its binding to a single space. */
    public void setText(String text) {
        if (text != null) {
            this.text = text;
            addVariableBinding(VB_TEXT, text);
        } else {
            addVariableBinding(VB_TEXT, " ");
        }
    }

    public Timestamp getServerDateTime() {
        return serverDateTime;
    }

    /**
     * Sets the date binding (yyyy-MM-dd) and the time binding (HH:mm and zone) from the timestamp,
     * in the server's time zone.
     *
     * @throws NullPointerException for a null timestamp
     */
    public void setServerDateTime(Timestamp serverDateTime) {
        if (serverDateTime == null) {
            throw new NullPointerException("The server date and time may not be null.");
        }
        this.serverDateTime = serverDateTime;
        // A new formatter per call keeps instances from being shared, since SimpleDateFormat is
        // not thread-safe. Both formatters use the JVM default zone; 2009-01-02 03:04:05 in
        // America/Chicago gives "2009-01-02" and "03:04 CST".
        addVariableBinding(VB_DATE, new SimpleDateFormat("yyyy-MM-dd").format(serverDateTime));
        addVariableBinding(VB_TIME, new SimpleDateFormat("HH:mm z").format(serverDateTime));
    }

    /** Sets (or replaces) the value bound to a variable id. */
    public void addVariableBinding(String id, String value) {
        variableBindings.put(id, value);
    }

    public String getVariableBinding(String id) {
        return variableBindings.get(id);
    }

    /** All variable bindings in the order they were first set, for the sender. */
    public Map<String, String> getVariableBindings() {
        return Collections.unmodifiableMap(variableBindings);
    }

    /** Equal when type, server date and time, severity and text are equal. */
    @Override
    public boolean equals(Object o) {
        // instanceof also returns false for null, and it lets a subclass instance compare equal on
        // these four fields.
        if (!(o instanceof EnterpriseSNMPTrap)) {
            return false;
        }
        EnterpriseSNMPTrap that = (EnterpriseSNMPTrap) o;
        return type == that.type && Objects.equals(serverDateTime, that.serverDateTime) && Objects.equals(severity, that.severity)
                && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        // Only type and text are used, and equals compares both, so equal traps share a hash. Type
        // 16 with null text gives 496.
        return type * 31 + (text == null ? 0 : text.hashCode());
    }
}
