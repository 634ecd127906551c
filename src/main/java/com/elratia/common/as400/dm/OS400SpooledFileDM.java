/*
 * Declares spooled file data access for a user identity: a filtered and sorted list, single files
 * read by their full identity or by proxy, their printed lines, and saving and deleting.
 * getDataFilters, getFilterFields and getSortFields return filter and sort choices; DataFilter and
 * SortField are the same types that getList takes.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.SortField;

/**
 * Lists, reads, changes and deletes spooled files.
 */
public interface OS400SpooledFileDM extends IAbstractManager {

    public DataSet getList(UserIdentity userIdentity, DataFilter filter, SortField sort)
            throws ResourceUnavailableException, JobException;

    /**
     * Identifies the file by its name and number within the job given by name, user and number;
     * the other overload takes a proxy instead.
     */
    public OS400SpooledFile getSpooledFile(UserIdentity userIdentity, String name, int spooledFileNumber,
            String jobName, String jobUser, String jobNumber) throws ResourceUnavailableException;

    public OS400SpooledFile getSpooledFile(UserIdentity userIdentity, OS400SpooledFileProxy spooledFile)
            throws ResourceUnavailableException;

    public DataSet getSpooledFileLineData(UserIdentity userIdentity, OS400SpooledFileProxy spooledFile)
            throws ResourceUnavailableException, IllegalArgumentException, NotAuthorizedException;

    public void save(UserIdentity userIdentity, OS400SpooledFile os400f) throws ResourceUnavailableException;

    public void delete(UserIdentity userIdentity, OS400SpooledFileProxy spooledFile) throws ResourceUnavailableException;

    public DataFilter[] getDataFilters();

    public FilterField[] getFilterFields();

    public SortField[] getSortFields();

    /**
     * Unlike the lookups above, this takes no user identity and declares no checked exception.
     */
    public int getFirstLineNumberOfPage(int pageNumber, OS400SpooledFileProxy spooledFileProxy);
}
