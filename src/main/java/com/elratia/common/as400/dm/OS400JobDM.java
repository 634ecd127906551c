package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * As a DataSetProducer, it can return job lists as datasets that callers can sort and filter.
 */
public interface OS400JobDM extends IAbstractManager, DataSetProducer
{
    /**
     * Registry name used by AS400MRHelper.getOS400JobDM for its prefix lookup.
     */
    final static String NAME = "COMMON.OS400JobDM";

    /**
     * Gets an OS400Job object from the AS/400 for an existing job.
     * 
     * @param userIdent
     *            represents the user to be used for authentication.
     * @param name
     *            represents the name of the job.
     * @param user
     *            represents the user of the job.
     * @param number
     *            represents the number of the job.
     * @return an OS400Job object representing the job requested.
     */
    public OS400Job getOS400Job(UserIdentity userIdent, String name, String user, String number)
                                                                                                 throws ResourceUnavailableException,
                                                                                                 JobException;

    /**
     * Reloads the job into the OS400Job object.
     * 
     * @param os400Job
     *            represents the job that will be refreshed.
     */
    public void reloadJob(UserIdentity userIdent, OS400Job os400Job) throws ResourceUnavailableException, JobException;

    /**
     * Return a dataset holding a List of active jobs on the AS/400
     */
    public DataSet getActiveJobProxyList(UserIdentity userIdent, SortField sortColumn)
            throws ResourceUnavailableException;

    /**
     * Return a dataset holding a List of active jobs on the AS/400
     */
    public DataSet getActiveJobProxyList(UserIdentity userIdent, DataFilter filter, SortField sortColumn)
            throws ResourceUnavailableException;

    /**
     * The columns a caller may pass as sortColumn to getActiveJobProxyList.
     */
    public abstract SortField[] getSortFields();
}
