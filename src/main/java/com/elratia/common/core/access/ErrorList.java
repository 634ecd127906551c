package com.elratia.common.core.access;

/**
 * A list of errors found while loading an object; walked once with nextError().
 */
public interface ErrorList {
    /** Moves to the next error; false when there is none left. */
    boolean nextError();

    /**
     * Only valid after nextError() has returned true; the current error's text.
     */
    String getErrorText();

    Object getErrorObject();

    /** All error texts, one a line, to show to a user. */
    String getOptionPaneMessage();
}
