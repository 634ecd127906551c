package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.busobj.traps.SAPEventSNMPTrap;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.dm.sap.SAPEventHistoryDM;
import com.elratia.enterprise.core.dm.sap.SAPEventMonitorDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Implements the server-side SAP helper over connections supplied by SAPConnectionProvider: XBP
 * version lookup, criterion profile creation, connection tests and matching of SAP event history
 * against event monitors.
 */
public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {

    private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);
    private AgentPeer peer;
    private SAPEventHistoryDM sapEventHistoryDM;

    private EnterpriseEmailAM enterpriseEmailAM;
    private EnterpriseSNMPTrapAM enterpriseSNMPTrapAM;

    @Override
    public String getSAPXBPVersions(String server, long sapSystemDefID)
            throws ResourceUnavailableException {
        // The result is built by hand in the form [{"version"=>"3.0"},{"version"=>"2.0"}]. If a
        // JCoException occurs it is only logged, and the caller receives whatever was collected so
        // far, which is "[]" when nothing was read.
        String result = "[";
        SAPConnection sapConn = this.getSAPConnection(sapSystemDefID);
        ArrayList<String> vList = new ArrayList<String>();

        try {
            JCoFunction func = SAPFunctionUtility.getFunctionSXMIVersionsGet(sapConn);
            sapConn.execute(func);

            JCoTable versions = func.getTableParameterList().getTable("VERSIONS");
            int rows = versions.getNumRows();
            logger.debug("VERSIONS contains " + versions.getNumRows() + " row(s).");
            // This exception is not a JCoException, so the catch below does not handle it and it
            // reaches the caller. A system with no XBP rows therefore fails rather than returning
            // "[]".
            if (rows == 0) {
                throw new ResourceUnavailableException("XBP not found on SAP System "
                        + sapConn.getJCoDestination().getApplicationServerHost());
            }

            for (int i = 0; i < rows; i++) {
                versions.setRow(i);
                String version = versions.getString("VERSION");
                logger.debug("*** XBP Version = " + version);
                vList.add(version);
            }

            // A system that reports only XBP 3.0 is also offered as supporting 2.0.
            if (vList.size() == 1 && vList.contains("3.0")) {
                vList.add("2.0");
            }

            // cnt is a first-entry flag. It stays 0 only before the first element so that no comma
            // is written ahead of it.
            int cnt = 0;
            Iterator<String> iter = vList.iterator();
            while (iter.hasNext()) {

                String version = iter.next();

                // add delimiter for next entry
                if (cnt != 0) {
                    result += ',';
                }

                result += '{';
                result += "\"version\"=>\"" + version + "\"";
                result += '}';

                cnt = 1;
            }

        } catch (JCoException e) {
            logger.error("Error obtaining XBP Versions from SAP System " + sapConn.getSapSystemDefinitionName(), e);
        }

        result += ']';
        return result;
    }

    @Override
    public void createSAPJob(String server, long sapSystemDefID, String name)
            throws ResourceUnavailableException {
        logger.debug("Received request to create SAP job " + name + " on SAP System Definition ID "
                + sapSystemDefID + ".  Note: This code is not complete.");
    }

    @Override
    public int createSAPCriterionProfile(String server, long sapSystemDefID,
            SAPProfileTypeSelection profileType, int processType, String profileDesc)
            throws ResourceUnavailableException {

        // Stays -1 only if no exception is thrown and the export parameter is never read. Every
        // failure path below throws, so callers never get -1 for a failed create.
        int profileNumber = -1;
        String cmProfileXML = SAPFunctionUtility.getCreateCMProfileXML(profileType, processType,
                profileDesc);

        SAPConnection sapConn = this.getSAPConnection(sapSystemDefID);

        try {
            // The XMI session must be open before the profile function runs. The finally block
            // closes it on every path, including the error-message path.
            this.startSAPXMISession(sapConn);

            JCoFunction func = SAPFunctionUtility.getFunctionCMProfileCreate(sapConn, server,
                    cmProfileXML);
            sapConn.execute(func);

            SAPReturnMessage returnMessage = SAPFunctionUtility.getSAPReturnMessage(func);
            // SAP can report a failure through the return message even when execute itself does
            // not throw. That message has to be checked before E_PROFILEID is read.
            if (returnMessage.isError()) {
                String errorMsg = "Error executing " + func.getName() + ".  SAP Error "
                        + returnMessage.getFullReturnMessage();
                logger.error(errorMsg);
                throw new ResourceUnavailableException(errorMsg);
            }

            profileNumber = func.getExportParameterList().getInt("E_PROFILEID");
        } catch (JCoException e) {
            throw new ResourceUnavailableException(
                    "Error creating SAP criterion profile using XML: " + cmProfileXML, e);
        } finally {
            this.endSAPXMISession(sapConn);
        }

        return profileNumber;
    }

    @Override
    public int validateSAPConnection(String server, String applicationServerHost, String systemNumber,
            String r3name, String router, String connectionUser, String connectionPwd,
            String connectionLanguage, String poolSize, String clientNumber) throws Exception {
        // Application-server variant. The message server and logon group are passed as null, and
        // only the host and system number describe the target.
        return validateSAPConnection(SAPConnectionType.CUSTOM_APPLICATION_SERVER, null, null,
                applicationServerHost, systemNumber, r3name, router, connectionUser, connectionPwd,
                connectionLanguage, poolSize, clientNumber);
    }

    @Override
    public int validateSAPConnectionLB(String server, String msgServer, String logonGroup,
            String r3name, String router, String connectionUser, String connectionPwd,
            String connectionLanguage, String poolSize, String clientNumber) throws Exception {
        // Load-balanced variant. The application host and system number are passed as null, and
        // the message server and logon group select the target.
        return validateSAPConnection(SAPConnectionType.GROUP_SERVER_SELECTION, msgServer,
                logonGroup, null, null, r3name, router, connectionUser, connectionPwd,
                connectionLanguage, poolSize, clientNumber);

    }

    /**
     * Validates the specified connection information by attempting to connect to SAP via JCO.
     * 
     * @param connectionType - Custom Application server or Group Server Selection
     * @param msgServer - message server hostname
     * @param logonGroup - of SAP system
     * @param applicationServerHost - custom hostname
     * @param systemNumber - of SAP system
     * @param r3name
     * @param router
     * @param connectionUser
     * @param connectionPassword
     * @param connectionLanguage
     * @param requestedPoolSize
     * @param clientNumber
     * 
     * @return (0) = success / (1) = communication exception / (2) = login exception
     * @throws Exception
     */
    private int validateSAPConnection(SAPConnectionType connectionType, String msgServer,
            String logonGroup, String applicationServerHost, String systemNumber,
            String r3name, String router, String connectionUser, String connectionPassword,
            String connectionLanguage, String requestedPoolSize, String clientNumber)
            throws Exception {

        // Result codes are 0 when the connection opens, 1 on a communication error and 2 on a
        // logon failure. Any other JCo error group is rethrown rather than mapped to a code.
        int result = 0;
        SAPSystemDefinition testDef = new SAPSystemDefinition();

        // The definition and environment are throwaway objects named "test". They exist only to
        // build a destination and are never persisted.
        testDef.setName("test");
        testDef.setConnectionType(connectionType.persistanceCode());

        String server = null;
        // The label in server is used only for logging. The setters chosen must match the
        // connection type, or the destination would lack its host details.
        if (connectionType.equals(SAPConnectionType.GROUP_SERVER_SELECTION)) {
            server = "Message Server(" + msgServer + ") Group(" + logonGroup + ")";
            testDef.setMessageServer(msgServer);
            testDef.setGroupOrServer(logonGroup);
        } else {
            server = applicationServerHost;
            testDef.setAshost(applicationServerHost);
            testDef.setSystemNumber(systemNumber);
        }

        testDef.setR3name(r3name);
        testDef.setRouter(router);
        // The JVM default time zone is used because this test definition has no stored zone.
        testDef.setTimeZoneString(TimeZone.getDefault().getID());

        SAPSystemEnvironment testEnv;
        // An empty or null pool size selects the constructor without a pool size, so the
        // environment's own default applies.
        if (requestedPoolSize != null && requestedPoolSize.length() > 0) {
            testEnv = new SAPSystemEnvironment("test", "testing connection", clientNumber, connectionUser, connectionPassword, connectionLanguage, requestedPoolSize, 0L);
        } else {
            testEnv = new SAPSystemEnvironment("test", "testing connection", clientNumber, connectionUser, connectionPassword, connectionLanguage, 0L);
        }

        SAPSystem testSys = new SAPSystem(testDef, testEnv);
        JCoDestination tempDest = this.getDestination(testSys);

        @SuppressWarnings("unused")
        SAPConnection conn;
        String message = "";
        try {
            // Opening the connection is the whole test. The object is not used afterwards, hence
            // the suppressed warning.
            conn = new SAPConnection(tempDest, testSys);
            logger.debug("Connection established to " + server);

        } catch (JCoException jce) {
            message = "Error connecting to SAP System " + testDef.getName() + ".";

            // Handle JCO Group/Errors and map to correct status
            switch (jce.getGroup()) {
                case JCoException.JCO_ERROR_COMMUNICATION:
                    message += " Communication error: " + jce.getMessage();
                    result = 1;
                    break;
                case JCoException.JCO_ERROR_LOGON_FAILURE:
                    message += " Logon error: " + jce.getMessage();
                    result = 2;
                    break;
                default:
                    // throw other JCO Errors
                    throw new Exception(message, jce);
            }

            logger.error(message + ": " + jce.getMessage());
            Throwable theCause = jce.getCause();
            logger.debug("theCause = " + theCause);
        }

        return result;
    }

    @Override
    public void processSAPEventHistoryRecords(long readFromTime)
            throws ResourceUnavailableException {

        // Throwable is caught around the whole loop, so a failure on one system definition ends
        // the run for all remaining definitions. That failure is logged and never reaches the
        // caller.
        try {
            logger.debug("Starting processing SAP Event history monitors...");

            // Process all registered SAP System Definitions.
            for (SAPSystemDefinition sysDef : this.getSAPSystemDefinitionsDM().getAll()) {
                processSapSystemDefRequest(sysDef, readFromTime);
            }
        } catch (Throwable e) {
            logger.error("Error while retrieving SAP System Definitions.", e);
        }

    }

    /**
     * Reads raised events for one system definition since a start time and checks each event
     * against that system's active monitors.
     */
    private void processSapSystemDefRequest(SAPSystemDefinition sysDef, long readFromTime)
            throws ResourceUnavailableException {

        long startTime = System.currentTimeMillis();
        logger.debug("Checking for active monitors for SAP System Definition " + sysDef.getName() + ".");

        SAPEventMonitorDM eventMonitorDM = (SAPEventMonitorDM) ManagerRegistry
                .getManagerOrFail("ENTERPRISE.SAPEventMonitorDM");
        SAPEventMonitor[] registeredAlertMonitors = new SAPEventMonitor[0];
        try {
            // If the monitor list cannot be read, the system is skipped silently at debug level
            // and no SAP call is made.
            registeredAlertMonitors = eventMonitorDM.getListByServerID(sysDef.getOID(), true);
        } catch (DataException e) {
            logger.debug("Unable to obtain the list of SAP Event Monitors from system "
                    + sysDef.getName() + ".", e);
            return;
        }

        // The license state decides the reason code recorded for matched events.
        boolean isLicensedForSAP = isLicensedForSAP();
        SAPConnection conn = null;
        JCoFunction eventMonFunc;
        // The default start time is now. That value is used when no stored read-back date exists
        // or when reading it fails.
        long lowerDate = startTime;
        // A positive readFromTime overrides the stored read-back information. A value of zero or
        // less means the stored date is used.
        if (readFromTime > 0) {
            // Use the read-from time that was passed in
            lowerDate = readFromTime;
        } else {
            // Determine the from date from the stored read back information.
            try {
                lowerDate = getFromDate(sysDef, lowerDate);
            } catch (DataException e) {
                logger.debug("Unable to retrieve the read back information.  Using default value of NONE.");
            }
        }

        try {
            // Connection, session start, the function call and row processing all sit in one try
            // block. Any failure, including one from monitor checking, is rethrown as
            // ResourceUnavailableException after the session is ended in finally.
            conn = getSAPConnection(sysDef);
            logger.debug("Requesting SAP Event history for SAP System Definition "
                    + conn.getJCoDestination().getApplicationServerHost() + ".");
            startSAPXMISession(conn);

            // Request all records since the from date
            logger.debug("Using From Date: " + new Date(lowerDate) + " : " + lowerDate);
            eventMonFunc = SAPFunctionUtility.getFunctionEventHistoryRecords(conn, lowerDate);
            // The history request is executed as the final function on this connection, so nothing
            // else is sent on it before the session is ended.
            conn.executeFinalFunction(eventMonFunc);

            SAPReturnMessage sapRetMsg = SAPFunctionUtility.getSAPReturnMessage(eventMonFunc);
            if (sapRetMsg.isError()) {
                String errorMsg = "Error obtaining SAP Event History "
                        + " on SAP system "
                        + conn.getJCoDestination().getApplicationServerHost() + ". "
                        + sapRetMsg.getFullReturnMessage();
                logger.error(errorMsg);
                throw new ResourceUnavailableException(errorMsg);
            }

            JCoTable eventRecords = eventMonFunc.getTableParameterList().getTable("RAISED_EVENTS");
            int rows = eventRecords.getNumRows();
            logger.debug("Found " + rows + " Event History records " + "on SAP System "
                    + conn.getJCoDestination().getApplicationServerHost());

            // process all event history records
            for (int i = 0; i < rows; i++) {
                // Each row is converted to a history object and checked independently. A row that
                // matches no monitor is only logged.
                eventRecords.setRow(i);
                checkMonitors(registeredAlertMonitors,
                        getSAPEventHistoryRecord(eventRecords, sysDef.getOID()),
                        sysDef, isLicensedForSAP);
            }

        } catch (Throwable e) {
            throw new ResourceUnavailableException("Error obtaining SAP Event hitory "
                    + " on SAP System ID " + conn.getJCoDestination().getApplicationServerHost(), e);
        } finally {
            this.endSAPXMISession(conn);
        }
    }

    /**
     * Checks whether the Enterprise system is licensed for SAP for the hardware key
     * of the remote peer.
     * 
     * @return boolean - <code>true</code> if the system is licensed for SAP, <code>false</code> otherwise.
     * 
     */
    @Override
    public boolean isLicensedForSAP() {

        // getManagerOrFail is outside the try block, so a missing license manager propagates
        // instead of yielding false.
        EnterpriseLicenseInfoAM am = (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
        try {
            EnterpriseLicenseInfo licenseInfo = am.getLicenseInfo();
            if (licenseInfo == null) {
                logger.error("Error obtaining license information.");
                return false;
            }

            // The hardware key is upper-cased before the lookup, so keys that differ only in
            // letter case are treated as the same key. Any exception, such as a missing remote
            // peer, yields false.
            return (licenseInfo.isLicensedForFeature(EnterpriseProductLicense.FEATURE.SAP,
                    peer.getRemotePeerID().getHardwareKey().toUpperCase()));
        } catch (Exception e) {
            logger.error("Error obtaining license information.", e);
            return false;
        }
    }

    /**
     * Determine if the event history and monitoring array are valid.
     * 
     * @param sapEventMonitors - must exist
     * @param sapEventHistory - must exist
     * @param sysDef - system to process against
     * 
     * @return <code>true</code> if valid, <code>false</code> otherwise.
     */
    private boolean isValid(SAPEventMonitor[] sapEventMonitors, SAPEventHistory sapEventHistory,
            SAPSystemDefinition sysDef) {
        // Validate input
        if (sapEventHistory == null) {
            logger.debug("SAP Event History record is required.");
            return false;
        }

        // A null system definition is only logged and does not make the input invalid.
        if (sysDef == null) {
            logger.debug("SAP System Defintion is required.");
        }
        
        // Events with no monitors, or with a blank event identifier, are rejected before any
        // matching.
        if (sapEventMonitors == null || sapEventMonitors.length < 1) {
            logger.debug("No monitors present for SAP Event History event ID "
                    + sapEventHistory.getEventIdentifier());
            return false;
        }

        // Validate event history record
        if (sapEventHistory.getEventIdentifier() == null || sapEventHistory.getEventIdentifier().trim().length() < 1) {
            logger.debug("No event identifioer found for SAP Event History event ID " + sapEventHistory.getName());
            return false;
        }

        return true;
    }

    /**
     * Checks the SAP Event History record against the criteria of each SAP Event Monitor and
     * processes it for every monitor that matches. A record that matches no monitor is only logged.
     * 
     * @param sapEventMonitors - SAP Event Monitors to test against
     * @param sapEventHistory - SAP History Event to process
     * @param sysDef - SAP System Definition event occured on
     * @param isLicensedForSAP - <code>true</code> if the enterprise system is licensed for SAP
     */
    private void checkMonitors(SAPEventMonitor[] sapEventMonitors,
            SAPEventHistory sapEventHistory, SAPSystemDefinition sysDef, boolean isLicensedForSAP) {
        // Verify list and record
        boolean processedAsMatch = false;

        // Missing info
        if (isValid(sapEventMonitors, sapEventHistory, sysDef) == false) {
            logger.debug("List was not found to be valid.");
            return;
        }

        // Sequentially check each for match
        for (int i = 0; i < sapEventMonitors.length; i++) {
            SAPEventMonitor eventMonitor = sapEventMonitors[i];

            logger.debug("Checking critera match: " + sapEventHistory.getEventIdentifier());
            if (matchesCriteria(sapEventMonitors[i].getDataFilter(), sapEventHistory)) {
                // set to we were processed
                processedAsMatch = true;

                processEventHistoryRecord(sapEventHistory, eventMonitor, isLicensedForSAP);
            }
        }

        // if we did not process it as a match log it for now
        if (processedAsMatch == false) {
            logger.debug("Event " + sapEventHistory.getEventIdentifier() + " was skipped: "
                    + sapEventHistory.toString());
            // The trace check avoids building the second log message when trace logging is off.
            if (logger.isTraceEnabled() == true) {
                logSkippedEventHistory(sapEventHistory);
            }
        }
    }

    /**
     * Logs the sap event history for debug
     * 
     * @param seh - SAP History Event to Log
     */
    private void logSkippedEventHistory(SAPEventHistory seh) {
        logger.trace("Skipping the SAP Event History Event: " + seh.toString());
    }

    /**
     * Individually processes an SAP Event history records as follows:
     * <ul>
     * <li>A <code>set</code> of historical attributes</li>
     * <li>An individual <code>write</code> to the Automate Schedule database</li>
     * <li>An individual <code>log</code> entry in the Schedule Log based on mapped SAP Event Monitor
     * <li>An individual executed <code>email</code> if this behavior is specified in the underlying SAP Event Monitior
     * <li>An individual executed <code>snmp trap</code> if this behavior is specificed in the underlying SAP Event Monitor
     * </ul>
     * 
     * @param sapEventHistory - instance of the event object
     * @param sapEventMonitor - SAP Event Monitor attached to the captured event
     * @param isLicensedForSAP - <code>true</code> if licensed for SAP
     */
    private void processEventHistoryRecord(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor, boolean isLicensedForSAP) {
        
        // set the monitor attributes
        sapEventHistory.setEventMonitorName(sapEventMonitor.getName());
        // These fields must be set before writeHistory and the schedule log entry, because both
        // read the monitor name from the history record.
        sapEventHistory.setEventMonitorOID(sapEventMonitor.getID());

        // Check if SAP is licensed.
        if (isLicensedForSAP == false) {
            sapEventHistory.setReasonCode(1);

            // Check if monitor is disabled.
        } else if (sapEventMonitor.isDisabled() == true) {
            sapEventHistory.setReasonCode(2);

            // Check the time scope
        } else if (checkTimeOK(sapEventMonitor, sapEventHistory) == false) {
            sapEventHistory.setReasonCode(3);

            //no reason as it processed
        } else {
            sapEventHistory.setReasonCode(0);
        }

        // Only events that match a monitor are written.
        writeHistory(sapEventHistory);

        // write schedule log
        ScheduleLogEntry sLE = getSLEAndWriteLogEntry(sapEventHistory, sapEventMonitor);

        // send email
        if (sapEventMonitor.isSendEmail()) {
            sendNotification(sapEventHistory, sapEventMonitor, sLE);
        }

        // send snmp trap
        if (sapEventMonitor.isSendSNMPTrap()) {
            sendSNMPTrap(sapEventHistory, sLE.getMessageText());
        }

    }

    /**
     * Uses the specified SAP History Event information to send a SNMP Notification
     * 
     * @param seh
     * @param messageText
     */
    private void sendSNMPTrap(SAPEventHistory seh, String messageText) {
        SAPEventSNMPTrap trap = new SAPEventSNMPTrap();

        if (trap != null) {
            trap.setEventID(seh.getOID());
            trap.setEventName(seh.getEventIdentifier());
            trap.setServerName(seh.getServerName());
            trap.setServerDateTime(new Timestamp(seh.getEventTimestampUTC()));
            trap.setEventData(seh.getEventParameters());
            trap.setText(messageText);
            try {
                getEnterpriseSNMPTrapAM().sendSNMPTrap(trap);
            } catch (Exception e) {
                logger.error("Error sending an Agent Event SNMP Trap.", e);
            }
        }
    }

    /**
     * The manager is looked up once and cached. A null lookup result is not cached, so the lookup
     * is tried again on the next call.
     */
    private EnterpriseSNMPTrapAM getEnterpriseSNMPTrapAM() {
        if (enterpriseSNMPTrapAM == null) {
            enterpriseSNMPTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseSNMPTrapAM");
        }

        return enterpriseSNMPTrapAM;
    }

    /**
     * Recipients come from the monitor's notification list. If reading the list fails or it has no
     * unique addresses, nothing is sent.
     */
    private void sendNotification(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor, ScheduleLogEntry scheduleLogEntry) {

        NotificationListDM notifDM = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
        String[] emailAddresses = null;
        try {
            emailAddresses = notifDM.get(sapEventMonitor.getNotificationListID()).getListOfUniqueEmails();
        } catch (Exception e) {
            logger.error("Error retrieving Agent Notification Options.", e);
        }

        if (emailAddresses != null && emailAddresses.length > 0) {
            // The log message text serves as both the subject suffix and the body start, so the
            // email matches the schedule log entry.
            String subject = "Automate Schedule SAP Event Notice " + scheduleLogEntry.getMessageText();
            String messageText = scheduleLogEntry.getMessageText() + "<br/>SAP Event Parameters: " + " "
                    + sapEventHistory.getEventParameters().trim();

            sendEmail(emailAddresses, subject, messageText);
        }
    }

    private void sendEmail(String[] emailAddresses, String subject, String messageText) {
        try {
            getEnterpriseEmailAM().sendMessage(emailAddresses, subject, messageText);
        } catch (Exception e) {
            logger.error("Error sending an email.", e);
        }
    }

    /**
     * Cached after the first non-null lookup, in the same way as the SNMP trap manager.
     */
    private EnterpriseEmailAM getEnterpriseEmailAM() {
        if (enterpriseEmailAM == null) {
            enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseEmailAM");
        }

        return enterpriseEmailAM;
    }

    /**
     * Create a ScheduleLogEntry and write it to the log.
     * 
     * @param sapEventHistory - history event
     * @param sapEventMonitor - event monitor
     */
    private ScheduleLogEntry getSLEAndWriteLogEntry(SAPEventHistory sapEventHistory,
            SAPEventMonitor sapEventMonitor) {
        ScheduleLogEntry scheduleLogEntry;

        // The three message parameters are the monitor name, the history record OID and the server
        // name, in that order.
        String[] logEntryParms = new String[3];
        logEntryParms[0] = sapEventHistory.getEventMonitorName();
        logEntryParms[1] = String.valueOf(sapEventHistory.getOID());
        logEntryParms[2] = sapEventHistory.getServerName();

        // Prepare the log entry based on the reason code
        switch (sapEventHistory.getReasonCode()) {
            case 2:
                // monitor is disabled
                scheduleLogEntry = RosettaMsg.SAP_EVENT_HELD.newLogEntry(logEntryParms);
            break;
            case 1:
                // not licensed for SAP
                scheduleLogEntry = RosettaMsg.SAP_EVENT_NOT_LICENSED.newLogEntry(logEntryParms);
            break;
            case 3:
                // outside the monitor's time scope
                scheduleLogEntry = RosettaMsg.SAP_EVENT_OUTSIDE_TIME_SCOPE.newLogEntry(logEntryParms);
            break;
            // Reason code 0 and any code not listed here are reported as an occurred event.
            default:
                // processed
                scheduleLogEntry = RosettaMsg.SAP_EVENT_OCCURED.newLogEntry(logEntryParms);
            break;
        }

        // Write log entry
        ScheduleLogger.write(null, scheduleLogEntry);

        return scheduleLogEntry;
    }

    /**
     * Uses getManager rather than getManagerOrFail. A null result surfaces later as an exception
     * that writeHistory catches.
     */
    private SAPEventHistoryDM getSAPEventHistoryDM() {
        if (sapEventHistoryDM == null) {
            sapEventHistoryDM = (SAPEventHistoryDM) ManagerRegistry
                    .getManager("ENTERPRISE.SAPEventHistoryDM");
        }

        return sapEventHistoryDM;
    }

    /**
     * Attempts to write the SAP History Event to persistence store.
     * 
     * @param historyEvent - instance of SAP history event to save
     * 
     * @return <code>true</code> if written, <code>false</code> otherwise.
     * 
     */
    private boolean writeHistory(SAPEventHistory historyEvent) {
        // Failures are caught and logged at debug level only. The caller ignores the return value,
        // so logging and notification still happen for an unsaved event.
        try {
            SAPEventHistoryDM sapEventHistoryDM = getSAPEventHistoryDM();
            sapEventHistoryDM.save(historyEvent, null);
            return true;
        } catch (Throwable t) {
            logger.debug("Unable to save the SAP Event history record.", t);

            if (logger.isTraceEnabled()) {
                logger.trace("Event not saved: " + historyEvent.toString());
            }

            return false;
        }
    }

    /**
     * Determines if the event time is within the time scope of the monitor.
     * 
     * @param eventMonitor to check
     * @param historyEvent being checked
     * 
     * @return <code>true</code> if an acceptable time range
     */
    private boolean checkTimeOK(SAPEventMonitor eventMonitor, SAPEventHistory historyEvent) {
        // from, to and the event time are compared as packed times produced by
        // DateTranslator.packTime from the event's UTC timestamp.
        int from = eventMonitor.getFromTime();
        int to = eventMonitor.getToTime();

        int currentTime = Integer.parseInt(DateTranslator.packTime(new Date(
                historyEvent.getEventTimestampUTC())));

        boolean result = true;

        // When to is greater than from, the window is [from, to): the start is inclusive and the
        // end exclusive.
        if (to > from) {
            if (currentTime < from || currentTime >= to) {
                // Then we are outside of the time scope and the result should be false
                result = false;
            }
        } else {
            // The time scope wraps past midnight
            if (currentTime < from && currentTime >= to) {
                // Then we are outside of the time scope and the result should be false
                result = false;
            }
        }

        if (result == false) {
            // The time was not in the event monitor time frame, so log it.
            logger.debug("SAP Event is outside time range for SAP Event Monitor "
                    + eventMonitor.getName());
        }

        return result;
    }

    /**
     * Checks whether the event history record satisfies every criterion of the filter.
     * 
     * @param df - from monitor
     * @param seh - history to test
     * 
     * @return <code>true</code> if all criteria match, <code>false</code> otherwise.
     */
    private boolean matchesCriteria(DataFilter df, SAPEventHistory seh) {
        boolean result = true;

        // Validate event identifier
        String eventIdentifier = seh.getEventIdentifier();
        // A blank identifier never matches, whatever the filter contains.
        if (eventIdentifier == null || eventIdentifier.trim().length() < 1) {
            // no event identifier do not process
            logger.debug("No event Identifier was found on the event.  Record: " + seh.toString());
            return false;
        }

        // Compare event to variant value
        String sapParamValue = seh.getEventParameters();

        // An empty criteria array leaves the loop unrun, and the method then returns true.
        FilterCriteria[] filterCriteria = df.getCriteria();

        String fieldName;
        String testValue;
        int filterOperator;

        // All criteria must hold, and the first failing one returns false. Every criterion's field
        // name must equal the event identifier exactly, so a filter that mixes identifiers cannot
        // match.
        for (int i = 0; i < filterCriteria.length; i++) {
            fieldName = filterCriteria[i].getFieldName();

            // Verify the event identifier is the same
            if (!fieldName.equals(eventIdentifier)) {
                logger.debug("Event Identifiers do NOT match.  Record: " + filterCriteria[i].getFieldName()
                        + " : " + eventIdentifier);
                return false;
            }

            testValue = (String) filterCriteria[i].getValue();
            filterOperator = filterCriteria[i].getOperator();

            // Operator codes are 0 for equals, 1 for not equals, 6 for starts with, 9 for
            // contains, 10 for does not start with and 11 for does not contain. Any other code
            // falls through without effect and counts as a match. All comparisons are
            // case-sensitive and run on the raw parameter string.
            switch (filterOperator) {
                case 6:
                    // starts with
                    result = sapParamValue.startsWith(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "startswith");
                        return false;
                    }
                    break;
                case 9:
                    // contains
                    result = sapParamValue.contains(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "contains");
                        return false;
                    }
                    break;
                case 0:
                    // equals
                    result = sapParamValue.equals(testValue);
                    if (result == false) {
                        logger.trace("Failed " + "=");
                        return false;
                    }
                    break;
                case 1:
                    // not equals
                    result = sapParamValue.equals(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "!=");
                        return false;
                    }
                    break;
                case 11:
                    // does not contain
                    result = sapParamValue.contains(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "deos NOT contain");
                        return false;
                    }
                    break;
                case 10:
                    // does not start with
                    result = sapParamValue.startsWith(testValue);
                    if (result == true) {
                        logger.trace("Failed " + "!startswith");
                        return false;
                    }
                    break;
            }

        }

        return true;
    }

}
