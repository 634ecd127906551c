/*
 * Declares a manager contract for SAP work: copying, deleting, cancelling, running and creating
 * jobs; reading reports, variants, output devices, logs, spools, child jobs and process chains;
 * editing intercept criteria and profiles; validating connections; processing event history;
 * expanding commands; and reporting license state. Most calls name their target by an sapAppServer
 * string and a long systemDefinitionID. Most methods declare ResourceUnavailableException, but
 * several declare broad Exception, EndJobException or SAPJobNotFoundException, so callers must
 * check each signature.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.sap.SAPABAPProgram;
import com.elratia.enterprise.core.busobj.sap.SAPChildJob;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobNotFoundException;
import com.elratia.enterprise.core.busobj.sap.SAPJobSpoolRequest;
import com.elratia.enterprise.core.busobj.sap.SAPOutputDevice;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.elratia.enterprise.core.busobj.sap.actions.SAPPollJobsEvent;

import java.util.Map;

public interface SAPServerHelperAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.SAPServerHelperAM";

    /**
     * This is a compile-time constant, so its value is inlined into every class that reads it;
     * changing it means recompiling those classes.
     */
    public static final int CONFIRM_GROUP_SIZE = 5000;

    /**
     * Has the same signature as SAPCommandHelperAM.terminateCommand, so one class implementing
     * both interfaces can satisfy them with a single method.
     */
    public void terminateCommand(long commandID);

    public void copySAPJob(String sapAppServer, long systemDefinitionID, String origJobName, String jobCount, String newJobName) throws Exception;

    public void deleteSAPJob(String sapAppServer, long systemDefinitionID, String jobName, String jobCount) throws Exception;

    public void deleteInterceptedSAPJob(String sapAppServer, long systemDefinitionID, String jobName, String jobCount) throws Exception;

    /**
     * Declares only EndJobException, not ResourceUnavailableException, so resource failures cannot
     * surface here as that checked type.
     */
    public void cancelSAPJob(String sapAppServer, long systemDefinitionID, String jobName, String jobCount) throws EndJobException;

    public void runSAPJob(String sapAppServer, long systemDefinitionID, String jobName, String jobCount, boolean isRerun) throws ResourceUnavailableException;

    /**
     * Unlike most methods here, takes no sapAppServer argument.
     */
    public String[] getSAPABAPVariants(long systemDefinitionID, String abapReportName) throws ResourceUnavailableException;

    /**
     * Shares its sapAppServer, systemDefinitionID and jobName arguments with getABAPReports, which
     * adds an int startingPosition.
     */
    public int getABAPReportCount(String sapAppServer, long systemDefinitionID, String jobName) throws ResourceUnavailableException;

    public SAPABAPProgram[] getABAPReports(String sapAppServer, long systemDefinitionID, String jobName, int startingPosition)
            throws ResourceUnavailableException;

    public SAPOutputDevice[] getSAPOutputDevices(String sapAppServer, long systemDefinitionID, String jobName, String jobCount)
            throws ResourceUnavailableException;

    public void appendSAPCriteria(String sapAppServer, long systemDefinitionID, SAPInterceptCriteria criteria) throws ResourceUnavailableException;

    public int createSAPCriterionProfile(String sapAppServer, long systemDefinitionID, SAPProfileTypeSelection profileType, int activeProfileID,
            String profileName) throws ResourceUnavailableException;

    public void replaceSAPCriteriaTable(String sapAppServer, long systemDefinitionID, String criteriaTable) throws ResourceUnavailableException;

    public void replaceSAPCriterionProfile(String sapAppServer, long systemDefinitionID, SAPProfileTypeSelection profileType, int activeProfileID,
            String criteriaTable) throws ResourceUnavailableException;

    public String getSAPCriteriaTable(long systemDefinitionID) throws ResourceUnavailableException;

    /**
     * Here systemDefinitionID comes before sapAppServer, the reverse of most methods; because the
     * types differ, swapping them is a compile error.
     */
    public String getSAPProcessChains(long systemDefinitionID, String sapAppServer) throws ResourceUnavailableException;

    /**
     * This overload adds useOldJSON; both overloads return their result as a String.
     */
    public String getSAPProcessChains(long systemDefinitionID, String sapAppServer, boolean useOldJSON) throws ResourceUnavailableException;

    public String getSAPEventHistoryCriterionProfiles(String sapAppServer, long systemDefinitionID) throws ResourceUnavailableException;

    public String getSAPInterceptCriterionProfiles(String sapAppServer, long systemDefinitionID) throws ResourceUnavailableException;

    public String getSAPInterceptCriteriaJSON(String sapAppServer, long systemDefinitionID, int profileID) throws ResourceUnavailableException;

    /**
     * Besides ResourceUnavailableException, declares SAPJobNotFoundException, which callers must
     * handle separately.
     */
    public String getSAPJobLog(String sapAppServer, long systemDefinitionID, String jobName, String jobCount) throws SAPJobNotFoundException, ResourceUnavailableException;

    public SAPJobSpoolRequest[] getSAPJobSpoolRequests(String sapAppServer, long systemDefinitionID, String jobName, String jobCount)
            throws ResourceUnavailableException;

    /**
     * Takes the parent as an SAPJob object rather than as jobName and jobCount strings.
     */
    public SAPChildJob[] getSAPChildJobs(String sapAppServer, long systemDefinitionID, SAPJob job) throws ResourceUnavailableException;

    public void stopCollectorProcesses();

    public void pollJobsInfoUpdate(SAPPollJobsEvent event);

    public String getSAPXBPVersions(String sapAppServer, long systemDefinitionID) throws ResourceUnavailableException;

    public void createSAPJob(String sapAppServer, long systemDefinitionID, String scheduledJobName) throws ResourceUnavailableException;

    public void deleteSAPSystemDefinition(String sapAppServer, long systemDefinitionID) throws ResourceUnavailableException;

    /**
     * Takes the connection details, including the password, as separate Strings and returns an
     * int; declares plain Exception.
     */
    public int validateSAPConnection(String saprfcIni, String saprouterIni, String sapRouter, String host, String systemNumber,
            String client, String user, String password, String language, String systemID) throws Exception;

    /**
     * This variant takes messageServer and group in place of host and systemNumber.
     */
    public int validateSAPConnectionLB(String saprfcIni, String saprouterIni, String sapRouter, String client, String user,
            String password, String language, String messageServer, String group, String systemID) throws Exception;

    /**
     * Combines the argument sets of both validate methods and adds an SAPConnectionType.
     */
    public String getSAPInterceptCriteriaTable(SAPConnectionType connectionType, String saprfcIni, String saprouterIni, String sapRouter, String host,
            String systemNumber, String client, String user, String password, String language, String messageServer, String group, String sapSystemID)
            throws Exception;

    public void processSAPEventHistoryRecords(long systemDefinitionID) throws ResourceUnavailableException;

    /**
     * Returns the same SAPJobSpoolRequest[] type as getSAPJobSpoolRequests but declares plain
     * Exception instead.
     */
    public SAPJobSpoolRequest[] getSapJobSpoolNumber(String sapAppServer, long systemDefinitionID, String jobName, String jobCount) throws Exception;

    /**
     * Addresses a spool by an int spoolNumber rather than by job name and job count.
     */
    public String getSAPJobSingleSpool(String sapAppServer, long systemDefinitionID, int spoolNumber, boolean includeContent) throws Exception;

    public SAPExecutable getSAPExecutableFromCommand(CommandSetCommand cmd, Map<String, String> varValues, boolean squishBlanks)
            throws ResourceUnavailableException;

    public SAPExecutableJob getSAPExecutableJob(String sapAppServer, long systemDefinitionID, String interceptedJobName, String interceptedJobCount) throws ResourceUnavailableException;

    public void notifyInterceptedJobScheduler();

    /**
     * Declares no checked exceptions; takes and returns CommandSetCommand arrays, along with an
     * environment id and an includeInactive flag.
     */
    public CommandSetCommand[] getExpandedCSCArray(JobHistory jobHistory, CommandSetCommand[] inCmds, long envID, boolean includeInactive);

    /**
     * Has the same signature as in SAPInterceptedJobMonitorAM and SAPSLDRegistrarAM, so one
     * implementing class can satisfy all three with a single method.
     */
    public void notifyOfLicenseChange(boolean licensed);

    public boolean isLicensedForSAP();

}
