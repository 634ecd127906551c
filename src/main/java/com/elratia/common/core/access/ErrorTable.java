package com.elratia.common.core.access;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The errors of an array of objects, by index in the array.
 */
public class ErrorTable implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A TreeMap keeps the indexes ascending; one list holds every error of one object.
     */
    private final Map<Integer, ExceptionErrorList> errors = new TreeMap<Integer, ExceptionErrorList>();

    public void addException(int index, BadDataException e) {
        ExceptionErrorList list = errors.get(index);
        if (list == null) {
            list = new ExceptionErrorList();
            errors.put(index, list);
        }
        list.addException(e);
    }

    /** Number of objects (indexes) that have at least one error. */
    public int getBadObjectCount() {
        return errors.size();
    }

    /** The errors of the object at the index (their error objects are the exceptions); empty if none. */
    public ErrorList getErrorsForIndex(int index) {
        ExceptionErrorList list = errors.get(index);
        // An empty list for an index with no errors spares callers a null check; it is not stored.
        return list != null ? list : new ExceptionErrorList();
    }
}
