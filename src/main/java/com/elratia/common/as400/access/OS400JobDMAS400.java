package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.dataset.JobListDataSet;
import com.elratia.common.as400.dm.OS400JobDM;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.LocalizedDate;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.DateTimeConverter;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.SystemValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Data manager that reads OS400 job information through the AS400 toolbox.
 */
public class OS400JobDMAS400 extends AbstractAS400Manager implements OS400JobDM {
    private static final Logger logger = Logger.getLogger(OS400JobDMAS400.class);
    /**
     * Computed as 2^32 - 1 = 4294967295; convertObjectToLong compares every parsed long against
     * it.
     */
    private static final long UNSIGNED_INT_MAX_VALUE = (long) Math.pow(2, 32) - 1; // 4294967295

    private SortField[] SORT_FIELDS = new SortField[] { new GenericSortField(OS400ActiveJobProxy.SORT_JOB_NAME, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_JOB_NUMBER, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_JOB_USER, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_JOB_TYPE, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_TEMP_STORAGE, SortField.DESCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_PRIORITY, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_STATUS, SortField.ASCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_CPU_TIME, SortField.DESCENDING),
            new GenericSortField(OS400ActiveJobProxy.SORT_SUBSYSTEM, SortField.DESCENDING) };

    private String sysDateSeparator;
    private String sysDateFormat;
    private String sysTimeSeparator;

    // Maps active job status values to numeric status codes.
    private HashMap<String, Integer> activeJobStatusMap = new HashMap<String, Integer>(55);

    private int osVersionNumber;
    private int osReleaseNumber;

    /**
     * Constructor for <code>OS400JobDMAS400</code>.
     * 
     * @param deviceName
     *            the device name
     * @param systemName
     *            the manager name
     * @throws ResourceUnavailableException
     * @see AbstractAS400Manager#AbstractAS400Manager(String)
     */
    public OS400JobDMAS400(String deviceName, String systemName) throws ResourceUnavailableException {
        super(deviceName);
        ValidationHelper.checkForNull("Manager Name", systemName);
        this.setName(systemName);
        // The OS version is read before the maps are loaded and before any request, because the
        // sort checks and the attribute lists both depend on it.
        fetchVersion();
        loadHashMaps();
    }

