package com.elratia.common.core.access;

/**
 * The data read for an object is bad; carries the object as far as it was loaded and its errors.
 */
public class BadDataException extends DataException {
    private static final long serialVersionUID = 1L;

    private final Object loadedObject;
    private final ErrorList errorList;

    public BadDataException(String message, Object loadedObject) {
        // The error list is null with this and the next constructor, so getErrorList() callers
        // must allow for null.
        this(message, loadedObject, null);
    }

    public BadDataException(String message, Object loadedObject, ErrorList errorList) {
        this(message, loadedObject, errorList, null);
    }

    public BadDataException(String message, Object loadedObject, ErrorList errorList, Throwable cause) {
        super(message, cause);
        this.loadedObject = loadedObject;
        this.errorList = errorList;
    }

    public Object getLoadedObject() {
        return loadedObject;
    }

    public ErrorList getErrorList() {
        return errorList;
    }
}
