package com.elratia.common.core.schedule;

/**
 * A scheduling program on the IBM i failed; carries the texts of the messages it returned.
 */
public class SchedulePCMLException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The array is kept and returned as given, not copied.
     */
    private final String[] errors;

    public SchedulePCMLException(String message, String[] errors) {
        super(message);
        this.errors = errors;
    }

    public String[] getErrors() {
        return errors;
    }

    @Override
    public String getMessage() {
        // The base message comes first, then each returned error text on its own line; with no
        // errors it is the base message alone.
        StringBuilder sb = new StringBuilder(super.getMessage());
        if (errors != null) {
            for (String e : errors) {
                sb.append('\n').append(e);
            }
        }
        return sb.toString();
    }
}