    private void fetchVersion() throws ResourceUnavailableException {
        WrappedAS400 connection = null;
        try {
            // This borrows without a user and always closes the connection, even when reading the
            // version fails.
            connection = borrowConnection();
            osVersionNumber = connection.getVersion();
            osReleaseNumber = connection.getRelease();
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to retrieve server OS version info.", e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Loads values for the <code>HashMaps</code> that this class uses.
     */
    private void loadHashMaps() {
        // Codes are assigned in insertion order starting at 1, so inserting, removing or
        // reordering an entry renumbers every status after it. A key that is put twice keeps only
        // the number from its last put.
        int x = 1;
        activeJobStatusMap.put("GRP ", new Integer(x++));
        activeJobStatusMap.put("HLD ", new Integer(x++));
        activeJobStatusMap.put("HLDT", new Integer(x++));
        activeJobStatusMap.put("BSCA", new Integer(x++));
        activeJobStatusMap.put("BSCW", new Integer(x++));
        activeJobStatusMap.put("CMNA", new Integer(x++));
        activeJobStatusMap.put("CMNW", new Integer(x++));
        activeJobStatusMap.put("CMTW", new Integer(x++));
        activeJobStatusMap.put("CNDW", new Integer(x++));
        activeJobStatusMap.put("CPCW", new Integer(x++));
        activeJobStatusMap.put("DLYW", new Integer(x++));
        activeJobStatusMap.put("DEQA", new Integer(x++));
        activeJobStatusMap.put("DEQW", new Integer(x++));
        activeJobStatusMap.put("DKTA", new Integer(x++));
        activeJobStatusMap.put("DKTW", new Integer(x++));
        activeJobStatusMap.put("DLYW", new Integer(x++));
        activeJobStatusMap.put("DSC ", new Integer(x++));
        activeJobStatusMap.put("DSPA", new Integer(x++));
        activeJobStatusMap.put("DSPW", new Integer(x++));
        activeJobStatusMap.put("END ", new Integer(x++));
        activeJobStatusMap.put("EOFA", new Integer(x++));
        activeJobStatusMap.put("EOFW", new Integer(x++));
        activeJobStatusMap.put("EOJ ", new Integer(x++));
        activeJobStatusMap.put("EVTW", new Integer(x++));
        activeJobStatusMap.put("ICFA", new Integer(x++));
        activeJobStatusMap.put("ICFW", new Integer(x++));
        activeJobStatusMap.put("INEL", new Integer(x++));
        activeJobStatusMap.put("JVAA", new Integer(x++));
        activeJobStatusMap.put("JVAW", new Integer(x++));
        activeJobStatusMap.put("LCKW", new Integer(x++));
        activeJobStatusMap.put("MLTA", new Integer(x++));
        activeJobStatusMap.put("MLTW", new Integer(x++));
        activeJobStatusMap.put("MSGW", new Integer(x++));
        activeJobStatusMap.put("MTXW", new Integer(x++));
        activeJobStatusMap.put("MXDW", new Integer(x++));
        activeJobStatusMap.put("OPTA", new Integer(x++));
        activeJobStatusMap.put("OPTW", new Integer(x++));
        activeJobStatusMap.put("OSIW", new Integer(x++));
        activeJobStatusMap.put("PRTA", new Integer(x++));
        activeJobStatusMap.put("PRTW", new Integer(x++));
        activeJobStatusMap.put("PSRW", new Integer(x++));
        activeJobStatusMap.put("RUN ", new Integer(x++));
        activeJobStatusMap.put("SELW", new Integer(x++));
        activeJobStatusMap.put("SEMW", new Integer(x++));
        activeJobStatusMap.put("SIGS", new Integer(x++));
        activeJobStatusMap.put("SIGW", new Integer(x++));
        activeJobStatusMap.put("SRQ ", new Integer(x++));
        activeJobStatusMap.put("SVFA", new Integer(x++));
        activeJobStatusMap.put("SVFW", new Integer(x++));
        activeJobStatusMap.put("TAPA", new Integer(x++));
        activeJobStatusMap.put("TAPW", new Integer(x++));
        activeJobStatusMap.put("THDW", new Integer(x++));
        activeJobStatusMap.put("TIMA", new Integer(x++));
        activeJobStatusMap.put("TIMW", new Integer(x++));

        // Blank is the last job status in the list.
        activeJobStatusMap.put("    ", new Integer(x++));
    }

    /**
     * Returns a DataSet containing Active Jobs.
     */
    public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField initialSort) throws ResourceUnavailableException {
        return getActiveJobProxyList(user, filter, initialSort);
    }

    /**
     * Returns a OS400Job constructed from the OS.
     * 
     * @see com.elratia.common.as400.dm.OS400JobDM#getOS400Job(com.elratia.common.core.busobj.UserIdentity,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public OS400Job getOS400Job(UserIdentity user, String jobName, String jobUser, String jobNumber) throws ResourceUnavailableException,
            JobException {
        OS400Job output = new OS400Job();
        output.setJobName(jobName);
        output.setJobNumber(jobNumber);
        output.setJobUser(jobUser);

        loadEntireJob(user, output);

        return output;
    }

    /**
     * @see com.elratia.common.as400.dm.OS400JobDM#reloadJob(com.elratia.common.core.busobj.UserIdentity,
     *      com.elratia.common.as400.busobj.OS400Job)
     */
    @Override
    public void reloadJob(UserIdentity user, OS400Job job) throws ResourceUnavailableException, JobException {
        loadEntireJob(user, job);
    }

    /**
     * Retuns a DataSet containing Active Job Proxies. This method will reference the server to generate a sorted DataSet.
     * 
     * @param user
     *            user identity with credentials for the remote system
     * @param initialSort
     *            the initial sort information
     * @return a DataSet of OS400ActiveJobProxies
     */
    @Override
    public DataSet getActiveJobProxyList(UserIdentity user, SortField initialSort) throws ResourceUnavailableException {
        return getActiveJobProxyList(user, null, initialSort);
    }

    /**
     * Returns a DataSet containing Active Job Proxies. This method will reference the server to generate a sorted DataSet.
     * 
     * @param user
     *            user identity with credentials for the remote system
     * @param filter
     *            the DataFilter to apply to the results
     * @param initialSort
     *            the initial sort information
     * @return a DataSet of OS400ActiveJobProxies
     */
    @Override
    public DataSet getActiveJobProxyList(UserIdentity user, DataFilter filter, SortField initialSort) throws ResourceUnavailableException {
        WrappedAS400 system = borrowConnection(user);
        JobList jobList = new JobList(system);

        // Verify the sort information.
        SortField sort = initialSort;
        // Without a sort, the list is sorted on field 1, which is the first entry in SORT_FIELDS.
        if (sort == null) {
            // Default value.
            sort = new GenericSortField(OS400ActiveJobProxy.SORT_JOB_NAME, SortField.ASCENDING);
        }

        try {
            // The date/time system values have to be loaded before any dates are formatted; this
            // call does so once per manager.
            loadDateTimeFormat(system);
            // Apply the selection criteria to the job list.
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE, Boolean.TRUE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, Boolean.FALSE);
            jobList.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ, Boolean.FALSE);

            // Add the sort-on attribute based on the sort info.
            int sortField = sort.getField();
            boolean ascending = sort.isAscending();
            // Sort field numbers 1 to 9 match the GenericSortField numbers in SORT_FIELDS; any
            // other number throws, and the catch below turns that into
            // ResourceUnavailableException.
            switch (sortField) {
                case OS400ActiveJobProxy.SORT_JOB_NAME:
                    jobList.addJobAttributeToSortOn(Job.JOB_NAME, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_JOB_NUMBER:
                    jobList.addJobAttributeToSortOn(Job.JOB_NUMBER, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_JOB_USER:
                    jobList.addJobAttributeToSortOn(Job.USER_NAME, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_JOB_TYPE:
                    jobList.addJobAttributeToSortOn(Job.JOB_TYPE, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_TEMP_STORAGE:
                    jobList.addJobAttributeToSortOn(Job.TEMP_STORAGE_USED, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_STATUS:
                    jobList.addJobAttributeToSortOn(Job.ACTIVE_JOB_STATUS, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_PRIORITY:
                    jobList.addJobAttributeToSortOn(Job.RUN_PRIORITY, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_CPU_TIME:
                    jobList.addJobAttributeToSortOn(Job.CPU_TIME_USED, ascending);
                    break;
                case OS400ActiveJobProxy.SORT_SUBSYSTEM:
                    // Sorting on field 9 is refused before V5R3; getSortFields leaves it out on
                    // those releases so that callers do not offer it.
                    if (isBeforeV5R3()) {
                        throw new IllegalArgumentException("The Subsystem sort  cannot be used on OS400 v" + osVersionNumber + "r"
                                + osReleaseNumber);
                    } else {
                        jobList.addJobAttributeToSortOn(Job.SUBSYSTEM, ascending);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("The sort field " + sortField + " cannot be used.");
            }

            // Retrieve the same information always (below).
            jobList.addJobAttributeToRetrieve(Job.JOB_NAME);
            jobList.addJobAttributeToRetrieve(Job.JOB_NUMBER);
            jobList.addJobAttributeToRetrieve(Job.USER_NAME);
            jobList.addJobAttributeToRetrieve(Job.JOB_TYPE);
            jobList.addJobAttributeToRetrieve(Job.TEMP_STORAGE_USED);
            jobList.addJobAttributeToRetrieve(Job.ACTIVE_JOB_STATUS);
            jobList.addJobAttributeToRetrieve(Job.RUN_PRIORITY);
            jobList.addJobAttributeToRetrieve(Job.CPU_TIME_USED);
            jobList.addJobAttributeToRetrieve(Job.SUBSYSTEM);
            jobList.addJobAttributeToRetrieve(Job.ACTIVE_JOB_STATUS);
            jobList.addJobAttributeToRetrieve(Job.AUXILIARY_IO_REQUESTS_LARGE);
            jobList.addJobAttributeToRetrieve(Job.CPU_TIME_USED_FOR_DATABASE);
            jobList.addJobAttributeToRetrieve(Job.CURRENT_USER);
            jobList.addJobAttributeToRetrieve(Job.DATE_STARTED);
            jobList.addJobAttributeToRetrieve(Job.FUNCTION_TYPE);
            jobList.addJobAttributeToRetrieve(Job.FUNCTION_NAME);
            jobList.addJobAttributeToRetrieve(Job.INTERACTIVE_TRANSACTIONS);
            if (!isBeforeV5R3()) {
                jobList.addJobAttributeToRetrieve(Job.INTERNAL_JOB_IDENTIFIER);
            }

            jobList.addJobAttributeToRetrieve(Job.JOB_STATUS);
            jobList.addJobAttributeToRetrieve(Job.JOB_TYPE);
            jobList.addJobAttributeToRetrieve(Job.JOB_SUBTYPE);
            jobList.addJobAttributeToRetrieve(Job.MESSAGE_REPLY);

            jobList.addJobAttributeToRetrieve(Job.MAX_CPU_TIME);
            jobList.addJobAttributeToRetrieve(Job.MAX_TEMP_STORAGE_LARGE);
            jobList.addJobAttributeToRetrieve(Job.MAX_THREADS);
            jobList.addJobAttributeToRetrieve(Job.RUN_PRIORITY);
            jobList.addJobAttributeToRetrieve(Job.SYSTEM_POOL_ID);
            jobList.addJobAttributeToRetrieve(Job.TEMP_STORAGE_USED_LARGE);
            jobList.addJobAttributeToRetrieve(Job.THREAD_COUNT);
            jobList.addJobAttributeToRetrieve(Job.TIME_SLICE);

            // On success the connection and the job list stay open and are handed to the data set;
            // they are closed and released here only on failure.
            return JobListDataSet.createDataSet(system, jobList, this, filter);
        } catch (Exception e) {
            // A failure while closing is swallowed so that the original error is the one reported.
            try {
                jobList.close();
            } catch (Exception e1) {
            }

            if (system != null) {
                releaseConnection(system);
            }

            throw new ResourceUnavailableException("Error retrieving OS400 active job proxy list.", e);
        }
    }

    /**
     * Copies OS400 Job Attributes to the proxy attributes in the proxy provided. Any current values in the proxy are overwritten. If the proxy
     * provided is null, a new OS400ActiveJobProxy is created.
     * 
     * @param job
     *            the source job
     * @param proxy
     *            the destination proxy
     * @return the destination proxy
     */
    public OS400ActiveJobProxy copyToProxy(Job job, OS400ActiveJobProxy proxy) throws BadDataException, ResourceUnavailableException {
        // Create a new proxy if we don't already have one.
        OS400ActiveJobProxy output;
        // The job is checked before the proxy so that a null job never leaves a new, empty proxy
        // behind.
        if (job == null) {
            throw new NullPointerException("The job passed in is null.");
        }

        AS400 server = job.getSystem();

        // A proxy that is passed in is filled in place and returned; a null one is replaced by a
        // new proxy.
        output = proxy;
        if (output == null) {
            output = new OS400ActiveJobProxy();
        }

        try {
            // Set basic job identification attributes.
            output.setSystemName(server.getSystemName());
            output.setJobName(job.getName());
            output.setJobNumber(job.getNumber());
            output.setJobUser(job.getUser());

            // Determine the active job status Object as well as numeric status code.
            output.setActiveJobStatus(job.getValue(Job.ACTIVE_JOB_STATUS).toString().trim());

            // Map keys are padded to four characters.
            Object activeJobStatusCodeNum = activeJobStatusMap.get(String.format("%-4s", output.getActiveJobStatus()));

            // Statuses not in the map get code 999 instead of failing, so an unfamiliar status
            // never stops the copy.
            if (activeJobStatusCodeNum == null || activeJobStatusCodeNum.toString().length() < 1) {
                // This shouldn't happen, but just in case it does...
                activeJobStatusCodeNum = "999";
            }

            output.setActiveJobStatusCode(convertObjectToInt(activeJobStatusCodeNum));

            // Set automatically retrieved information.
            output.setAuxiliaryIORequests(convertObjectToLong(job.getValue(Job.AUXILIARY_IO_REQUESTS_LARGE)));
            output.setCpuTimeUsed(convertObjectToLong(job.getValue(Job.CPU_TIME_USED_LARGE)));
            output.setCpuTimeUsedForDB(convertObjectToLong(job.getValue(Job.CPU_TIME_USED_FOR_DATABASE)));
            output.setCurrentUser(job.getValue(Job.CURRENT_USER).toString().trim());
            output.setDateActive(convertDateToJavaDate(job.getValue(Job.DATE_STARTED)));
            output.setFunction(resolveFunction(job));
            output.setFunctionName(job.getValue(Job.FUNCTION_NAME).toString().trim());
            output.setInteractiveTransactions(convertObjectToInt(job.getValue(Job.INTERACTIVE_TRANSACTIONS)));
            // The internal job identifier is read only on V5R3 or newer, matching the attribute
            // that getActiveJobProxyList requests only on those releases.
            if (!isBeforeV5R3()) {
                output.setInternalJobID(job.getInternalJobIdentifier());
            }
            output.setJobStatus(job.getValue(Job.JOB_STATUS).toString().trim());
            output.setJobSubtype(resolveJobSubType(job));
            output.setJobType(resolveJobType(job));
            output.setMaxCPUTime(convertObjectToInt(job.getValue(Job.MAX_CPU_TIME)));
            output.setMaxTempStorage(convertObjectToLong(job.getValue(Job.MAX_TEMP_STORAGE_LARGE)));
            output.setMaxThreads(convertObjectToInt(job.getValue(Job.MAX_THREADS)));
            output.setRunPriority(convertObjectToInt(job.getValue(Job.RUN_PRIORITY)));
            output.setSystemPoolID(convertObjectToInt(job.getValue(Job.SYSTEM_POOL_ID)));
            output.setSubsystemName(formatFullyQualifiedName(job.getSubsystem()));
            output.setTempStorageUsed(convertObjectToLong(job.getValue(Job.TEMP_STORAGE_USED_LARGE)));
            output.setThreadCount(convertObjectToInt(job.getValue(Job.THREAD_COUNT)));
            output.setTimeSlice(convertObjectToInt(job.getValue(Job.TIME_SLICE)));

            // Determine if the job is waiting for a message reply.
            if (output.getActiveJobStatus().equals("MSGW") && job.getValue(Job.MESSAGE_REPLY).toString().equals("1"))
                output.setMessageReplyWaiting(true);
            else
                output.setMessageReplyWaiting(false);

        } catch (RuntimeException re) {
            // Something went wrong copying Java fields. Capture and wrap this.
            ExceptionErrorList bdel = new ExceptionErrorList();
            bdel.addException(re);
            BadDataException bde = new BadDataException("Error copying fields into the job.", output, bdel);
            bde.initCause(re);

            throw bde;
        } catch (AS400Exception e) {
            // Check to see if the Exception was CPF3C53 which means the job is no
            // longer in the system. If this is true, mark the job as ended,
            // otherwise, throw an Exception.
            boolean jobNoLongerInSystem = e.getMessage().indexOf("CPF3C53") > -1;

            if (jobNoLongerInSystem) {
                output.setActiveJobStatus("ENDED");
            } else {
                throw new ResourceUnavailableException("Error retrieving job information.", e);
            }
        } catch (Exception re) {
            throw new ResourceUnavailableException("Error retrieving job information.", re);
        }

        return output;
    }

    /**
     * Loads all information known about the OS400Job provided.
     * 
     * @param user
     *            user identity with credentials for the remote system
     * @param output
     *            the OS400 job to fill
     */
    private void loadEntireJob(UserIdentity user, OS400Job output) throws ResourceUnavailableException, JobException {
        // The connection is borrowed before the try and released in the finally, so every outcome,
        // success or failure, returns it.
        WrappedAS400 system = borrowConnection(user);
        Job job = new Job(system, output.getJobName(), output.getJobUser(), output.getJobNumber());

        try {
            // The date/time format is loaded before loadQueueInfo, which formats the job date with
            // it.
            loadDateTimeFormat(system);

            // All loaders write into the same OS400Job; if one throws, the fields set by the
            // earlier loaders stay set.
            loadAlways(output, job);
            loadBasicPerformanceInfo(output, job);
            loadAdditionalPerformanceInfo(output, job);
            loadWorkActiveJobInfo(output, job);
            loadQueueInfo(output, job, system);
            loadJobAttributeInfo(output, job, system);
            loadMessageLoggingInfo(output, job);
            loadActiveJobInfo(output, job);
            loadLibraryListInfo(output, job);
        } catch (AS400Exception e) {
            // An error occurred while retrieving basic information.
            // Collect the messages for the log and the exception.
            AS400Message[] messages = e.getAS400MessageList();
            StringBuffer text = new StringBuffer();
            String lineBreak = System.getProperty("line.separator");
            boolean notFound = false;

            for (int i = 0; i < messages.length; i++) {
                String msgID = messages[i].getID();

                // The scan goes through all messages rather than stopping at the first match, so
                // the logged and thrown text lists every message even when the job is missing.
                if (msgID.equals("CPF3C53")) {
                    // This message means the job is not in the system.
                    notFound = true;
                }

                String text1 = messages[i].getText();
                text.append(msgID + " - " + text1 + lineBreak);
            }

            logger.debug(text.toString(), e);
            // A missing job is reported as JobNotFoundException; any other toolbox message becomes
            // ResourceUnavailableException with the collected message text.
            if (notFound) {
                throw new JobNotFoundException(new OS400JobDescriptor(output.getJobName(), output.getJobUser(), output.getJobNumber()), e);
            } else {
                throw new ResourceUnavailableException(text.toString(), e);
            }
        } catch (Exception e) {
            String message = "Error retrieving job information for job - " + output.getJobName() + " " + output.getJobUser() + " "
                    + output.getJobNumber();
            logger.debug(message, e);
            throw new ResourceUnavailableException(message, e);
        } finally {
            if (system != null) {
                releaseConnection(system);
            }
        }
    }

    /**
     * Load things that should always be loaded.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadAlways(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        if (!isBeforeV5R3()) {
            output.setInternalJobID(job.getInternalJobIdentifier());
        }
        output.setJobStatus(job.getValue(Job.JOB_STATUS).toString().trim());
        output.setJobSubtype(resolveJobSubType(job));
        output.setJobType(resolveJobType(job));
    }

    /**
     * Loads any basic performance information and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadBasicPerformanceInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setDefaultWaitTime(convertObjectToInt(job.getValue(Job.DEFAULT_WAIT_TIME)));
        output.setEligibleForPurge(job.getValue(Job.ELIGIBLE_FOR_PURGE).toString().trim());
        output.setRunPriority(convertObjectToInt(job.getValue(Job.RUN_PRIORITY)));
        output.setTimeSlice(convertObjectToInt(job.getValue(Job.TIME_SLICE)));
    }

    /**
     * Loads any additional performance info and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadAdditionalPerformanceInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException,
            InterruptedException, ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setCpuTimeUsed(convertObjectToLong(job.getValue(Job.CPU_TIME_USED_LARGE)));
        output.setMaxCPUTime(convertObjectToInt(job.getValue(Job.MAX_CPU_TIME)));
        output.setMaxTempStorage(convertObjectToLong(job.getValue(Job.MAX_TEMP_STORAGE_LARGE)));
        output.setMaxThreads(convertObjectToInt(job.getValue(Job.MAX_THREADS)));
        output.setSystemPoolID(convertObjectToInt(job.getValue(Job.SYSTEM_POOL_ID)));
        output.setTempStorageUsed(convertObjectToLong(job.getValue(Job.TEMP_STORAGE_USED_LARGE)));
        // Jobs whose status is *JOBQ or *OUTQ report a thread count of 0 instead of the value read
        // for that attribute.
        if (job.getValue(Job.JOB_STATUS).equals("*JOBQ") || job.getValue(Job.JOB_STATUS).equals("*OUTQ")) {
            // Set to 0 for outq/jobq
            output.setThreadCount(0);
        } else {
            output.setThreadCount(convertObjectToInt(job.getValue(Job.THREAD_COUNT)));
        }
        output.setTimeSliceEndPool(job.getValue(Job.TIME_SLICE_END_POOL).toString().trim());
    }

    /**
     * Loads any work/active info and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadWorkActiveJobInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setActiveJobStatus(job.getValue(Job.ACTIVE_JOB_STATUS).toString().trim());
        output.setActiveJobStatusForJobsEnding(job.getValue(Job.ACTIVE_JOB_STATUS_FOR_JOBS_ENDING).toString().trim());
        output.setAuxiliaryIORequests(convertObjectToLong(job.getValue(Job.AUXILIARY_IO_REQUESTS_LARGE)));
        output.setCpuTimeUsedForDB(convertObjectToLong(job.getValue(Job.CPU_TIME_USED_FOR_DATABASE)));
        output.setCurrentSystemPoolID(convertObjectToInt(job.getValue(Job.CURRENT_SYSTEM_POOL_ID)));
        output.setFunction(resolveFunction(job));
        output.setFunctionName(job.getValue(Job.FUNCTION_NAME).toString().trim());
        output.setInteractiveTransactions(convertObjectToInt(job.getValue(Job.INTERACTIVE_TRANSACTIONS)));
        output.setMemoryPool(job.getValue(Job.MEMORY_POOL).toString().trim());
        output.setMessageReply(resolveMessageReply(job));
        output.setSubsystemName(formatFullyQualifiedName(job.getValue(Job.SUBSYSTEM).toString().trim()));
        output.setTotalResponseTime(convertObjectToInt(job.getValue(Job.TOTAL_RESPONSE_TIME)));
    }

    /**
     * Loads any information pertaining to job/output queues and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @param system
     *            the connection to the server
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadQueueInfo(OS400Job output, Job job, AS400 system) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setDateJobQueue(convertSystemDateToDate(job.getValue(Job.JOB_QUEUE_DATE), system));
        output.setJobDate(convertDateToString(job.getValue(Job.JOB_DATE)));
        output.setJobQueue(formatQualifiedName(job.getValue(Job.JOB_QUEUE).toString()));
        output.setJobQueuePriority(job.getValue(Job.JOB_QUEUE_PRIORITY).toString().trim());
        output.setJobQueueStatus(job.getValue(Job.JOB_QUEUE_STATUS).toString().trim());
        output.setOutputQueue(formatQualifiedName((job.getValue(Job.OUTPUT_QUEUE).toString().trim())));
        output.setOutputQueuePriority(job.getValue(Job.OUTPUT_QUEUE_PRIORITY).toString().trim());
        output.setPrinterDeviceName(job.getValue(Job.PRINTER_DEVICE_NAME).toString().trim());
        output.setSubmittedByJobName(job.getValue(Job.SUBMITTED_BY_JOB_NAME).toString().trim());
        output.setSubmittedByJobNumber(job.getValue(Job.SUBMITTED_BY_JOB_NUMBER).toString().trim());
        output.setSubmittedByUser(job.getValue(Job.SUBMITTED_BY_USER).toString().trim());
    }

    /**
     * Loads any job attribute information and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @param system
     *            the connection to the server
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadJobAttributeInfo(OS400Job output, Job job, AS400 system) throws ObjectDoesNotExistException, IOException,
            InterruptedException, ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setAccountingCode(job.getValue(Job.ACCOUNTING_CODE).toString().trim());
        output.setAllowMultipleThreads((convertObjectToInt(job.getValue(Job.ALLOW_MULTIPLE_THREADS))) == 1);
        output.setBreakMessageHandling(job.getValue(Job.BREAK_MESSAGE_HANDLING).toString().trim());
        output.setCcsid(convertObjectToInt(job.getValue(Job.CCSID)));
        output.setCharacterIDControl(job.getValue(Job.CHARACTER_ID_CONTROL).toString().trim());
        output.setCompletionStatus(job.getValue(Job.COMPLETION_STATUS).toString().trim());
        output.setCountryID(job.getValue(Job.COUNTRY_ID).toString().trim());
        output.setDDMConversationHandling(job.getValue(Job.KEEP_DDM_CONNECTIONS_ACTIVE).toString().trim());
        output.setDateActive(convertDateToJavaDate(job.getValue(Job.DATE_STARTED)));
        output.setDateEnded(convertDateToJavaDate(job.getValue(Job.DATE_ENDED)));
        output.setDateEnteredSystem(convertDateToJavaDate(job.getValue(Job.DATE_ENTERED_SYSTEM)));
        output.setDateFormat(job.getValue(Job.DATE_FORMAT).toString().trim());
        output.setDateScheduled(convertSystemDateToDate(job.getValue(403), system));
        String sepValue = job.getValue(Job.DATE_SEPARATOR).toString().trim();
        // A blank separator is stored as "*Blank" and "S" as "*SYSVAL"; any other value is kept as
        // read. The time separator below follows the same rule.
        if (sepValue.equals("")) {
            output.setDateSeparator("*Blank");
        } else if (sepValue.equals("S")) {
            output.setDateSeparator("*SYSVAL");
        } else {
            output.setDateSeparator(sepValue);
        }
        sepValue = job.getValue(Job.DECIMAL_FORMAT).toString().trim();
        if (sepValue.equals("")) {
            output.setDecimalFormat("*Blank");
        } else {
            output.setDecimalFormat(sepValue);
        }
        output.setDefaultCCSID(convertObjectToInt(job.getValue(Job.DEFAULT_CCSID)));
        output.setDeviceRecoveryAction(job.getValue(Job.DEVICE_RECOVERY_ACTION).toString().trim());
        output.setInquiryMessageReply(job.getValue(Job.INQUIRY_MESSAGE_REPLY).toString().trim());
        output.setJobDescription(formatQualifiedName(job.getValue(Job.JOB_DESCRIPTION).toString()));
        output.setJobEndReason(convertObjectToInt(job.getValue(Job.JOB_END_REASON)));
        output.setJobLogPending((convertObjectToInt(job.getValue(Job.JOB_LOG_PENDING))) == 1);
        output.setJobSwitches(job.getValue(Job.JOB_SWITCHES).toString().trim());
        output.setLanguageID(job.getValue(Job.LANGUAGE_ID).toString().trim());
        output.setLogCLPrograms(job.getValue(Job.LOG_CL_PROGRAMS).toString().trim());
        output.setMessageQueueAction(job.getValue(Job.MESSAGE_QUEUE_ACTION).toString().trim());
        output.setMessageQueueMaxSize(convertObjectToInt(job.getValue(Job.MESSAGE_QUEUE_MAX_SIZE)));
        output.setMode(job.getValue(Job.MODE).toString().trim());
        output.setPrintKeyFormat(job.getValue(Job.PRINT_KEY_FORMAT).toString().trim());
        output.setPrintText(job.getValue(Job.PRINT_TEXT).toString().trim());
        output.setRoutingData(job.getValue(Job.ROUTING_DATA).toString().trim());
        output.setServerType(job.getValue(Job.SERVER_TYPE).toString().trim());
        output.setSignedOnJob((convertObjectToInt(job.getValue(Job.SIGNED_ON_JOB))) == 1);
        output.setSortSequenceTable(formatQualifiedName(job.getValue(Job.SORT_SEQUENCE_TABLE).toString()));
        output.setStatusMessageHandling(job.getValue(Job.STATUS_MESSAGE_HANDLING).toString().trim());
        sepValue = job.getValue(Job.TIME_SEPARATOR).toString().trim();
        if (sepValue.equals("")) {
            output.setTimeSeparator("*Blank");
        } else if (sepValue.equals("S")) {
            output.setTimeSeparator("*SYSVAL");
        } else {
            output.setTimeSeparator(sepValue);
        }
        output.setUnitOfWorkID(job.getValue(Job.UNIT_OF_WORK_ID).toString().trim());
    }

    /**
     * Loads any message and logging information and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadMessageLoggingInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setEndSeverity(convertObjectToInt(job.getValue(Job.END_SEVERITY)));
        output.setLoggingLevel(job.getValue(Job.LOGGING_LEVEL).toString().trim());
        output.setLoggingSeverity(convertObjectToInt(job.getValue(Job.LOGGING_SEVERITY)));
        output.setLoggingText(job.getValue(Job.LOGGING_TEXT).toString().trim());
    }

    /**
     * Loads any active job information and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadActiveJobInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setClientIPAddress(job.getValue(Job.CLIENT_IP_ADDRESS).toString().trim());
        if (job.getValue(Job.CONTROLLED_END_REQUESTED).toString().trim().equals("1")) {
            output.setControlledEndRequest(true);
        } else {
            output.setControlledEndRequest(false);
        }
        output.setCurrentUser(job.getValue(Job.CURRENT_USER).toString().trim());
        if (job.getValue(Job.DBCS_CAPABLE).toString().trim().equals("1")) {
            output.setDbcsCapable(true);
        } else {
            output.setDbcsCapable(false);
        }
        output.setJobUserIdentity(job.getValue(Job.JOB_USER_IDENTITY).toString().trim());
        output.setJobUserIdentitySetting(resolveUserIdentitySetting(job));
        output.setProductReturnCode(convertObjectToInt(job.getValue(Job.PRODUCT_RETURN_CODE)));
        output.setProgramReturnCode(convertObjectToInt(job.getValue(Job.PROGRAM_RETURN_CODE)));
        output.setSpecialEnvironment(job.getValue(Job.SPECIAL_ENVIRONMENT).toString().trim());
        output.setUserReturnCode(convertObjectToInt(job.getValue(Job.USER_RETURN_CODE)));
    }

    /**
     * Loads any library list information and stores it into the job provided.
     * 
     * @param output
     *            the OS400Job to fill
     * @param job
     *            the job to read from
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     * @throws ResourceUnavailableException
     */
    private void loadLibraryListInfo(OS400Job output, Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception,
            ResourceUnavailableException {
        output.setCurrentLibrary(job.getValue(Job.CURRENT_LIBRARY).toString().trim());
        output.setCurrentLibraryExistence((convertObjectToInt(job.getValue(Job.CURRENT_LIBRARY_EXISTENCE))) == 1);
        output.setProductLibrary(job.getValue(Job.PRODUCT_LIBRARIES).toString().trim());
        output.setSystemLibraryList(parseLibraryList(job.getValue(Job.SYSTEM_LIBRARY_LIST).toString()));
        output.setUserLibraryList(parseLibraryList(job.getValue(Job.USER_LIBRARY_LIST).toString()));
    }

    /*
     * Begin Helper Methods
     */
    /**
     * Returns the Sort Fields that this manager supports (for the version of OS400 we're using).
     * 
     * @see com.elratia.common.as400.dm.OS400JobDM#getSortFields()
     */
    @Override
    public SortField[] getSortFields() {
        // The shared array is returned directly when V5R3 or newer is in use; before V5R3 a new
        // array without field 9 is built.
        SortField[] sortFields = SORT_FIELDS;
        if (isBeforeV5R3()) {
            // This version of OS doesn't support the subsystem sort, so take that
            // option out for the caller.
            ArrayList<SortField> list = new ArrayList<SortField>();
            for (int i = 0; i < sortFields.length; i++) {
                if (sortFields[i].getField() != OS400ActiveJobProxy.SORT_SUBSYSTEM) {
                    list.add(sortFields[i]);
                }
            }

            sortFields = new SortField[list.size()];
            list.toArray(sortFields);
        }

        return sortFields;
    }

    /**
     * Converts an <code>Object</code> into an <code>int</code>.
     * 
     * @param value
     *            the <code>Object</code> we wish to convert
     * @return the int value
     */
    private int convertObjectToInt(Object value) {
        // The value is trimmed before parsing; a blank or non-numeric value throws
        // NumberFormatException, and a null value throws NullPointerException.
        return (new Integer(value.toString().trim())).intValue();
    }

    /**
     * Converts an <code>Object</code> into an <code>long</code>.
     * 
     * @param value
     *            the <code>Object</code> we wish to convert
     * @return the long value
     */
    private long convertObjectToLong(Object value) {
        long returnValue = (new Long(value.toString().trim())).longValue();
        // The value 4294967295 (2^32 - 1, the largest unsigned 32-bit number) is returned as -1,
        // so callers see -1 in its place; any other value, including larger ones, passes through
        // unchanged.
        if (returnValue == UNSIGNED_INT_MAX_VALUE) // if return value is 4294967295
            returnValue = -1; // set returnValue to -1
        return returnValue;
    }

    /**
     * Converts an <code>Object</code> (from <code>Job.getValue(int)</code>) into a <code>java.util.Date</code>.
     * 
     * @param value
     *            the <code>Object</code> we wish to convert
     * @return the <code>java.util.Date</code>
     */
    private Date convertDateToJavaDate(Object value) {
        if (value == null)
            return null;

        String date = value.toString().trim();
        if (date.equals(""))
            return null;

        try {
            // Only 7-character CYYMMDD values and 13-character timestamps are converted; any other
            // length or a parse failure yields null, never an exception.
            if (date.length() == 7) { // CYYMMDD
                return Convert.getDate(Integer.parseInt(date));
            } else if (date.length() == 13) { // TIMESTAMP
                return Convert.getDateFromTimestamp(Long.parseLong(date));
            } else {
                // Incorrect length.
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts an <code>Object</code> (from <code>Job.getValue(int)</code>) into a <code>String</code> date.
     * 
     * @param value
     *            the <code>Object</code> we wish to convert
     * @return the String date
     */
    private String convertDateToString(Object value) {
        int year = 0;
        int month = 0;
        int date = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        Calendar javaDate = null;
        String dateString = null;
        boolean hms = false; // does this date include hours:mins:secs?

        if (value == null)
            return null;

        String oldDate = value.toString().trim();
        if (oldDate.equals(""))
            return null;

        // A fresh Calendar starts at the current instant, so for 7-character dates the unset time
        // fields keep the current time; formatDate omits them in that case.
        javaDate = Calendar.getInstance();

        try {
            if (oldDate.trim().length() == 7) { // CYYMMDD
                // The first three digits are century plus two-digit year; adding 1900 maps
                // "1240131" to year 2024, and the month is lowered by one because Calendar months
                // start at 0.
                year = Integer.parseInt(oldDate.substring(0, 3)) + 1900;
                month = Integer.parseInt(oldDate.substring(3, 5)) - 1;
                date = Integer.parseInt(oldDate.substring(5, 7));

                javaDate.set(year, month, date);
            } else if (oldDate.trim().length() == 13) { // CYYMMDDHHMMSS
                year = Integer.parseInt(oldDate.substring(0, 3)) + 1900;
                month = Integer.parseInt(oldDate.substring(3, 5)) - 1;
                date = Integer.parseInt(oldDate.substring(5, 7));

                hour = Integer.parseInt(oldDate.substring(7, 9));
                min = Integer.parseInt(oldDate.substring(9, 11));
                sec = Integer.parseInt(oldDate.substring(11, 13));

                javaDate.set(year, month, date, hour, min, sec);
                hms = true;
            } else {
                return null;
            }

            dateString = formatDate(javaDate, hms);
        } catch (Exception e) {
            return null;
        }

        return dateString;
    }

    /**
     * Converts a system date in *DTS format into a <code>java.util.Date</code>.
     * 
     * @param value
     *            a system date in *DTS format
     * @param system
     *            an AS400 instance
     * @return the Date, or null if the value is empty or cannot be converted
     */
    private Date convertSystemDateToDate(Object value, AS400 system) {
        Date date = null;

        if (value == null)
            return null;

        byte[] sysTZdate = { 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] defaultDate = { 64, 64, 64, 64, 64, 64, 64, 64 };

        // This cast assumes the attribute value is a byte array; any other type throws
        // ClassCastException here, outside the try.
        byte[] transform = (byte[]) value;

        // Eight zero bytes or eight 0x40 bytes are treated as "no date" and give null without
        // calling the converter.
        if (Arrays.equals(transform, sysTZdate) || Arrays.equals(transform, defaultDate))
            return null;

        try {

            DateTimeConverter dateTimeConverter = new DateTimeConverter(system);
            date = new LocalizedDate(dateTimeConverter.convert(transform, "*DTS"));
            // The converted date is wrapped in LocalizedDate and adjusted with correctTime before
            // it is returned; any conversion failure gives null.
            LocalizedDate.correctTime((LocalizedDate) date);

        } catch (Exception e) {
            return null;
        }

        return date;
    }

    /*
     * Converts a <code>java.util.Calendar</code> into a <code>String</code> representing the date (and possibly time). includeTime indicates
     * whether the hour, minute and second are appended.
     */
    private String formatDate(Calendar date, boolean includeTime) {
        String dateStr = null;

        // Check for null or "" to make sure something is here.
        if (sysDateFormat == null || sysDateFormat.equals(""))
            throw new NullPointerException("The date/time format information has not been loaded.");

        String y = null;
        String m = null;
        String d = null;
        String h = null;
        String min = null;
        String s = null;

        y = Integer.toString(date.get(Calendar.YEAR));
        m = convertIntToString((date.get(Calendar.MONTH)) + 1);
        d = convertIntToString((date.get(Calendar.DAY_OF_MONTH)));

        h = convertIntToString((date.get(Calendar.HOUR_OF_DAY)));
        min = convertIntToString((date.get(Calendar.MINUTE)));
        s = convertIntToString((date.get(Calendar.SECOND)));

        // Formats other than MDY, DMY and JUL all fall through to year-month-day order.
        if (sysDateFormat.equals("MDY")) {
            dateStr = m + sysDateSeparator + d + sysDateSeparator + y;
        } else if (sysDateFormat.equals("DMY")) {
            dateStr = d + sysDateSeparator + m + sysDateSeparator + y;
        } else if (sysDateFormat.equals("JUL")) {
            // A Julian date pads the day of the year only below 10, so day 45 is written as "45",
            // not "045".
            String j = convertIntToString((date.get(Calendar.DAY_OF_YEAR)));
            dateStr = y + sysDateSeparator + j;
        } else {
            // ISO
            dateStr = y + sysDateSeparator + m + sysDateSeparator + d;
        }

        // Add time if necessary
        if (includeTime) {
            // The time is appended after a space, using the system time separator, only for
            // 13-character values.
            dateStr += " " + h + sysTimeSeparator + min + sysTimeSeparator + s;
        }

        return dateStr;
    }

    /**
     * Loads the system's date format and date/time separators, if not loaded yet.
     */
    private void loadDateTimeFormat(AS400 as) throws ResourceUnavailableException {
        // The format is loaded only once per manager instance; later connections reuse the first
        // values read.
        if (sysDateFormat != null && sysDateFormat.length() > 0) // Not worth doing twice.
            return;

        try {
            SystemValue sysValQDATFMT = new SystemValue(as, "QDATFMT");
            sysDateFormat = sysValQDATFMT.getValue().toString();

            SystemValue sysValQDATSEP = new SystemValue(as, "QDATSEP");
            sysDateSeparator = sysValQDATSEP.getValue().toString();

            SystemValue sysValQTIMSEP = new SystemValue(as, "QTIMSEP");
            sysTimeSeparator = sysValQTIMSEP.getValue().toString();

        } catch (AS400Exception as400e) {
            AS400Message[] messages = as400e.getAS400MessageList();
            StringBuffer eb = new StringBuffer();
            String lineBreak = System.getProperty("line.separator");

            for (int i = 0; i < messages.length; i++) {
                String msgID = messages[i].getID();
                String text = messages[i].getText();
                eb.append(msgID + " - " + text + lineBreak);
            }

            throw new ResourceUnavailableException(eb.toString(), as400e);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to retrieve the system's date/time format info.", e);
        }
    }

    /**
     * Converts an <code>int</code> into a <code>String</code>.
     * 
     * @param value
     *            the <code>int</code> we wish to convert
     * @return the String value
     */
    private String convertIntToString(int value) {
        String output = null;

        // Values below 10, including negative ones, get a leading "0"; 7 becomes "07".
        if (value < 10) {
            // Preceed single digits with a 0.
            output = "0" + Integer.toString(value);
        } else {
            output = Integer.toString(value);
        }

        return output;
    }

    /**
     * Resolves the "function" integer constant from the raw value.
     * 
     * @param job
     *            an OS400 job
     * @return the "function" integer constant
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     */
    private int resolveFunction(Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception {
        // Unrecognised codes map to 0, and the match is exact, so padded values also fall through
        // to 0. The other resolve methods follow the same rule.
        String raw = (String) job.getValue(Job.FUNCTION_TYPE);
        if ("C".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_COMMAND;
        else if ("D".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_DELAY;
        else if ("G".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_GROUP;
        else if ("I".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_INDEX;
        else if ("O".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_IO;
        else if ("L".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_LOG;
        else if ("N".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_MENU;
        else if ("M".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_MRT;
        else if ("R".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_PROCEDURE;
        else if ("P".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_PROGRAM;
        else if ("*".equals(raw))
            return OS400ActiveJobProxy.FUNCTION_TYPE_SPECIAL;
        else
            return OS400ActiveJobProxy.FUNCTION_TYPE_UNKNOWN;
    }

    /**
     * Resolves the "** JOB SUBTYPE **" integer constant from the raw value.
     * 
     * @param job
     *            an OS400 job
     * @return the "** JOB SUBTYPE **" integer constant
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     */
    private int resolveJobSubType(Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception {
        String raw = (String) job.getValue(Job.JOB_SUBTYPE);
        if ("D".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_IMMEDIATE;
        else if ("E".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_PROCEDURE_START_REQUEST;
        else if ("F".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_MACHINE_SERVER_JOB;
        else if ("J".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_PRESTART;
        else if ("P".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_PRINT_DRIVER;
        else if ("T".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_MRT;
        else if ("U".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_ALTERNATE_SPOOL_USER;
        else if ("".equals(raw))
            return OS400ActiveJobProxy.JOB_SUBTYPE_BLANK;
        else
            return OS400ActiveJobProxy.JOB_SUBTYPE_UNKNOWN;
    }

    /**
     * Resolves the "** JOB TYPE **" integer constant from the raw value.
     * 
     * @param job
     *            an OS400 job
     * @return the "** JOB TYPE **" integer constant
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     */
    private int resolveJobType(Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception {
        String raw = (String) job.getValue(Job.JOB_TYPE);
        if ("A".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_AUTOSTART;
        else if ("B".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_BATCH;
        else if ("I".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_INTERACTIVE;
        else if ("M".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_SUBSYSTEM_MONITOR;
        else if ("R".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_SPOOLED_READER;
        else if ("S".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_SYSTEM;
        else if ("W".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_SPOOLED_WRITER;
        else if ("X".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_SCPF_SYSTEM;
        else if ("".equals(raw))
            return OS400ActiveJobProxy.JOB_TYPE_NOT_VALID;
        else
            return OS400ActiveJobProxy.JOB_TYPE_UNKNOWN;
    }

    /**
     * Resolves the "MESSAGE REPLY" integer constant from the raw value.
     * 
     * @param job
     *            an OS400 job
     * @return the "MESSAGE REPLY" integer constant
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     */
    private int resolveMessageReply(Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception {
        String raw = (String) job.getValue(Job.MESSAGE_REPLY);
        if ("0".equals(raw))
            return OS400Job.MESSAGE_REPLY_NOT_IN_MESSAGE_WAIT;
        else if ("1".equals(raw))
            return OS400Job.MESSAGE_REPLY_WAITING;
        else if ("2".equals(raw))
            return OS400Job.MESSAGE_REPLY_NOT_WAITING;
        else if ("".equals(raw))
            return OS400Job.MESSAGE_REPLY_NOT_IN_WAIT_STATE;
        else
            return OS400Job.MESSAGE_REPLY_UNKNOWN;
    }

    /**
     * Resolves the "USER IDENTITY SETTING" integer constant from the raw value.
     * 
     * @param job
     *            an OS400 job
     * @return the "USER IDENTITY SETTING" integer constant
     * @throws ObjectDoesNotExistException
     * @throws IOException
     * @throws InterruptedException
     * @throws ErrorCompletingRequestException
     * @throws ConnectionDroppedException
     * @throws AS400SecurityException
     * @throws AS400Exception
     */
    private int resolveUserIdentitySetting(Job job) throws ObjectDoesNotExistException, IOException, InterruptedException,
            ErrorCompletingRequestException, ConnectionDroppedException, AS400SecurityException, AS400Exception {
        String raw = (String) job.getValue(Job.JOB_USER_IDENTITY_SETTING);
        // "0" and the empty string both map to 1.
        if ("0".equals(raw))
            return OS400Job.JOB_USER_IDENTITY_SETTING_DEFAULT;
        else if ("".equals(raw))
            return OS400Job.JOB_USER_IDENTITY_SETTING_DEFAULT;
        else if ("1".equals(raw))
            return OS400Job.JOB_USER_IDENTITY_SETTING_APPLICATION;
        else if ("2".equals(raw))
            return OS400Job.JOB_USER_IDENTITY_SETTING_SYSTEM;
        else
            return OS400Job.JOB_USER_IDENTITY_SETTING_UNKNOWN;
    }

    /**
     * Formats a qualified name. (The passed in string is 20 chars long, so the first 10 represent the name and the next 10 represent the
     * library). An example: PARMX1 NJTOOLKIT -> NJTOOLKIT/PARMX1
     * 
     * @param value
     *            the quality name (20 chars long as obtained from Job.getAttribute)
     * @return the fully qualified name
     */
    private String formatQualifiedName(String value) {
        String trimmed = value.trim();
        String output = "";

        // Input longer than 10 characters after trimming is split at position 10 into name and
        // library and returned as "library/name"; for example, "PARMX1    NJTOOLKIT" becomes
        // "NJTOOLKIT/PARMX1". Anything of 10 characters or fewer comes back trimmed as it is.
        if (trimmed.length() > 10) {
            // Break this string into 2 parts, the first 10 characters and the last
            // length-10 characters.
            String name = trimmed.substring(0, 10);
            String library = trimmed.substring(10);

            // Trim the name and library. Recombine 'em in the required format.
            output = library.trim() + "/" + name.trim();
        } else {
            // The name was at most 10 characters. Return it.
            output = trimmed;
        }

        return output;
    }

    /**
     * Returns a qualified name. To be used for Subsystem names and similar. The passed in string will be a full name. Spaces will be trimmed
     * from the name and library. An example : PARMX1 NJTOOLKIT.PROD -> NJTOOLKIT/PARMX1
     * 
     * @param value
     *            the full name
     * @return the fully qualified name
     */
    private String formatFullyQualifiedName(String value) {
        StringBuffer name = new StringBuffer(value.trim());
        String output = "";

        // Look to see if the name is fully qualified in the standard *.* way.
        int lastPeriod = name.lastIndexOf(".");
        int lastSlash = name.lastIndexOf("/");

        // Without a period the value is treated as a padded name-plus-library string and handled
        // by formatQualifiedName, so the two formats share one output shape.
        if (lastPeriod == -1) {
            // Hm, most likely not fully qualified. Hand over to formatQualifiedName for proper handling.
            output = formatQualifiedName(value);
            return output;
        } else {
            // Fully qualified name. Check to see if there's a slash instead (library name).
            if (lastSlash == -1) {
                // There's no slash.
                lastSlash = 0;
            }

            // Values of 10 characters or fewer that contain a period are returned untouched,
            // without any library prefix.
            if (name.length() > 10) {
                // The string was greater than 10 characters.
                String objName = name.substring(lastSlash + 1, lastPeriod);

                // Grab the library name and ufsWhatever from the passed in name.
                // Doing it this way:
                // WARPTEST 1/JAVATEST.TEST
                // Based on UFS NJTOOLKIT.PROD
                // Should return: NJTOOLKIT/WARPTEST 1 and not NJTOOLKIT/JAVATEST
                StringBuffer wholeLibraryListAndUFSName = new StringBuffer(name.substring(0, lastSlash));
                String libraryName = null;

                // Make sure we've got some library to find.
                if (wholeLibraryListAndUFSName.length() < 1) {
                    // Return only the name.
                    return objName.trim();
                }

                // Find the last period and last slash in wholeLibraryList
                lastPeriod = wholeLibraryListAndUFSName.lastIndexOf(".");
                lastSlash = wholeLibraryListAndUFSName.lastIndexOf("/");

                // The library is the text after the last slash and before the last period in the
                // prefix; a missing period means it runs to the end, and a missing slash means it
                // starts at the first character.
                if (lastPeriod == -1 && lastSlash == -1) {
                    // Has a lib name but not a ufs name.
                    libraryName = wholeLibraryListAndUFSName.toString();
                } else {
                    if (lastPeriod == -1) {
                        lastPeriod = wholeLibraryListAndUFSName.length();
                    }

                    if (lastSlash == -1) {
                        lastSlash = 0;
                    }

                    // When lastSlash was set to 0 because no slash was found, lastSlash + 1 skips
                    // the first character of the prefix.
                    libraryName = wholeLibraryListAndUFSName.substring(lastSlash + 1, lastPeriod);
                }

                // Trim the name and library. Recombine 'em in the required format.
                output = libraryName.trim() + "/" + objName.trim();
            } else {
                // The name was at most 10 characters. Just return it as is.
                output = name.toString();
            }
        }

        return output;

    }

    /**
     * Parses a <code>List</code> of Libraries. The libraries are stored into one string, each library taking 11 characters.
     * 
     * @param libraries
     *            the Library List as returned by Job.getValue()
     * @return the parsed library names, each trimmed
     */
    private String[] parseLibraryList(String libraries) {
        String[] output = null;
        String current = null;
        String temp = null;
        int size = 11; // Length of a library.
        int total = libraries.length();
        // Library names are packed at 11 characters each; for example, 25 characters give libCount
        // 2 and remainder 3, so three entries are returned, the last holding the trimmed
        // 3-character tail.
        int libCount = (total / size);
        int remainder = total % size;

        // A trailing partial block gets its own array slot instead of being dropped; an empty
        // input gives a zero-length array.
        if (remainder > 0) {
            output = new String[libCount + 1]; // Will add the partial to a separate array entry.
        } else {
            output = new String[libCount];
        }

        for (int i = 0; i < libCount; i++) {
            current = libraries.substring(i * size, (i * size) + size);
            output[i] = current.trim();
        }

        // Add the last bit remaining if necessary. If everything breaks out evenly
        // into 11 pieces, there should be no "remainder" and this code can be skipped.
        if (remainder > 0) {
            temp = libraries.substring(libCount * size);
            output[libCount] = temp.trim();
        }

        return output;
    }

    /**
     * Returns <b>true</b> if V5R2 or earlier.
     * 
     * @return <code>true</code>if V5R2 of earlier, <code>false</code>if not (newer)
     */
    public boolean isBeforeV5R3() {
        // Only version 5 compares the release: 5.2 and lower count as before V5R3, while 5.3 and
        // any version above 5 do not.
        if (osVersionNumber > 5) {
            return false;
        } else if (osVersionNumber < 5) {
            return true;
        } else {
            if (osReleaseNumber <= 2)
                return true;
            else
                // Must be 5.3 or newer.
                return false;
        }
    }
}
