package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsDM;
import com.elratia.enterprise.core.scheduler.JobDateObjectsType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the JDBC manager for JobDateObjects. This class handles
 * reading the job_date_objects and forecast_date_objects tables.
 * @see com.elratia.enterprise.core.scheduler.JobDateObjectsDM
 */
public class JobDateObjectsDMJdbc extends AbstractDatabaseManager implements JobDateObjectsDM {
	
	/**
	 * Reads the date lists linked to jobs or forecast schedules, by usage type.
	 */
	private static final Logger logger = Logger.getLogger(JobDateObjectsDMJdbc.class);
	
	private static final String JOB_TABLE = "job_date_objects";
    private static final String FORECAST_SCHEDULE_TABLE = "forecast_date_objects";
	private String jobTable;
	private String forecastScheduleTable;
	private DateObjectDM dateObjectDM;

	/**
	 * Sole constructor.
	 * 
	 * @param connectionName the database connection this will be using.
	 * @param librarySchema the library in which the tables are to be found.
	 * @param managerName a unique dot-delimited name for this manager, typically in the
	 *                    format "department.product.dataentity".
	 * @param dateObjectDM the dm to retrieve dates with.
	 */
	public JobDateObjectsDMJdbc(String connectionName, String librarySchema, String managerName, DateObjectDM dateObjectDM) {
		super(connectionName);
		
		ValidationHelper.checkForNull("Library", librarySchema);
		ValidationHelper.checkForNull("ManagerName", managerName);		
		
		this.jobTable = librarySchema + "." + JOB_TABLE;
		this.forecastScheduleTable = librarySchema + "." + FORECAST_SCHEDULE_TABLE;
		this.setName(managerName);
		this.dateObjectDM = dateObjectDM;
	}
	
	/**
	 * Constructs and returns a DateObject for the associated jobID and type.
	 * 
	 * @param dateObjectUsageType date object type (used/omit/shift).
	 * @param jobid id of the job (or event) for which the date object is to be loaded for.
	 * @return DateObject for the requested job.
	 * @throws BadDataException when a referenced Date List cannot be found.
	 * @throws ResourceUnavailableException when there are issues with Databases, Network, etc.
	 */
	@Override
	public DateObject get(JobDateObjectsType dateObjectUsageType, long jobid) throws BadDataException, ResourceUnavailableException {
		
	    // This overload owns its connection and closes it even when the lookup throws.
	    WrappedConnection conn = null;
		try {
            conn = super.getConnectionOrFail();
            return get(dateObjectUsageType, jobid, conn);
		} finally {
			closeEm(conn, null, null);
		}
	}

	/**
	 * Constructs and returns a DateObject for the associated jobID and type.
	 * 
	 * @param dateObjectUsageType date object type (used/omit/shift).
	 * @param jobid id of the job (or event) for which the date object is to be loaded for.
	 * @param conn the connection that this operation must use (required for transactional support)
	 * @return DateObject for the requested job.
	 * @throws BadDataException when a referenced Date List cannot be found.
	 * @throws ResourceUnavailableException when there are issues with Databases, Network, etc.
	 */
	@Override
	public DateObject get(JobDateObjectsType dateObjectUsageType, long jobid, Connection conn) throws BadDataException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Date Object Usage Type", dateObjectUsageType);
		ValidationHelper.checkForNull("Connection", conn);
        
        String query = 
                "SELECT date_object_id FROM " + jobTable + 
                " WHERE job_id=? and date_object_type=?";
        PreparedStatement ps = getDefaultPreparedStmt(query, conn);

