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

    private SortField[] SORT_FIELDS = new SortField[] { new GenericSortField(1, 0),
            new GenericSortField(2, 0),
            new GenericSortField(3, 0),
            new GenericSortField(4, 0),
            new GenericSortField(5, 1),
            new GenericSortField(7, 0),
            new GenericSortField(6, 0),
            new GenericSortField(8, 1),
            new GenericSortField(9, 1) };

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
            sort = new GenericSortField(1, 0);
        }

        try {
            // The date/time system values have to be loaded before any dates are formatted; this
            // call does so once per manager.
            loadDateTimeFormat(system);
            // Apply the selection criteria to the job list.
            jobList.addJobSelectionCriteria(5, Boolean.TRUE);
            jobList.addJobSelectionCriteria(7, Boolean.FALSE);
            jobList.addJobSelectionCriteria(6, Boolean.FALSE);

            // Add the sort-on attribute based on the sort info.
            int sortField = sort.getField();
            boolean ascending = sort.isAscending();
            // Sort field numbers 1 to 9 match the GenericSortField numbers in SORT_FIELDS; any
            // other number throws, and the catch below turns that into
            // ResourceUnavailableException.
            switch (sortField) {
                case 1:
                    jobList.addJobAttributeToSortOn(11001, ascending);
                    break;
                case 2:
                    jobList.addJobAttributeToSortOn(11002, ascending);
                    break;
                case 3:
                    jobList.addJobAttributeToSortOn(11006, ascending);
                    break;
                case 4:
                    jobList.addJobAttributeToSortOn(11005, ascending);
                    break;
                case 5:
                    jobList.addJobAttributeToSortOn(2004, ascending);
                    break;
                case 6:
                    jobList.addJobAttributeToSortOn(101, ascending);
                    break;
                case 7:
                    jobList.addJobAttributeToSortOn(1802, ascending);
                    break;
                case 8:
                    jobList.addJobAttributeToSortOn(304, ascending);
                    break;
                case 9:
                    // Sorting on field 9 is refused before V5R3; getSortFields leaves it out on
                    // those releases so that callers do not offer it.
                    if (isBeforeV5R3()) {
                        throw new IllegalArgumentException("The Subsystem sort  cannot be used on OS400 v" + osVersionNumber + "r"
                                + osReleaseNumber);
                    } else {
                        jobList.addJobAttributeToSortOn(1906, ascending);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("The sort field " + sortField + " cannot be used.");
            }

            // Retrieve the same information always (below).
            jobList.addJobAttributeToRetrieve(11001);
            jobList.addJobAttributeToRetrieve(11002);
            jobList.addJobAttributeToRetrieve(11006);
            jobList.addJobAttributeToRetrieve(11005);
            jobList.addJobAttributeToRetrieve(2004);
            jobList.addJobAttributeToRetrieve(101);
            jobList.addJobAttributeToRetrieve(1802);
            jobList.addJobAttributeToRetrieve(304);
            jobList.addJobAttributeToRetrieve(1906);
            jobList.addJobAttributeToRetrieve(101);
            jobList.addJobAttributeToRetrieve(1406);
            jobList.addJobAttributeToRetrieve(313);
            jobList.addJobAttributeToRetrieve(305);
            jobList.addJobAttributeToRetrieve(401);
            jobList.addJobAttributeToRetrieve(602);
            jobList.addJobAttributeToRetrieve(601);
            jobList.addJobAttributeToRetrieve(1402);
            if (!isBeforeV5R3()) {
                jobList.addJobAttributeToRetrieve(11007);
            }

            jobList.addJobAttributeToRetrieve(11003);
            jobList.addJobAttributeToRetrieve(11005);
            jobList.addJobAttributeToRetrieve(11004);
            jobList.addJobAttributeToRetrieve(1307);

            jobList.addJobAttributeToRetrieve(1302);
            jobList.addJobAttributeToRetrieve(1305);
            jobList.addJobAttributeToRetrieve(1304);
            jobList.addJobAttributeToRetrieve(1802);
            jobList.addJobAttributeToRetrieve(1907);
            jobList.addJobAttributeToRetrieve(2009);
            jobList.addJobAttributeToRetrieve(2008);
            jobList.addJobAttributeToRetrieve(2002);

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
            output.setActiveJobStatus(job.getValue(101).toString().trim());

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
            output.setAuxiliaryIORequests(convertObjectToLong(job.getValue(1406)));
            output.setCpuTimeUsed(convertObjectToLong(job.getValue(312)));
            output.setCpuTimeUsedForDB(convertObjectToLong(job.getValue(313)));
            output.setCurrentUser(job.getValue(305).toString().trim());
            output.setDateActive(convertDateToJavaDate(job.getValue(401)));
            output.setFunction(resolveFunction(job));
            output.setFunctionName(job.getValue(601).toString().trim());
            output.setInteractiveTransactions(convertObjectToInt(job.getValue(1402)));
            // The internal job identifier is read only on V5R3 or newer, matching the attribute
            // that getActiveJobProxyList requests only on those releases.
            if (!isBeforeV5R3()) {
                output.setInternalJobID(job.getInternalJobIdentifier());
            }
            output.setJobStatus(job.getValue(11003).toString().trim());
            output.setJobSubtype(resolveJobSubType(job));
            output.setJobType(resolveJobType(job));
            output.setMaxCPUTime(convertObjectToInt(job.getValue(1302)));
            output.setMaxTempStorage(convertObjectToLong(job.getValue(1305)));
            output.setMaxThreads(convertObjectToInt(job.getValue(1304)));
            output.setRunPriority(convertObjectToInt(job.getValue(1802)));
            output.setSystemPoolID(convertObjectToInt(job.getValue(1907)));
            output.setSubsystemName(formatFullyQualifiedName(job.getSubsystem()));
            output.setTempStorageUsed(convertObjectToLong(job.getValue(2009)));
            output.setThreadCount(convertObjectToInt(job.getValue(2008)));
            output.setTimeSlice(convertObjectToInt(job.getValue(2002)));

            // Determine if the job is waiting for a message reply.
            if (output.getActiveJobStatus().equals("MSGW") && job.getValue(1307).toString().equals("1"))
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
            boolean fourthreesix = e.getMessage().indexOf("CPF3C53") > -1;

            if (fourthreesix) {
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
        output.setJobStatus(job.getValue(11003).toString().trim());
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
        output.setDefaultWaitTime(convertObjectToInt(job.getValue(409)));
        output.setEligibleForPurge(job.getValue(1604).toString().trim());
        output.setRunPriority(convertObjectToInt(job.getValue(1802)));
        output.setTimeSlice(convertObjectToInt(job.getValue(2002)));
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
        output.setCpuTimeUsed(convertObjectToLong(job.getValue(312)));
        output.setMaxCPUTime(convertObjectToInt(job.getValue(1302)));
        output.setMaxTempStorage(convertObjectToLong(job.getValue(1305)));
        output.setMaxThreads(convertObjectToInt(job.getValue(1304)));
        output.setSystemPoolID(convertObjectToInt(job.getValue(1907)));
        output.setTempStorageUsed(convertObjectToLong(job.getValue(2009)));
        // Jobs whose status is *JOBQ or *OUTQ report a thread count of 0 instead of the value read
        // for that attribute.
        if (job.getValue(11003).equals("*JOBQ") || job.getValue(11003).equals("*OUTQ")) {
            // Set to 0 for outq/jobq
            output.setThreadCount(0);
        } else {
            output.setThreadCount(convertObjectToInt(job.getValue(2008)));
        }
        output.setTimeSliceEndPool(job.getValue(2003).toString().trim());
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
        output.setActiveJobStatus(job.getValue(101).toString().trim());
        output.setActiveJobStatusForJobsEnding(job.getValue(103).toString().trim());
        output.setAuxiliaryIORequests(convertObjectToLong(job.getValue(1406)));
        output.setCpuTimeUsedForDB(convertObjectToLong(job.getValue(313)));
        output.setCurrentSystemPoolID(convertObjectToInt(job.getValue(307)));
        output.setFunction(resolveFunction(job));
        output.setFunctionName(job.getValue(601).toString().trim());
        output.setInteractiveTransactions(convertObjectToInt(job.getValue(1402)));
        output.setMemoryPool(job.getValue(1306).toString().trim());
        output.setMessageReply(resolveMessageReply(job));
        output.setSubsystemName(formatFullyQualifiedName(job.getValue(1906).toString().trim()));
        output.setTotalResponseTime(convertObjectToInt(job.getValue(1801)));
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
        output.setDateJobQueue(convertSystemDateToDate(job.getValue(404), system));
        output.setJobDate(convertDateToString(job.getValue(1002)));
        output.setJobQueue(formatQualifiedName(job.getValue(1004).toString()));
        output.setJobQueuePriority(job.getValue(1005).toString().trim());
        output.setJobQueueStatus(job.getValue(1903).toString().trim());
        output.setOutputQueue(formatQualifiedName((job.getValue(1501).toString().trim())));
        output.setOutputQueuePriority(job.getValue(1502).toString().trim());
        output.setPrinterDeviceName(job.getValue(1603).toString().trim());
        output.setSubmittedByJobName(job.getValue(1904).toString().trim());
        output.setSubmittedByJobNumber(job.getValue(10005).toString().trim());
        output.setSubmittedByUser(job.getValue(10006).toString().trim());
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
        output.setAccountingCode(job.getValue(1001).toString().trim());
        output.setAllowMultipleThreads((convertObjectToInt(job.getValue(102))) == 1);
        output.setBreakMessageHandling(job.getValue(201).toString().trim());
        output.setCcsid(convertObjectToInt(job.getValue(302)));
        output.setCharacterIDControl(job.getValue(311).toString().trim());
        output.setCompletionStatus(job.getValue(306).toString().trim());
        output.setCountryID(job.getValue(303).toString().trim());
        output.setDDMConversationHandling(job.getValue(408).toString().trim());
        output.setDateActive(convertDateToJavaDate(job.getValue(401)));
        output.setDateEnded(convertDateToJavaDate(job.getValue(418)));
        output.setDateEnteredSystem(convertDateToJavaDate(job.getValue(402)));
        output.setDateFormat(job.getValue(405).toString().trim());
        output.setDateScheduled(convertSystemDateToDate(job.getValue(403), system));
        String sepValue = job.getValue(406).toString().trim();
        // A blank separator is stored as "*Blank" and "S" as "*SYSVAL"; any other value is kept as
        // read. The time separator below follows the same rule.
        if (sepValue.equals("")) {
            output.setDateSeparator("*Blank");
        } else if (sepValue.equals("S")) {
            output.setDateSeparator("*SYSVAL");
        } else {
            output.setDateSeparator(sepValue);
        }
        sepValue = job.getValue(413).toString().trim();
        if (sepValue.equals("")) {
            output.setDecimalFormat("*Blank");
        } else {
            output.setDecimalFormat(sepValue);
        }
        output.setDefaultCCSID(convertObjectToInt(job.getValue(412)));
        output.setDeviceRecoveryAction(job.getValue(410).toString().trim());
        output.setInquiryMessageReply(job.getValue(901).toString().trim());
        output.setJobDescription(formatQualifiedName(job.getValue(1003).toString()));
        output.setJobEndReason(convertObjectToInt(job.getValue(1014)));
        output.setJobLogPending((convertObjectToInt(job.getValue(1015))) == 1);
        output.setJobSwitches(job.getValue(1006).toString().trim());
        output.setLanguageID(job.getValue(1201).toString().trim());
        output.setLogCLPrograms(job.getValue(1203).toString().trim());
        output.setMessageQueueAction(job.getValue(1007).toString().trim());
        output.setMessageQueueMaxSize(convertObjectToInt(job.getValue(1008)));
        output.setMode(job.getValue(1301).toString().trim());
        output.setPrintKeyFormat(job.getValue(1601).toString().trim());
        output.setPrintText(job.getValue(1602).toString().trim());
        output.setRoutingData(job.getValue(1803).toString().trim());
        output.setServerType(job.getValue(1911).toString().trim());
        output.setSignedOnJob((convertObjectToInt(job.getValue(701))) == 1);
        output.setSortSequenceTable(formatQualifiedName(job.getValue(1901).toString()));
        output.setStatusMessageHandling(job.getValue(1902).toString().trim());
        sepValue = job.getValue(2001).toString().trim();
        if (sepValue.equals("")) {
            output.setTimeSeparator("*Blank");
        } else if (sepValue.equals("S")) {
            output.setTimeSeparator("*SYSVAL");
        } else {
            output.setTimeSeparator(sepValue);
        }
        output.setUnitOfWorkID(job.getValue(2101).toString().trim());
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
        output.setEndSeverity(convertObjectToInt(job.getValue(501)));
        output.setLoggingLevel(job.getValue(1202).toString().trim());
        output.setLoggingSeverity(convertObjectToInt(job.getValue(1204)));
        output.setLoggingText(job.getValue(1205).toString().trim());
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
        output.setClientIPAddress(job.getValue(318).toString().trim());
        if (job.getValue(502).toString().trim().equals("1")) {
            output.setControlledEndRequest(true);
        } else {
            output.setControlledEndRequest(false);
        }
        output.setCurrentUser(job.getValue(305).toString().trim());
        if (job.getValue(407).toString().trim().equals("1")) {
            output.setDbcsCapable(true);
        } else {
            output.setDbcsCapable(false);
        }
        output.setJobUserIdentity(job.getValue(1012).toString().trim());
        output.setJobUserIdentitySetting(resolveUserIdentitySetting(job));
        output.setProductReturnCode(convertObjectToInt(job.getValue(1605)));
        output.setProgramReturnCode(convertObjectToInt(job.getValue(1606)));
        output.setSpecialEnvironment(job.getValue(1908).toString().trim());
        output.setUserReturnCode(convertObjectToInt(job.getValue(2102)));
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
        output.setCurrentLibrary(job.getValue(10000).toString().trim());
        output.setCurrentLibraryExistence((convertObjectToInt(job.getValue(10001))) == 1);
        output.setProductLibrary(job.getValue(10002).toString().trim());
        output.setSystemLibraryList(parseLibraryList(job.getValue(10003).toString()));
        output.setUserLibraryList(parseLibraryList(job.getValue(10004).toString()));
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
                if (sortFields[i].getField() != 9) {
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
        String raw = (String) job.getValue(602);
        if ("C".equals(raw))
            return 1;
        else if ("D".equals(raw))
            return 2;
        else if ("G".equals(raw))
            return 3;
        else if ("I".equals(raw))
            return 4;
        else if ("O".equals(raw))
            return 5;
        else if ("L".equals(raw))
            return 6;
        else if ("N".equals(raw))
            return 7;
        else if ("M".equals(raw))
            return 8;
        else if ("R".equals(raw))
            return 9;
        else if ("P".equals(raw))
            return 10;
        else if ("*".equals(raw))
            return 11;
        else
            return 0;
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
        String raw = (String) job.getValue(11004);
        if ("D".equals(raw))
            return 1;
        else if ("E".equals(raw))
            return 2;
        else if ("F".equals(raw))
            return 3;
        else if ("J".equals(raw))
            return 4;
        else if ("P".equals(raw))
            return 5;
        else if ("T".equals(raw))
            return 6;
        else if ("U".equals(raw))
            return 7;
        else if ("".equals(raw))
            return 8;
        else
            return 0;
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
        String raw = (String) job.getValue(11005);
        if ("A".equals(raw))
            return 1;
        else if ("B".equals(raw))
            return 2;
        else if ("I".equals(raw))
            return 3;
        else if ("M".equals(raw))
            return 4;
        else if ("R".equals(raw))
            return 5;
        else if ("S".equals(raw))
            return 6;
        else if ("W".equals(raw))
            return 7;
        else if ("X".equals(raw))
            return 8;
        else if ("".equals(raw))
            return 9;
        else
            return 0;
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
        String raw = (String) job.getValue(1307);
        if ("0".equals(raw))
            return 1;
        else if ("1".equals(raw))
            return 2;
        else if ("2".equals(raw))
            return 3;
        else if ("".equals(raw))
            return 4;
        else
            return 0;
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
        String raw = (String) job.getValue(1013);
        // "0" and the empty string both map to 1.
        if ("0".equals(raw))
            return 1;
        else if ("".equals(raw))
            return 1;
        else if ("1".equals(raw))
            return 2;
        else if ("2".equals(raw))
            return 3;
        else
            return 0;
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
