/*
 * Declares the data manager for SAPInterceptedJob records: lists by job id or job history id, a
 * batch save, status updates for one job or many, fetching the next scheduled job, purging with a
 * day count, and deleting by system, job name and job count.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public interface SAPInterceptedJobsDM extends IAbstractManager {
	public static final String NAME = "ENTERPRISE.SAPInterceptedJobsDM";
	
	public ArrayList<SAPInterceptedJob> getAllForJobID(long jobID) throws NoDataException, BadDataException, ResourceUnavailableException;
	
	public ArrayList<SAPInterceptedJob> getForJobHistoryID(long jobHistoryID) throws NoDataException, BadDataException, ResourceUnavailableException;
	
	public ArrayList<SAPInterceptedJob> getForJobHistoryIDOnRestart(long jobHistoryID) throws NoDataException, BadDataException, ResourceUnavailableException;
	
	/**
	 * Takes jobs in a String-keyed HashMap; only the values are typed as SAPInterceptedJob.
	 */
	public void save(HashMap<String, SAPInterceptedJob> incomingJobs) throws ResourceUnavailableException, DataException;
	
	public void update(SAPInterceptedJob interceptedJob) throws ResourceUnavailableException, DataException;
	
	/**
	 * This bulk overload also takes a job history id. It and the single-job update declare
	 * DataException, while the id-list overload below does not.
	 */
	public void update(ArrayList<SAPInterceptedJob> interceptedJobs, long jobHistoryID, SAPInterceptedJob.InterceptedJobStatus status) throws ResourceUnavailableException, DataException;
	
	public SAPInterceptedJob getNextScheduledJob() throws ResourceUnavailableException, NoDataException;
	
	/**
	 * Declares java.sql.SQLException itself, so callers must handle JDBC errors from this call.
	 */
	public void purgeHistory(int numDays) throws ResourceUnavailableException, SQLException;
	
	public void delete(long sysDefID, String jobname, String jobcount) throws ResourceUnavailableException;
	
	public void update(ArrayList<Long> interceptedJobID, SAPInterceptedJob.InterceptedJobStatus status) throws ResourceUnavailableException;

}
