package com.elratia.common.as400.dataset;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QueuedMessage;

/**
 * A list of messages (a job log or a message queue) that MessageDataSet pages through.
 */
public interface MessageSource {

    /**
     * MessageDataSet.createDataSet calls this before it asks for the length.
     */
    public void load() throws Exception;

    public int getLength();

    public QueuedMessage[] getMessages(int index, int length) throws Exception;

    public AS400 getSystem();

    public void close() throws Exception;
}
