package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.DeleteJobException;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelectParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.busobj.sap.SAPJobStatus;
import com.elratia.enterprise.core.busobj.sap.SAPJobTimeType;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {

    private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);
    
    @Override
    public void appendSAPCriteria(String sessionID, long systemDefID, SAPInterceptCriteria interceptCriteria) throws ResourceUnavailableException {

        // Get and save the criteria.
        getInterceptCriteria(systemDefID, interceptCriteria, true, false);
    }

    @Override
    public void replaceSAPCriteriaTable(String sessionID, long systemDefID, String interceptCriteriaString) throws ResourceUnavailableException {

        // Get the SAP System Definition name to use for this SAPInterceptCriteria.
        String sapSystemDefName = getSAPSystemDefinition(systemDefID).getName();

        // Initialize empty criteria object.
        SAPInterceptCriteria sapInterceptCriteria = new SAPInterceptCriteria(sapSystemDefName);
        logger.debug("Starting criteria string: " + interceptCriteriaString);

        // Strip the square brackets and split the criteria string by commas.
        String[] criteriaStrings = interceptCriteriaString.replace("[", "").replace("]", "").split(",");

        // Loop to build individual interceptCriteria and add them to sapInterceptCriteria.
        logger.trace("criteria split into " + criteriaStrings.length + " by comma.");
        // allCriteriaParsed is never set to true, so the loop always visits every piece.
        boolean allCriteriaParsed = false;
        boolean individualCriteriaInProgess = false;
        boolean individualCriteriaComplete = false;
        SAPInterceptCriterion sapInterceptCriterion = null;
        // Each piece that falls between an opening "{" and a closing "}" is passed to the same
        // criterion through setValue. Any piece outside a pair of braces is ignored.
        for (int n = 0; !allCriteriaParsed && n < criteriaStrings.length; n++) {

            String thisCriterion = criteriaStrings[n];

            // An opening brace always starts a fresh criterion. If an earlier criterion had no
            // closing brace, it is discarded and never added.
            if (thisCriterion.startsWith("{")) {
                individualCriteriaInProgess = true;
                individualCriteriaComplete = false;
                // replace removes every "{" in the piece, including any that appear inside a
                // value.
                thisCriterion = thisCriterion.replace("{", "");
                sapInterceptCriterion = new SAPInterceptCriterion(systemDefID);
            }
            // This check comes after the opening-brace check so that a piece like "{a:b:c}" both
            // opens and closes a criterion in the same pass.
            if (thisCriterion.endsWith("}")) {
                individualCriteriaComplete = true;
                thisCriterion = thisCriterion.replace("}", "");
            }

            if (individualCriteriaInProgess) {
                // Each piece is split on colons. For example, "a:b:c" becomes three components,
                // and setValue decides how to read them.
                String[] criterionComponents = thisCriterion.split(":");

                try {
                    sapInterceptCriterion.setValue(criterionComponents);
                } catch (InvalidParameterException ex) {
                    // A badly formed component aborts the whole replacement before anything is
                    // saved.
                    throw new ResourceUnavailableException("Error setting criterion value.", ex);
                }

                // A criterion is added only once its closing brace has been seen.
                if (individualCriteriaComplete) {
                    individualCriteriaInProgess = false;
                    sapInterceptCriterion.setSapSystemDefinitionName(sapSystemDefName);
                    sapInterceptCriteria.addSAPInterceptCriterion(sapInterceptCriterion);
                }
            }
        }

        // Get and save the criteria.
        getInterceptCriteria(systemDefID, sapInterceptCriteria, false, false);
        
        // Either branch logs the same SAP_INTERCEPT_CRITERIA_SET message. The count token is the
        // word "no" when the list is empty and the number of criteria otherwise.
        if (sapInterceptCriteria.isEmpty()) {
            String[] replacementTokens = {sapInterceptCriteria.getSapSystemDefinitionName(), "no", sessionID};
            ScheduleLogEntry logEntry = RosettaMsg.SAP_INTERCEPT_CRITERIA_SET.newLogEntry(replacementTokens);
            ScheduleLogger.write(logEntry);
            logger.debug(logEntry.getMessageText());
        } else {
            ArrayList<SAPInterceptCriterion> interceptCriteria = sapInterceptCriteria.getSAPInterceptCriterions();
            String[] replacementTokens = {sapInterceptCriteria.getSapSystemDefinitionName(), String.valueOf(interceptCriteria.size()), sessionID};
            ScheduleLogEntry logEntry = RosettaMsg.SAP_INTERCEPT_CRITERIA_SET.newLogEntry(replacementTokens);
            ScheduleLogger.write(logEntry);
            logger.debug(logEntry.getMessageText());
            // One log entry is written for each criterion, so the schedule log records every
            // individual rule that was set.
            for (SAPInterceptCriterion criterion : interceptCriteria) {
                String[] criterionReplacements = {criterion.getJobCreator(), criterion.getJobName(), criterion.getClient(), criterion.getSapSystemDefinitionName(), sessionID};
                logEntry = RosettaMsg.SAP_INTERCEPT_CRITERION_SET.newLogEntry(criterionReplacements);
                ScheduleLogger.write(logEntry);
                logger.debug(logEntry.getMessageText());                
            }
        }
    }

    @Override
    public void replaceSAPCriterionProfile(String sessionID, long systemDefID, SAPProfileTypeSelection profileTypeSelection, int profileID, String profileXML) throws ResourceUnavailableException {

        logger.debug("About to set SAP " + profileTypeSelection + " criterion profile ID " + profileID + " with XML: " + profileXML);
        // The XMI session is opened inside the try block, so the finally block ends it on every
        // path, including SAP errors and JCo failures.
        SAPConnection conn = getSAPConnection(systemDefID);
        try {
            startSAPXMISession(conn);

            JCoFunction CMCriteriaSet = SAPFunctionUtility.getFunctionCMCriteriaSet(conn, sessionID, profileID, profileTypeSelection, profileXML);
            conn.execute(CMCriteriaSet);

            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(CMCriteriaSet);
            // An error reported by the function is turned into an exception, so the caller never
            // treats a rejected profile as saved.
            if (returnMessage.isError()) {
                String error = "Error executing " + CMCriteriaSet.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage();
                logger.error(error);
                throw new ResourceUnavailableException(error);
            }
        } catch (JCoException ex) {
            throw new ResourceUnavailableException("Error setting SAP " + profileTypeSelection + " criterion profile ID " + profileID + " with XML: " + profileXML, ex);
        } finally {
            endSAPXMISession(conn);
        }
    }    

    /**
     * Update the SAP Job Repository Table with a group of SAP Jobs.
     */
    private int saveUnconfirmedGroup(HashMap<String, SAPJobSimple> confirmedSAPJobs) throws NotSavedException, ResourceUnavailableException {

        // The return value is the number of jobs actually inserted. For example, 10 jobs with 2
        // save failures returns 8.
        int insertCount = 0;

        // Save each added job.
        ArrayList<SAPJobSimple> saveFailures = getSAPJobsDM().save(confirmedSAPJobs.values());
        // Jobs that could not be saved are treated as duplicates and are set back to unconfirmed
        // instead of failing the whole group.
        if (saveFailures.size() > 0) {

            // Revert the duplicate SAP Jobs to unconfirmed.
            int updateCount = getSAPJobsDM().updateToUnconfirmed(saveFailures);
            logger.debug(updateCount + " duplicate SAP jobs were reverted to unconfirmed.");
        }

        insertCount += (confirmedSAPJobs.size() - saveFailures.size());

        return insertCount;
    }

    /**
     * Builds a full job record from the current row of a JOB_HEAD table. The caller must position
     * the row first. Dates and times are read as SAP system time and converted using the given
     * time zone.
     */
    private SAPJobSimple getSAPJobFromRowJobHead(JCoTable row, long sapSystemDefinitionID, TimeZone timeZone) throws IllegalArgumentException {

        try {

            // Get the Job Name and Count for comparison.
            String jname = row.getString("JOBNAME");
            SAPJobSimple sapJob = new SAPJobSimple(sapSystemDefinitionID);
            sapJob.setJobName(jname);
            String jcount = row.getString("JOBCOUNT");
            sapJob.setJobCount(jcount);
            logger.trace("jobName(jobCount): " + jname + "(" + jcount + ")");

            // Get the planned job times.
            Date sdlstrtdt = row.getDate("SDLSTRTDT");
            Date sdlstrttm = row.getTime("SDLSTRTTM");
            logger.trace("plannedStartDate: " + sdlstrtdt);
            logger.trace("plannedStartTime: " + sdlstrttm);
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START, sapJob, sdlstrtdt, sdlstrttm, timeZone);

            // Get the Job Status.
            String status = row.getString("STATUS");
            sapJob.setJobStatusAsString(status);

            // Get the Job Step Count.
            sapJob.setJobStepCount(row.getInt("STEPCOUNT"));

            // Get the Job Initiator
            sapJob.setJobInitiator(row.getString("SDLUNAME"));

            // Then deal with the actual start date/time.
            Date strtdate = row.getDate("STRTDATE");
            Date strttime = row.getTime("STRTTIME");
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_START, sapJob, strtdate, strttime, timeZone);

            // Then deal with the actual end date/time.
            Date enddate = row.getDate("ENDDATE");
            Date endtime = row.getTime("ENDTIME");
            SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_END, sapJob, enddate, endtime, timeZone);

            // Set the periodicity.
            String periodic = row.getString("PERIODIC");
            sapJob.setPeriodicAsString(periodic);
            
            // Set the event ID.
            String eventid = row.getString("EVENTID");
            sapJob.setEventIdentifier(eventid);

            return sapJob;

        } catch (Exception ex) {
            // Any failure while reading a row, including a missing field, is reported as
            // IllegalArgumentException so callers handle only one exception type.
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Reads only the name and count, which together are enough to identify a job.
     */
    private SAPJobSimple getSAPJobFromRowSelectedJobs(JCoTable row, long sapSystemDefinitionID) throws IllegalArgumentException {

        try {

            // Get the Job Name and Count for comparison.
            String jname = row.getString("JOBNAME");
            SAPJobSimple sapJob = new SAPJobSimple(sapSystemDefinitionID);
            sapJob.setJobName(jname);
            String jcount = row.getString("JOBCOUNT");
            sapJob.setJobCount(jcount);
            logger.trace("jobName(jobCount): " + jname + "(" + jcount + ")");

            return sapJob;

        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Refreshes the time and periodicity fields of jobs whose new status indicates new data, and
     * then writes all of the given jobs back to the store.
     */
    private void processUpdatedJobInfoForJobs(SAPConnection conn, HashMap<String, SAPJobProxy> sapJobsWithNewData) {

        TimeZone sapSystemTimeZone = conn.getTimeZone();

        // For jobs with new data, get the updated planned date/time.
        for (SAPJobProxy sapJob : sapJobsWithNewData.values()) {

            // Only some statuses carry fresh times, so the other jobs are skipped. They are still
            // included in the update at the end.
            if (!sapJob.getJobStatus().isIndicativeOfNewData()) {
                continue;
            }

            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());

            try {

                // Execute the job select function.
                JCoFunction getBAPIJobSelect = SAPFunctionUtility.getFunctionJobSelect(conn, SAPJobSelection.ALL, selectParams);
                conn.executeMiddleFunction(getBAPIJobSelect, false);

                // Check for BAPI errors.
                SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(getBAPIJobSelect);
                if (returnMessage.isError()) {
                    logger.error("Error executing " + getBAPIJobSelect.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
                    // An SAP error for one job is logged and skipped so that the remaining jobs
                    // are still refreshed.
                    continue;
                }

                // Get the job_head container.
                JCoTable jobHead = getBAPIJobSelect.getTableParameterList().getTable("JOB_HEAD");
                int jobHeadSize = jobHead.getNumRows();
                logger.trace("Found " + jobHeadSize + " job(s) on SAP System " + conn.getJCoDestination().getApplicationServerHost());

                // Every row is written onto the same job object, so when several rows come back,
                // the last row's values are kept.
                for (int i=0; i < jobHeadSize; i++) {
                    jobHead.setRow(i);

                    // Get and set the planned job times.
                    Date sdlstrtdt = jobHead.getDate("SDLSTRTDT");
                    Date sdlstrttm = jobHead.getTime("SDLSTRTTM");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.PLANNED_START, sapJob, sdlstrtdt, sdlstrttm, sapSystemTimeZone);

                    // Then deal with the actual start date/time.
                    Date strtdate = jobHead.getDate("STRTDATE");
                    Date strttime = jobHead.getTime("STRTTIME");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_START, sapJob, strtdate, strttime, sapSystemTimeZone);

                    // Then deal with the actual end date/time.
                    Date enddate = jobHead.getDate("ENDDATE");
                    Date endtime = jobHead.getTime("ENDTIME");
                    SAPFunctionUtility.setSAPJobTime(SAPJobTimeType.JOB_END, sapJob, enddate, endtime, sapSystemTimeZone);

                    // Set the periodicity; the event ID field is not read here.
                    String periodic = jobHead.getString("PERIODIC");
                    sapJob.setPeriodicAsString(periodic);
                }
                
            } catch (JCoException ex) {
                logger.error("Error processing updated information for " + sapJob.getNameAndCount(), ex);
            }
        }

        // This update runs even if some lookups above failed. Its own failure is only logged, so
        // this method never throws.
        try {
            // Update the SAP Job table with the updated SAP Jobs.
            int updateCount = getSAPJobsDM().update(sapJobsWithNewData.values());
            logger.debug(updateCount + " SAP job(s) were updated.");
        } catch (Exception ex) {
            logger.error("Error updating SAP jobs.", ex);
        }
    }

    /**
     * Removes deleted jobs from the given map and returns them in a new map keyed by name and
     * count. The caller's map is changed.
     */
    private HashMap<String, SAPJobProxy> getDeletedSAPJobsFromList(HashMap<String, SAPJobProxy> sapJobs) {

        // Build a list of sapJobsToDelete based on the jobs with a deleted status.
        HashMap<String, SAPJobProxy> sapJobsToDelete = new HashMap<String, SAPJobProxy>();
        // Matches are collected first and removed in a second pass. Removing entries while
        // iterating over values() would throw ConcurrentModificationException.
        for (SAPJobProxy sapJob : sapJobs.values()) {
            if (sapJob.getJobStatus().isDeleted()) {
                sapJobsToDelete.put(sapJob.getNameAndCount(), sapJob);
            }
        }

        // Remove the deleted jobs from the given list of jobs.
        for (SAPJobProxy sapJobToDelete : sapJobsToDelete.values()) {
            sapJobs.remove(sapJobToDelete.getNameAndCount());
        }

        return sapJobsToDelete;
    }

    /**
     * Returns only the jobs whose status has changed, with each new status already set on the
     * caller's object. An SAP or JCo error produces an empty or partial map instead of an
     * exception.
     */
    private HashMap<String, SAPJobProxy> getUpdatedStatusFromList(SAPConnection conn, HashMap<String, SAPJobProxy> sapJobs) throws ResourceUnavailableException {

        HashMap<String, SAPJobProxy> sapJobsToUpdate = new HashMap<String, SAPJobProxy>();
        try {
            // Call the job list status function to get the status for all given jobs.
            JCoFunction jobListStatusGet = SAPFunctionUtility.getFunctionJobListStatusGet(conn, sapJobs.values());
            conn.executeMiddleFunction(jobListStatusGet);

            // Check for BAPI errors.
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(jobListStatusGet);
            if (returnMessage.isError()) {
                logger.error("Error executing " + jobListStatusGet.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
                return sapJobsToUpdate;
            }

            // Get the JobList Container.
            JCoTable jobList = jobListStatusGet.getTableParameterList().getTable("JOBLIST");

            // Process each row of jobList container which contains the updated data for each SAP job.
            int jobListSize = jobList.getNumRows();
            logger.debug(jobListStatusGet.getName() + " returned the latest status of " + jobListSize + " job(s)");

            for (int i=0; i < jobListSize; i++) {
                jobList.setRow(i);

                String jobName = jobList.getString("JOBNAME");
                String jobCount = jobList.getString("JOBCOUNT");
                String jobStatusAsString = jobList.getString("STATUS");
                
                try {
                    // A status code that has no matching enum constant throws
                    // IllegalStateException. Only that row is skipped.
                    SAPJobStatus jobStatus = SAPJobStatus.persistanceCodeToEnum(jobStatusAsString);
                    SAPJobProxy sapJobProxy = new SAPJobProxy(conn.getSapSystemDefinitionID(), jobName, jobCount, jobStatus);

                    // Add the sap job to the update list if its status changed.
                    SAPJobProxy sapJob = sapJobs.get(sapJobProxy.getNameAndCount());
                    if (!sapJob.getJobStatus().equals(sapJobProxy.getJobStatus())) {
                        sapJob.setJobStatus(sapJobProxy.getJobStatus());
                        sapJobsToUpdate.put(sapJobProxy.getNameAndCount(), sapJob);
                    }
                } catch (IllegalStateException ex) {
                    logger.warn("SAP Job " + jobName + "(" + jobCount + ") on SAP System Definition " + conn.getSapSystemDefinitionName() + " has an unknown status of '" + jobStatusAsString + "' and will not be updated in Automate Schedule.");
                }
            }
        } catch (JCoException ex) {
            logger.error("Error getting updated statuses for SAP jobs.", ex);
        }

        return sapJobsToUpdate;
    }

    /**
     * Deletes the job on the SAP system and acts on behalf of userAccount. Any SAP error becomes a
     * DeleteJobException, with a reason where one can be mapped.
     */
    private void deleteSAPJob(SAPConnection conn, SAPJobProxy sapJob, String userAccount) throws DeleteJobException {

        try {
            // Set up the RFC to call.
            JCoFunction jobDelete = conn.getFunction("BAPI_XBP_JOB_DELETE");
            JCoParameterList jobDeleteInput = jobDelete.getImportParameterList();
            jobDeleteInput.setValue("JOBNAME", sapJob.getJobName());
            jobDeleteInput.setValue("JOBCOUNT", sapJob.getJobCount());
            jobDeleteInput.setValue("EXTERNAL_USER_NAME", userAccount);

            // Call the RFC.
            conn.execute(jobDelete);

            // Get the return message and throw a DeleteJobException if there is an error.
            SAPReturnMessage jobDeleteReturn = SAPFunctionUtility.getSAPReturnMessage(jobDelete);
            if (jobDeleteReturn.isError()) {
                String error = "SAP Error " + jobDeleteReturn.getFullReturnMessage() + ".  " + sapJob.getNameAndCount() + " was not deleted on the SAP System " + conn.getSapSystemDefinitionName() + ".";
                DeleteJobException.Reason reason = DeleteJobException.Reason.OTHER;

                // Revise the reason if we can.
                if (jobDeleteReturn.getReturnID().equals("XM")) {

                    switch(jobDeleteReturn.getReturnNumber()) {

                        case 57:
                            reason = DeleteJobException.Reason.JOB_DOES_NOT_EXIST;
                            break;

                        case 85:
                            reason = DeleteJobException.Reason.JOB_IS_ACTIVE;
                            break;

                        default:
                            logger.warn("Unhandled SAP Message Number " + jobDeleteReturn.getReturnNumber() + " for XM message.");
                            break;
                    }
                }

                throw new DeleteJobException(error, reason);
            }

            // Log the successful delete.
            String message = "SAP Job " + sapJob.getNameAndCount() + " was deleted from SAP System " + conn.getSapSystemDefinitionName();
            logger.debug(message);

        } catch (JCoException ex) {
            throw new DeleteJobException("Error deleting SAP job " + sapJob.getNameAndCount(), ex);
        }
    }

    /**
     * If SAP rejects the start, the error is only logged and the method returns without updating
     * the stored record. Only a JCo failure is thrown.
     */
    private void startSAPJob(SAPConnection conn, SAPExecutableJob sapJob) throws Exception {

        try {
            // Build and call the job start function.
            JCoFunction it = SAPFunctionUtility.getFunctionJobStart(sapJob, conn.getExternalUserName(), conn);
            conn.executeMiddleFunction(it);

            // Process the resulting return value.
            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(it);
            if (returnMessage.isError()) {
                String error = "SAP Error " + returnMessage.getFullReturnMessage() + ".  " + sapJob.getNameAndCount() + " was not started.";
                logger.error(error);
                return;
            }

            // Log start action was successful.
            String message = "Successfully started SAP Job " + sapJob.getNameAndCount() + " " + SAPFunctionUtility.getStartString(sapJob.isStartImmediately()) + " on SAP System " + conn.getSapSystemDefinitionName();
            logger.debug(message);

        } catch (JCoException ex) {
            String errorMessage = "Error starting intercepted SAP Job " + sapJob.getNameAndCount() + ".  " + ex.getMessage();
            logger.error(errorMessage);
            throw new Exception(errorMessage, ex);
        }

        // Give the SAP system a chance to finish processing the update.
        Thread.sleep(500);
        
        // Update the SAP job in Automate Schedule to reflect the start action.
        try {
            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());
            selectParams.setAllStatuses(true);
            SAPJobProxy sapJobProxy = getSAPJob(conn, sapJob, selectParams, SAPJobSelection.ALL);
            getSAPJobsDM().update(sapJobProxy);
            logger.debug("Successfully updated Automate Schedule record for SAP job " + sapJobProxy.getNameAndCount() + ".");
        } catch (Exception ex) {
            logger.warn("Error updating Automate Schedule record for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName());
        }
    }

    /**
     * Reads one job with any status and throws unless exactly one row is returned.
     */
    private SAPJobSimple getSAPJob(SAPConnection conn, SAPJobProxy sapJob, SAPJobSelectParameters selectParams, SAPJobSelection selection) throws Exception {

        SAPJobSimple sapJobUpdated;

        // Execute the job select function.
        JCoFunction getBAPIJobSelect = SAPFunctionUtility.getFunctionJobSelect(conn, selection, selectParams);
        conn.executeMiddleFunction(getBAPIJobSelect);

        // Validate the result.
        SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(getBAPIJobSelect);
        if (returnMessage.isError()) {
            logger.warn("Error executing " + getBAPIJobSelect.getName() + ".  SAP Error " + returnMessage.getFullReturnMessage());
            logger.warn("Error getting updated record for SAP Job " + sapJob.getNameAndCount() + " with JobSelectParameters " + selectParams + ".");
            throw new Exception("Error getting updated record for SAP Job " + sapJob.getNameAndCount() + " with JobSelectParameters " + selectParams + ". " + returnMessage.getFullReturnMessage());
        }

        // Exactly one job is expected here; anything else is an error.
        JCoTable jobHead = getBAPIJobSelect.getTableParameterList().getTable("JOB_HEAD");
        int jobHeadSize = jobHead.getNumRows();
        // Zero rows means the job could not be found. More than one row means the name and count
        // did not identify a single job.
        if (jobHeadSize == 0 || jobHeadSize > 1) {
            String errorMessage = "Found " + jobHeadSize + " job(s) polling for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName();
            logger.error(errorMessage);
            logger.error("Error polling SAP Job " + sapJob.getNameAndCount() + ". " + errorMessage);
            throw new Exception("Error polling SAP Job " + sapJob.getNameAndCount() + ". " + errorMessage);
        }

        // Create a SAP Job object based on the resulting row from the jobHead container.
        jobHead.setRow(0);
        TimeZone sapSystemTimeZone = conn.getTimeZone();
        sapJobUpdated = getSAPJobFromRowJobHead(jobHead, conn.getSapSystemDefinitionID(), sapSystemTimeZone);        

        return sapJobUpdated;
    }

    /**
     * Cancels the job on SAP, reads back its status, stores it, and then throws any recorded
     * EndJobException.
     */
    private void terminateSAPJob(SAPJobProxy sapJob, SAPConnection conn) throws JCoException, EndJobException {

        // Instantiate the function to call.
        JCoFunction it = SAPFunctionUtility.getFunctionJobAbort(conn, sapJob);

        // Call the function and check return value.
        conn.executeMiddleFunction(it);
        SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(it);
        EndJobException endJobException = null;
        if (returnMessage.isError()) {
            String error = "Error terminating SAP job " + sapJob.getNameAndCount() + ". " + returnMessage.getFullReturnMessage();
            EndJobException.Reason reason = EndJobException.Reason.OTHER;

            // Revise the reason if we can.
            if (returnMessage.getReturnID().equals("XM")) {

                // Only messages of class XM are mapped. For that class, number 49 means the job
                // does not exist and 55 means the job is not active.
                switch(returnMessage.getReturnNumber()) {

                    case 49:
                        reason = EndJobException.Reason.JOB_DOES_NOT_EXIST;
                        logger.info("Unable to cancel the SAP Job " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName() + ".  The job does not exist.");
                        break;

                    case 55:
                        reason = EndJobException.Reason.JOB_NOT_ACTIVE;
                        break;

                    default:
                        logger.warn("Unhandled SAP Message Number " + returnMessage.getReturnNumber() + " for XM message.");
                        break;
                }
            }

            endJobException = new EndJobException(error, reason);

            // Delete the job from Automate Schedule if it doesn't exist on the SAP system.
            if (reason.equals(EndJobException.Reason.JOB_DOES_NOT_EXIST)) {
                try {
                    boolean deleteSuccessful = getSAPJobsDM().delete(sapJob);
                    if (deleteSuccessful) {
                        logger.info("Successfully deleted Automate Schedule record for non-existant SAP job " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName());
                    }
                } catch (Exception ex) {
                    logger.error("Error deleting Automate Schedule record for SAP job " + sapJob.getNameAndCount(), ex);
                }

                // Errors while deleting the record were logged above, so this exception is still
                // thrown even if the delete failed.
                throw endJobException;
            }

        } else {
            logger.debug("Successfully canceled SAP job " + sapJob.getNameAndCount() + ".");
        }

        // Give the abort a chance to do its work before we poll.
        try {
            SAPJobSelectParameters selectParams = new SAPJobSelectParameters(sapJob.getJobName(), sapJob.getJobCount());
            selectParams.setAllStatuses(true);
            // The pause gives the abort time to take effect before the status is read, so the
            // stored status reflects the cancellation.
            Thread.sleep(500);
            SAPJobSimple sapJobUpdated = getSAPJob(conn, sapJob, selectParams, SAPJobSelection.ALL);
            logger.trace(sapJobUpdated.getNameAndCount() + " status = " + sapJobUpdated.getJobStatus());
            HashMap<String, SAPJobProxy> sapJobsToUpdate = new HashMap<String, SAPJobProxy>();
            sapJobsToUpdate.put(sapJobUpdated.getNameAndCount(), sapJobUpdated);
            // The refreshed job is wrapped in a map only so that it can use the collection form of
            // update.
            getSAPJobsDM().update(sapJobsToUpdate.values());
            logger.debug("Successfully updated Automate Schedule record for SAP job " + sapJobUpdated.getNameAndCount() + " to status " + sapJobUpdated.getJobStatus());
        } catch (Exception ex) {
            logger.warn("Error updating Automate Schedule record for " + sapJob.getNameAndCount() + " on SAP System " + conn.getSapSystemDefinitionName(), ex);
        }

        // Throw the EndJobException if there is one.
        if (endJobException != null) {
            logger.debug(endJobException);
            throw endJobException;
        }
    }
}
