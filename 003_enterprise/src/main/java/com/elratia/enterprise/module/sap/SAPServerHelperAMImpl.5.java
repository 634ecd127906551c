package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.DeleteJobException;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.sap.SAPABAPProgram;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelectParameters;
import com.elratia.enterprise.core.busobj.sap.SAPJobSelection;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.busobj.sap.SAPOutputDevice;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPXBPVersion;
import com.elratia.enterprise.core.busobj.sap.actions.SAPPollJobsEvent;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobMonitorAM;
import com.elratia.enterprise.core.dm.sap.SAPJobsDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider
        implements SAPServerHelperAM {

    private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

    private SAPJobsDM sapJobsDM;
    private AgentPeer peer;

    private SAPJobCollectorRunner sapJobCollectorRunner;
    private SAPJobRemoverRunner sapJobRemoverRunner;
    private SAPInterceptedJobMonitorAM sapInterceptedJobMonitorAM;

    @Override
    public int getABAPReportCount(String externalUsername, long sapSystemDefinitionId, String reportPattern) throws ResourceUnavailableException {

        int reportCount = 0;
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);
        try {
            startSAPXMISession(sapConnection);
            String username = sapConnection.getExternalUserName();
            // A caller-supplied user overrides the connection's configured external user; null
            // keeps the configured one.
            if (externalUsername != null) {
                username = externalUsername;
            }
            JCoFunction f = getABAPReportSelectFunction(sapConnection, reportPattern, username, 0);
            sapConnection.execute(f);
            JCoTable reports = f.getTableParameterList().getTable("REPORTS");
            reportCount = reports.getNumRows();

        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining count of ABAP Reports from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            // The XMI session is always ended, even after an error, so a failed call leaves no
            // session open.
            endSAPXMISession(sapConnection);
        }
        return reportCount;
    }

    @Override
    public SAPABAPProgram[] getABAPReports(String externalUsername, long sapSystemDefinitionId, String reportPattern, int maxAbapReportToBeReturned) throws ResourceUnavailableException {

        logger.debug("Received request for ABAP Reports.");

        // Starts as an empty array and is replaced only once the search succeeds.
        SAPABAPProgram[] reports = new SAPABAPProgram[0];

        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);
        try {
            startSAPXMISession(sapConnection);
            String username = sapConnection.getExternalUserName();
            // Same override rule as getABAPReportCount: null keeps the connection's external user.
            if (externalUsername != null) {
                username = externalUsername;
            }
            JCoFunction f = getABAPReportSelectFunction(sapConnection, reportPattern, username, maxAbapReportToBeReturned);
            sapConnection.execute(f);
            JCoTable reportTable = f.getTableParameterList().getTable("REPORTS");
            int rows = reportTable.getNumRows();
            logger.debug("BAPI_XBP_REPORT_SEARCH(REPORT:" + reportPattern + ", COUNT:" + maxAbapReportToBeReturned + ") returned "
                    + rows + " ABAP Reports on SAP System " + sapConnection.getSapSystemDefinitionName());
            reports = new SAPABAPProgram[rows];
            // JCoTable is cursor based, so setRow must come before each row's fields are read.
            for (int i = 0; i < rows; i++) {
                reportTable.setRow(i);
                String name = reportTable.getString("NAME");
                String desc = reportTable.getString("TEXT");
                SAPABAPProgram r = new SAPABAPProgram(name, desc);
                reports[i] = r;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining ABAP Reports from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return reports;
    }

    private JCoFunction getABAPReportSelectFunction(SAPConnection sapConnection, String reportPattern, String externalUsername, int maxReportCount)
            throws JCoException {
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_REPORT_SEARCH");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_REPORT_SEARCH not found in SAP.");
        }

        // An empty pattern leaves REPORT unset, so the search is not limited by name; a null
        // pattern throws here.
        if (reportPattern.length() > 0) {
            f.getImportParameterList().setValue("REPORT", reportPattern);
        }
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUsername);

        // Zero or less leaves COUNT unset, so SAP's default applies; getABAPReportCount passes 0
        // so the count is not capped by this method.
        if (maxReportCount > 0) {
            f.getImportParameterList().setValue("COUNT", maxReportCount);
        }

        logger.debug("BAPI_XBP_REPORT_SEARCH function REPORT:" + f.getImportParameterList().getValue("REPORT") + " COUNT:" + f.getImportParameterList().getValue("COUNT"));
        return f;
    }

    private JCoFunction getJobChildrenGetFunction(SAPConnection sapConnection, String jobCount, String jobName, String externalUsername)
            throws JCoException {
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_JOB_CHILDREN_GET");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_JOB_CHILDREN_GET not found in SAP.");
        }

        f.getImportParameterList().setValue("JOBCOUNT", jobCount);
        f.getImportParameterList().setValue("JOBNAME", jobName);
        // Passes SELECTION "AL" to BAPI_XBP_JOB_CHILDREN_GET.
        f.getImportParameterList().setValue("SELECTION", "AL");
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", externalUsername);
        return f;
    }

    @Override
    public void copySAPJob(String externalUser, long sapSystemDefinitionID,
            String jobName, String jobCount, String copyToJobName)
            throws Exception {
        SAPJobSimple job = new SAPJobSimple(jobName, jobCount);
        SAPConnection sapConnection = getSAPConnection(getSAPSystemDefinition(sapSystemDefinitionID));
        String acionDescription = "SAP job " + job.getNameAndCount() + " to " + copyToJobName + " on SAP system " + sapConnection.getSapSystemDefinitionName() + ".";
        logger.debug("About to copy " + acionDescription);
        try {
            startSAPXMISession(sapConnection);
            // Passes step number 1 to BAPI_XBP_JOB_COPY.
            JCoFunction f = getCopyJobFunction(sapConnection, job, copyToJobName, 1);
            // Errors come back in the function's return message rather than as exceptions, so the
            // message is checked right after.
            sapConnection.executeMiddleFunction(f);
            SAPReturnMessage rmsg = SAPFunctionUtility.getSAPReturnMessage(f);
            if (rmsg.isError()) {
                String error = "Error copying " + acionDescription + " " + rmsg.getFullReturnMessage();
                logger.error(error);
                throw new Exception(error);
            }
            // TARGET_JOBCOUNT identifies the new copy; together with copyToJobName it is the key
            // used to read the job back.
            String newJobCount = f.getExportParameterList().getString("TARGET_JOBCOUNT");
            logger.debug("SAP Job " + job.getNameAndCount() + " copied to " + copyToJobName + "(" + newJobCount + ")." );
            SAPJobProxy copiedJobProxy = new SAPJobProxy(copyToJobName, newJobCount);
            SAPJobSelectParameters jobParms = new SAPJobSelectParameters(copyToJobName, newJobCount);
            // SCHEDUL and PRELIM are both set so the read-back finds the copy whether SAP left it
            // scheduled or preliminary.
            jobParms.setField(SAPJobSelectParameters.JobSelectField.SCHEDUL, "X");
            jobParms.setField(SAPJobSelectParameters.JobSelectField.PRELIM, "X");
            // NO_GENERAL_CONFIRM keeps this read from confirming jobs generally; the copy is
            // confirmed on its own after being saved.
            SAPJobSimple newJob = getSAPJob(sapConnection, copiedJobProxy, jobParms, SAPJobSelection.NO_GENERAL_CONFIRM);
            // The copy is saved locally before it is confirmed in SAP.
            getSAPJobsDM().save(newJob);
            confirmCollectedJob(sapConnection, newJob);
            logger.debug("Successfully copied, polled, confirmed and saved newly copied SAP Job " + copyToJobName + "(" + newJobCount + ")."  );
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    /**
     * Looked up on first use and cached; getManagerOrFail throws if the manager is not registered.
     */
    private SAPInterceptedJobMonitorAM getSAPInterceptedJobMonitorAM() throws ResourceUnavailableException {
        if (sapInterceptedJobMonitorAM == null) {
            sapInterceptedJobMonitorAM = (SAPInterceptedJobMonitorAM) ManagerRegistry
                    .getManagerOrFail("ENTERPRISE.SAPInterceptedJobMonitorAM");
        }
        return sapInterceptedJobMonitorAM;
    }

    private JCoFunction getCopyJobFunction(SAPConnection sapConnection,
            SAPJobSimple sourceJob, String targetJobName, int stepNumber) throws JCoException {
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_JOB_COPY");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_JOB_COPY not found in SAP.");
        }
        f.getImportParameterList().setValue("SOURCE_JOBCOUNT", sourceJob.getJobCount());
        f.getImportParameterList().setValue("SOURCE_JOBNAME", sourceJob.getJobName());
        f.getImportParameterList().setValue("TARGET_JOBNAME", targetJobName);
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());
        f.getImportParameterList().setValue("STEP_NUMBER", stepNumber);
        return f;
    }

    @Override
    public String[] getSAPABAPVariants(long sapSystemDefinitionId, String progName) throws ResourceUnavailableException {
        String[] abapVariants = new String[0];
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionId);

        try {
            startSAPXMISession(sapConnection);
            JCoFunction f = getVariantInfoGetFunction(sapConnection, progName);
            sapConnection.execute(f);
            JCoTable variantsTable = f.getTableParameterList().getTable("ABAP_VARIANT_TABLE");
            int rows = variantsTable.getNumRows();
            logger.debug("Found " + rows + " variants for  ABAP Program '" + progName + "' jobs on SAP System " + sapConnection.getSapSystemDefinitionName());
            abapVariants = new String[rows];
            for (int i = 0; i < rows; i++) {
                variantsTable.setRow(i);
                String vName = variantsTable.getString("VARIANT");
                abapVariants[i] = vName;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining Variants for ABAP Program "
                    + progName + " from SAP System Definition ID " + sapSystemDefinitionId, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return abapVariants;
    }

    private JCoFunction getVariantInfoGetFunction(SAPConnection sapConnection, String progName) throws JCoException {
        JCoFunction f = sapConnection.getFunction("BAPI_XBP_VARIANT_INFO_GET");

        if (f == null) {
            throw new RuntimeException("BAPI_XBP_VARIANT_INFO_GET not found in SAP.");
        }

        f.getImportParameterList().setValue("ABAP_PROGRAM_NAME", progName);
        f.getImportParameterList().setValue("EXTERNAL_USER_NAME", sapConnection.getExternalUserName());
        // Passes VARIANT_SELECT_OPTION "A" to BAPI_XBP_VARIANT_INFO_GET.
        f.getImportParameterList().setValue("VARIANT_SELECT_OPTION", "A");
        return f;

    }

    @Override
    public SAPOutputDevice[] getSAPOutputDevices(String externalUser, long sapSystemDefinitionID, String outputDeviceShortNamePattern,
            String outputDeviceLongNamePattern) throws ResourceUnavailableException {
        SAPOutputDevice[] outDevs = new SAPOutputDevice[0];
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionID);

        try {
            startSAPXMISession(sapConnection);
            JCoFunction f = SAPFunctionUtility.getFunctionOutputDeviceSearch(sapConnection, 
                    outputDeviceShortNamePattern, outputDeviceLongNamePattern, externalUser);
            sapConnection.executeMiddleFunction(f);
            JCoTable outputDeviceTable = null;

            // XBP 3.0 returns devices in OUTPUT_DEVICES_LONG with different columns; earlier
            // versions use OUTPUT_DEVICES.
            if (sapConnection.getXBPVersion().equals(SAPXBPVersion.XBP_30)) {
                logger.debug("Using XBP 3.0 version of BAPI_XBP_OUTPUT_DEVICE_SEARCH");
                outputDeviceTable = f.getTableParameterList().getTable("OUTPUT_DEVICES_LONG");
            } else {
                outputDeviceTable = f.getTableParameterList().getTable("OUTPUT_DEVICES");
            }
            int rows = outputDeviceTable.getNumRows();
            logger.debug("Found " + rows + " output device(s) for search strings short:'" + outputDeviceShortNamePattern + 
                    "' and long:'" + outputDeviceLongNamePattern + "' on SAP System " +
                    sapConnection.getSapSystemDefinitionName());
            outDevs = new SAPOutputDevice[rows];
            for (int i = 0; i < rows; i++) {
                outputDeviceTable.setRow(i);
                // Fields a version does not supply stay empty strings, and locked stays false, so
                // the SAPOutputDevice constructor never gets nulls from here.
                String shortName = "";
                String longName = "";
                String deviceType = "";
                String layout = "";
                String state = "";
                String acessMethod = "";
                String hostPrinter = "";
                boolean locked = false;
                if (sapConnection.getXBPVersion().equals(SAPXBPVersion.XBP_30)) {
                    longName = outputDeviceTable.getString("DEVICELONG");
                    shortName = outputDeviceTable.getString("DEVICESHORT");
                    deviceType = outputDeviceTable.getString("DEVICETYPE");
                    acessMethod = outputDeviceTable.getString("ACCESSMETHOD");
                    hostPrinter = outputDeviceTable.getString("HOSTPRINTER");
                    state = outputDeviceTable.getString("STATE_LOCA");
                    // SAP flags a locked device with "X"; any other value reads as unlocked.
                    locked = outputDeviceTable.getString("DEVICELOCKED").equals("X");
                } else {
                    shortName = outputDeviceTable.getString("DEVICE");
                    deviceType = outputDeviceTable.getString("DEVICETYPE");
                    layout = outputDeviceTable.getString("LAYOUT");
                    state = outputDeviceTable.getString("STATE_LOCA");
                }

                SAPOutputDevice outDev = new SAPOutputDevice(longName, shortName, deviceType, acessMethod, layout, hostPrinter, state, locked);
                logger.debug("device[" + i + "] = " + outDev);
                outDevs[i] = outDev;
            }
        } catch (JCoException jce) {
            throw new ResourceUnavailableException("Error obtaining Output Devices from SAP System Definition ID " + sapSystemDefinitionID, jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
        return outDevs;
    }

    @Override
    public void deleteInterceptedSAPJob(String externalUser, long sapSystemDefinitionId, String jobName, String jobCount) throws Exception {
        // SAP job and local record go first; the intercepted-job entry is removed only if that did
        // not throw.
        deleteSAPJob(externalUser, sapSystemDefinitionId, jobName, jobCount);
        getSAPInterceptedJobMonitorAM().deleteInterceptedJob(sapSystemDefinitionId, jobName, jobCount);
    }

    @Override
    public void notifyInterceptedJobScheduler() {
        try {
            getSAPInterceptedJobMonitorAM().notifyOfScheduleChange();
        } catch (ResourceUnavailableException e) {
            logger.error("Error notifying Intercepted Job Scheduler of schedule change.", e);
        }
    }

    @Override
    public void notifyOfLicenseChange(boolean enabled) {
        // Only reacts to a change of state, so a repeated notification neither starts a second
        // collector nor stops one that is already stopped.
        if (enabled && !isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is now licensed for SAP.");
            startSAPJobCollector();
            startSAPJobRemover();
        } else if (!enabled && isSAPOn()) {
            logger.debug("Received notification that Automate Schedule is no longer licensed for SAP.");
            stopCollectorProcesses();
        }
    }


    @Override
    public void deleteSAPJob(String externalUser, long sapSystemDefinitionID, String jobName, String jobCount) throws Exception {
        SAPJobProxy job = new SAPJobProxy(jobName, jobCount);
        job.setSapSystemDefinitionID(sapSystemDefinitionID);
        SAPConnection sapConnection = getSAPConnection(sapSystemDefinitionID);
        try {
            startSAPXMISession(sapConnection);
            try {
                deleteSAPJob(sapConnection, job, externalUser);
            } catch (DeleteJobException djex) {
                // A job already missing in SAP is treated as deleted there, so the local record is
                // still removed below.
                if (djex.getReason().equals(DeleteJobException.Reason.JOB_DOES_NOT_EXIST)) {
                    logger.info("Unable to delete the SAP Job " + job.getNameAndCount() +
                            " on SAP System " + sapConnection.getSapSystemDefinitionName() + ".  The job does not exist.");
                    // Log as info and continue on
                } else {
                    logger.error(djex);
                    // A JCoException cause is rethrown unwrapped so the outer catch can tell
                    // communication failures apart from other SAP errors.
                    if (djex.getCause() != null && djex.getCause() instanceof JCoException) {
                        throw (JCoException)djex.getCause();
                    } else {
                        throw new ResourceUnavailableException("Error deleting SAP job " + job.getNameAndCount(), djex);
                    }
                }
            }
            // Runs only after SAP-side deletion succeeded or the job was absent; any other failure
            // skips it and keeps the local record.
            getSAPJobsDM().delete(job);
            logger.debug("The Automate Schedule record for SAP Job " + job.getNameAndCount() +
                    " on SAP System " + sapConnection.getSapSystemDefinitionName() + " was deleted.");
        } catch (JCoException jce) {
            logger.error("Error deleting SAP job " + job.getNameAndCount(), jce);
            // Communication failures get a message naming the system; all other SAP errors point
            // to the diagnostic log.
            if (jce.getGroup() == JCoException.JCO_ERROR_COMMUNICATION) {
                throw new ResourceUnavailableException("Error connecting to SAP System " +
                        sapConnection.getSapSystemDefinitionName() + ".", jce);
            }
            throw new ResourceUnavailableException("See Server Diagnostic Log.", jce);
        } catch (DataException e) {
            throw new ResourceUnavailableException("Error deleting SAP job " + job.getNameAndCount() + " from the Automate Schedule table.", e);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void deleteSAPSystemDefinition(String externalUser, long sapSystemDefinitionID) throws ResourceUnavailableException {
        // Starts empty and falls back to "ID <n>" when the definition cannot be read, so deletion
        // still proceeds for a definition that is already gone or unreadable; the name is only
        // used in messages.
        String sapSystemName = "";
        try {
            sapSystemName = getSAPSystemDefinition(sapSystemDefinitionID).getName();
        } catch (Exception e) {
            logger.warn("Unable to obtain SAP System Definition for ID " + sapSystemDefinitionID + ".  Using ID.");
            sapSystemName = "ID " + sapSystemDefinitionID;
        }

        // The runners are null until the collector and remover are started, so each is checked
        // before use.
        if (sapJobRemoverRunner != null) {
            sapJobRemoverRunner.stopPollingForSystem(sapSystemDefinitionID);
        }
        if (sapJobCollectorRunner != null) {
            sapJobCollectorRunner.stopPollingForSystem(sapSystemDefinitionID);
            // Busy-waits in 5-second steps until the collector confirms it has stopped polling
            // this system, so deleteAll below cannot race a poll that would re-insert jobs. An
            // interrupt is logged and the loop keeps waiting, so this call only returns once
            // polling has ended.
            while (sapJobCollectorRunner.isPollingThisSystem(sapSystemDefinitionID)) {
                try {
                    logger.debug("Waiting on polling to stop for SAP System " + sapSystemName + " before deleting jobs.");
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    logger.warn("Sleep thread was interrupted in deleteSAPJobs.", e);
                }
            }
        }

        // Intercepted-job polling is stopped as well, so no monitor reintroduces jobs for this
        // system after the bulk delete.
        getSAPInterceptedJobMonitorAM().stopPollingForSystem(sapSystemDefinitionID);

        try {
            // The deleted row count goes into the schedule log entry together with the system name
            // and the requesting user.
            int numberDeleted = getSAPJobsDM().deleteAll(sapSystemDefinitionID);
            String[] rosettaArgs = {String.valueOf(numberDeleted), sapSystemName, externalUser};
            ScheduleLogEntry le = RosettaMsg.SAP_JOBS_DELETED.newLogEntry(rosettaArgs);
            ScheduleLogger.write(le);
            logger.debug(le.getMessageText());

        } catch (DataException e) {
            throw new ResourceUnavailableException("Error deleting SAP jobs for SAP System Definition " + sapSystemName, e);
        }
    }

    /**
     * Looked up lazily from the agent server the peer is connected to, then cached.
     */
    private SAPJobsDM getSAPJobsDM() {
        if (sapJobsDM == null) {
            sapJobsDM = (SAPJobsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPJobsDM");
        }
        return sapJobsDM;
    }

    @Override
    public void cancelSAPJob(String externalUser, long sapSystemDefinitionID, String jobName, String jobCount) throws EndJobException {
        SAPJobProxy job = new SAPJobProxy(jobName, jobCount);
        job.setSapSystemDefinitionID(sapSystemDefinitionID);
        // Left null until the lookup succeeds, so the finally block also runs when
        // getSAPConnection fails.
        SAPConnection sapConnection = null;

        try {
            sapConnection = getSAPConnection(sapSystemDefinitionID);
            startSAPXMISession(sapConnection);
            // Lookup failures and SAP errors are both rethrown as EndJobException, the only
            // checked type this method declares.
            terminateSAPJob(job, sapConnection);
        } catch (ResourceUnavailableException e) {
            throw new EndJobException("Error ending SAP Job " + job.getNameAndCount(), e);
        } catch (JCoException jce) {
            throw new EndJobException("Error ending SAP Job " + job.getNameAndCount(), jce);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void runSAPJob(String externalUser, long sapSystemDefinitionID, String sapJobName, String sapJobCount, boolean runExternallyToo)
            throws ResourceUnavailableException {
        SAPConnection sapConnection = null;
        try {
            sapConnection = getSAPConnection(sapSystemDefinitionID);
            startSAPXMISession(sapConnection);
            startSAPJob(sapConnection, new SAPExecutableJob(sapSystemDefinitionID, sapJobName, sapJobCount, runExternallyToo));
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error starting SAP Job " + sapJobName + "(" + sapJobCount + ")", e);
        } finally {
            endSAPXMISession(sapConnection);
        }
    }

    @Override
    public void pollJobsInfoUpdate(SAPPollJobsEvent event) {
        logger.debug("Received notification of changes to the poll jobs settings for SAP System Definition ID " +
                event.getSAPSystemDefinitionID());
        try {
            SAPSystemDefinition sysdef = getSAPSystemDefinitionsDM().get(event.getSAPSystemDefinitionID());
            String[] rosettaArgs = {sysdef.getName(), String.valueOf(sysdef.getPollJobIntervalInMinutes())};
            // Polling off stops both the collector and the remover. Polling on resets both with
            // the current interval, which also picks up interval changes.
            if (!sysdef.isPollJobs()) {
                sapJobCollectorRunner.stopPollingForSystem(sysdef.getOID());
                sapJobRemoverRunner.stopPollingForSystem(sysdef.getOID());
                ScheduleLogEntry le = RosettaMsg.SAP_POLLING_DISABLED.newLogEntry(rosettaArgs);
                ScheduleLogger.write(le);
                logger.info(le.getMessageText());
            } else {
                sapJobCollectorRunner.resetPollingForSystem(sysdef.getOID(), sysdef.getName(), sysdef.getPollJobIntervalSeconds());
                sapJobRemoverRunner.resetPollingForSystem(sysdef.getOID(), sysdef.getName(), sysdef.getPollJobIntervalSeconds());
                ScheduleLogEntry le = RosettaMsg.SAP_POLLING_ENABLED.newLogEntry(rosettaArgs);
                ScheduleLogger.write(le);
                logger.info(le.getMessageText());
            }
        } catch (Exception e) {
            logger.error("Error updating SAP Job Collector for changes to SAP System Definition ID " + event.getSAPSystemDefinitionID(), e);
        }
    }

}
