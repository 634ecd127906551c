/*
 * Declares data queue operations addressed by library and queue name: create with an entry length,
 * check existence, read entries with or without a timeout in seconds, and write an entry as a
 * String or as raw bytes.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Creates, reads and writes IBM i data queues.
 */
public interface OS400DataQueueDM extends IAbstractManager {

    /**
     * Declares ExistsAlreadyException separately from ResourceUnavailableException, so callers can
     * tell an existing queue apart from an access failure.
     */
    public void createDataQueue(String libraryName, String dataQueueName, int length)
            throws ResourceUnavailableException, ExistsAlreadyException;

    public boolean dataQueueExists(String libraryName, String dataQueueName) throws ResourceUnavailableException;

    public byte[][] getDataQueueEntries(String libraryName, String dataQueueName) throws ResourceUnavailableException;

    /**
     * Same read as the two-argument overload, with a timeout given in seconds.
     */
    public byte[][] getDataQueueEntries(String libraryName, String dataQueueName, int timeoutInSeconds)
            throws ResourceUnavailableException;

    public void putDataQueueEntry(String libraryName, String dataQueueName, String data)
            throws ResourceUnavailableException;

    /**
     * Byte overload of putDataQueueEntry, for entries that are passed as raw bytes instead of a
     * String.
     */
    public void putDataQueueEntry(String libraryName, String dataQueueName, byte[] entry)
            throws ResourceUnavailableException;
}