        return get(jobid, dateObjectUsageType, ps);
	}

    @Override
    public DateObject getDateObjectAssociatedWithForecastSchedule(long forecastScheduleId, JobDateObjectsType dateObjectUsageType, Connection conn) throws BadDataException, ResourceUnavailableException {
        ValidationHelper.checkForNull("Date Object Usage Type", dateObjectUsageType);
        ValidationHelper.checkForNull("Connection", conn);
        
        String query = 
                "SELECT date_object_id FROM " + forecastScheduleTable + 
                " WHERE forecast_schedule_id=? and date_object_type=?";
        PreparedStatement ps = getDefaultPreparedStmt(query, conn);

        return get(forecastScheduleId, dateObjectUsageType, ps);
    }

    /**
     * Several linked lists are merged into the first one found, which is renamed "*MERGED". This
     * changes the object that dateObjectDM returned. If there are no rows, the result is null.
     */
    private DateObject get(long objId, JobDateObjectsType dateObjectUsageType, PreparedStatement ps) throws BadDataException,
            ResourceUnavailableException {
        DateObject obj = null; 
        ExceptionErrorList errors = new ExceptionErrorList();
        try {
            ps.setLong(1, objId);
            ps.setInt(2, dateObjectUsageType.persistanceCode());
            ResultSet rs = ps.executeQuery();
            
            while(rs.next()) {
                long dateObjectId = rs.getLong("date_object_id");
                try {
                    DateObject nextObj = dateObjectDM.get(dateObjectId);
                    if (obj == null) {
                        obj = nextObj;
                    } else {
                        // addDates receives the other list's dates unfiltered. Duplicates across
                        // lists are not removed here.
                        obj.addDates(nextObj.getDates());
                        obj.setName("*MERGED");
                        obj.setDescription("Internal Date List");
                    }
                } catch(NoDataException e) {
                    logger.error(e.getMessage());
                    errors.addException(e);
                }
            }
        } catch(SQLException e) {
            String error = MessageUtil.formatMsg("SQL error while retrieving the {0} type Date Lists for job/event id {1}.", new Object [] {dateObjectUsageType, objId});
            throw new ResourceUnavailableException(error, e);
        } finally {
            closeEm(null, ps, null);
        }
        
        if (errors.getErrorCount() > 0) {
            String error = MessageUtil.formatMsg("Error constructing the {0} associated with job/event id {1}.", new Object [] {dateObjectUsageType, objId});
            throw new BadDataException(error, obj, errors);
        }
        
        return obj;
    }

    /**
	 * Constructs and returns an array of DateObjects for the associated jobID and type.
	 * 
     * @param dateObjectUsageType date object type (used/omit/shift).
	 * @param jobid id of the job for which the date objects are to be loaded for.
	 * @param conn the connection that this operation must use (required for transactional support)
	 * @return array of DateObjects for the requested job.
	 * @throws BadDataException when a referenced Date List cannot be found.
	 * @throws ResourceUnavailableException when issues such as network
	 * difficulties prevent completing the requested operation.
	 */
	@Override
	public DateObject[] getList(JobDateObjectsType dateObjectUsageType, long jobid, Connection conn) throws BadDataException, ResourceUnavailableException {
		ValidationHelper.checkForNull("Date Object Type", dateObjectUsageType);
		ValidationHelper.checkForNull("Connection", conn);

		Object tmpObj = null;
		ExceptionErrorList errors = new ExceptionErrorList();
		String query = "SELECT date_object_id FROM " + jobTable + 
				" WHERE job_id=? and date_object_type=?";
		ArrayList<DateObject> objList = new ArrayList<DateObject>();
		PreparedStatement ps = getDefaultPreparedStmt(query, conn);

		try {
			ps.setLong(1, jobid);
			ps.setInt(2, dateObjectUsageType.persistanceCode());
			ResultSet rs = ps.executeQuery();
            
			while(rs.next()) {
				long dateObjectId = rs.getLong("date_object_id");
				try {
					objList.add(dateObjectDM.get(dateObjectId));
				} catch(NoDataException e) {
					logger.error(e.getMessage());
					errors.addException(e);
				}
			}
		} catch(SQLException e) {
			String error = MessageUtil.formatMsg("SQL error while retrieving the {0} type Date Lists for job id {1}.", new Object [] {dateObjectUsageType, jobid});
			throw new ResourceUnavailableException(error, e);
		} finally {
			closeEm(null, ps, null);
		}

		if (errors.getErrorCount() > 0) {
			String error = MessageUtil.formatMsg("Error constructing the {0} associated with job id {1}.", new Object [] {dateObjectUsageType, jobid});
			// tmpObj is always null here, so no partial list is attached to the exception.
			throw new BadDataException(error, tmpObj, errors);
		}

		return objList.toArray(new DateObject[objList.size()]);
	}

	/**
	 * Constructs and returns an array of DateObjects for the associated jobID and type.
	 * 
	 * @param dateObjectUsageType job scheduling type for which the date objects are to be loaded for.
	 * @param jobid id of the job for which the date objects are to be loaded for.
	 * @return array of DateObjects for the requested job.
	 * @throws BadDataException when a referenced Date List cannot be found.
	 * @throws ResourceUnavailableException when issues such as network
	 * difficulties prevent completing the requested operation.
	 */
	@Override
	public DateObject[] getList(JobDateObjectsType dateObjectUsageType, long jobid) throws BadDataException, ResourceUnavailableException {
		DateObject[] dateObjList = null;
		WrappedConnection conn = null;
		try {
			// Unlike the single-object get, this uses getConnection, so a failure to connect
			// arrives as an SQLException and is wrapped in ResourceUnavailableException.
			conn = getConnection();
			dateObjList = getList(dateObjectUsageType, jobid, conn);
		} catch(SQLException e) {
			String error = MessageUtil.formatMsg("SQL error while retrieving the {0} type Date Lists for job id {1}.", new Object [] {dateObjectUsageType, jobid});
			throw new ResourceUnavailableException(error, e);
		} finally {
			if (conn != null) {
				closeEm(conn, null, null);
			}
		}

		return dateObjList;

	}
	
	/**
	 * Returns (job_id, date_object_id) pairs for every omit-type link. The same job can appear
	 * more than once.
	 */
	@Override
	public List<AbstractMap.SimpleEntry<Long, Long>> getAllOmitTypeDateObjectEntries() throws ResourceUnavailableException {
        String query = 
                "SELECT job_id, date_object_id FROM " + jobTable + 
                " WHERE date_object_type=?";

        PreparedStatement ps = getDefaultPreparedStmt(query);
        List<AbstractMap.SimpleEntry<Long, Long>> rtnList = new ArrayList<AbstractMap.SimpleEntry<Long, Long>>();
        try {
            ps.setInt(1, JobDateObjectsType.OMIT_DATE_OBJECTS.persistanceCode());
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                long jobId = rs.getLong("job_id");
                long dateObjectId = rs.getLong("date_object_id");
                rtnList.add(new AbstractMap.SimpleEntry<Long, Long>(jobId, dateObjectId));
            }
        } catch (SQLException e) {
            throw new ResourceUnavailableException("SQL error while retrieving all the omit-type date lists.", e);
        } finally {
            closeConnection(ps);
        }

        return rtnList;
	}
}
