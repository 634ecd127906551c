package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * The SimpleList interface supports sequential access to underlying data.
 * The next method has a well defined behavior in the event the next
 * element is not readable. The get method returns the object instance
 * that was read in the preceding call to next.
 *
 *
 */
public interface SimpleList<T> {

    /**
     * Advances to the next element in the list.
     * @return <code>true</code> if there is a next element,
     * otherwise <code>false</code>
     * @throws ResourceUnavailableException
     */
    boolean next() throws ResourceUnavailableException;

    /**
     * Returns the current <code>T</code>.
     * @return The <code>T</code>, never <code>null</code>
     * @throws ResourceUnavailableException
     * @throws BadDataException
     */
    T get() throws ResourceUnavailableException, BadDataException;

    /**
     * Closes this list. An implementation should free up any resources
     * associated with this list and prevent further access.
     */
    void close();

    /**
     * Returns <code>true</code> if the list has been closed.
     */
    boolean isClosed();
}
