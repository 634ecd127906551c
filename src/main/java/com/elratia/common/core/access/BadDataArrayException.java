package com.elratia.common.core.access;

/**
 * Some objects of an array hold bad data; carries the array as loaded and the errors by index.
 */
public class BadDataArrayException extends DataException {
    private static final long serialVersionUID = 1L;

    private final Object[] loadedObjects;
    private final ErrorTable errors;

    /**
     * Indexes match: the errors of loadedObjects[i] are errors.getErrorsForIndex(i). Both are kept
     * as given.
     */
    public BadDataArrayException(String message, Object[] loadedObjects, ErrorTable errors) {
        super(message);
        this.loadedObjects = loadedObjects;
        this.errors = errors;
    }

    public Object[] getLoadedObjects() {
        return loadedObjects;
    }

    public ErrorTable getErrors() {
        return errors;
    }
}
