package com.elratia.common.core.access;

/**
 * A list of objects read in pieces (a page at a time) from where it is kept; close it when done.
 */
public interface DataSet<T> {
    /** Up to number objects, from the zero-based offset on. */
    Object[] get(int offset, int number) throws DataSetException, BadDataArrayException;

    /**
     * The total count; passed as number to get, it reads every object.
     */
    int size() throws DataSetException;

    void close() throws DataSetException;
}
