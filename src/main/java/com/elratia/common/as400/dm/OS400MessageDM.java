/*
 * Declares the message reads, each returning a DataSet, for a job log, the history log QHST or a
 * message queue, and one method that sends a message. Jobs are named either by an OS400Job or by
 * name, user and number, and QHST reads can be limited to a Begin and End date range.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400MessageSendInfo;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.util.Date;

/**
 * Reads messages from job logs, message queues and the history log (QHST), and sends messages.
 */
public interface OS400MessageDM extends IAbstractManager {

    /**
     * The job-log reads also declare DataException, which the QHST and message queue reads do not.
     */
    public DataSet getFromJobLog(UserIdentity userID, String jobName, String jobUser, String jobNumber)
            throws ResourceUnavailableException, DataException;

    public DataSet getFromJobLog(UserIdentity userIdentity, OS400Job job)
            throws ResourceUnavailableException, DataException;

    public DataSet getQHST(UserIdentity userID, OS400Job job) throws ResourceUnavailableException;

    public DataSet getQHST(UserIdentity userID, String jobName, String jobUser, String jobNumber)
            throws ResourceUnavailableException;

    /**
     * Reads QHST entries between begin and end for all jobs; the six-argument overload adds a job
     * filter.
     */
    public DataSet getQHST(UserIdentity userID, Date begin, Date end) throws ResourceUnavailableException;

    public DataSet getQHST(UserIdentity userID, Date begin, Date end, String jobName, String jobUser,
            String jobNumber) throws ResourceUnavailableException;

    /**
     * Names the queue by queue and library name, while the next overload takes a single path
     * string.
     */
    public DataSet getFromMessageQueue(UserIdentity uid, String msgQ, String lib) throws ResourceUnavailableException;

    public DataSet getFromMessageQueue(UserIdentity uid, String msgQPath) throws ResourceUnavailableException;

    /**
     * The argument order differs here: the message info comes first and the user identity second.
     */
    public void sendOS400Message(OS400MessageSendInfo info, UserIdentity uid) throws ResourceUnavailableException;
}
