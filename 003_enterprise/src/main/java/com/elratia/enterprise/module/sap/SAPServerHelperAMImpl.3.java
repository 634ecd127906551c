package com.elratia.enterprise.module.sap;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaField;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaItem;
import com.elratia.enterprise.core.busobj.sap.SAPCriteriaNode;
import com.elratia.enterprise.core.busobj.sap.SAPCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPCriterionProfile;
import com.elratia.enterprise.core.busobj.sap.SAPCriterionProfiles;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableProcessChain;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPProfileTypeSelection;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.elratia.enterprise.core.dm.sap.SAPJobDefinitionsDM;
import com.elratia.enterprise.core.dm.sap.SAPProcessChainsDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Implementation of the SAPServerHelperAM interface.
 */
public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {
    private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

    private SAPJobDefinitionsDM sapJobDefinitionsDM = null;
    private SAPProcessChainsDM sapProcessChainsDM = null;

    private AgentPeer peer;

    private String getSAPCriteriaTable(SAPConnection sapConnection) throws ResourceUnavailableException {

        // This builds a JSON array of {user, job, client} objects by concatenation, with no
        // escaping of values. An empty criteria list yields "[]".
        String criteriaJSON = "[";
        int i = 0;
        // This reads the criteria over an already-open connection instead of looking up a
        // definition ID. It is used for ad hoc test connections.
        for (SAPInterceptCriterion criterionRow : getInterceptCriteria(sapConnection, null, false, true).getSAPInterceptCriterions()) {
            if (i != 0) {
                criteriaJSON += ",";
            }

            criteriaJSON += "{";
            criteriaJSON += "\"user\":\"" + criterionRow.getJobCreator() + "\",";
            criteriaJSON += "\"job\":\"" + criterionRow.getJobName() + "\",";
            criteriaJSON += "\"client\":\"" + criterionRow.getClient() + "\"}";

            i++;
        }

        criteriaJSON += "]";

        return criteriaJSON;
    }

    @Override
    public String getSAPCriteriaTable(long sapSystemDefinitionID) throws ResourceUnavailableException {
        String criteriaJSON = "[";
        int i = 0;
        // This is the same output as the connection-based variant, but the connection is resolved
        // from the system definition ID.
        for (SAPInterceptCriterion criterionRow : getInterceptCriteria(sapSystemDefinitionID, null, false, true).getSAPInterceptCriterions()) {
            if (i != 0) {
                criteriaJSON += ",";
            }

            criteriaJSON += "{";
            criteriaJSON += "\"user\":\"" + criterionRow.getJobCreator() + "\",";
            criteriaJSON += "\"job\":\"" + criterionRow.getJobName() + "\",";
            criteriaJSON += "\"client\":\"" + criterionRow.getClient() + "\"}";

            i++;
        }

        criteriaJSON += "]";

        return criteriaJSON;
    }

    @Override
    public String getSAPProcessChains(long sapSystemDefinitionID, String searchPattern) throws ResourceUnavailableException {
        return getSAPProcessChains(sapSystemDefinitionID, searchPattern, false);
    }
    
    @Override
    public String getSAPProcessChains(long sapSystemDefinitionID, String searchPattern, boolean bypassCache) throws ResourceUnavailableException {

        // The result is a JSON array of {name, description} objects built by concatenation. Chain
        // names are inserted without escaping.
        String processChainsJSON = "[";

        SAPConnection mySAPConnection = getSAPConnection(sapSystemDefinitionID);
        JCoFunction function = null;
        try {
            startSAPXMISession(mySAPConnection);

            // bypassCache is passed straight to the function builder. The two-argument overload
            // always passes false.
            function = SAPFunctionUtility.getFunctionGetChains(mySAPConnection, searchPattern, bypassCache);

            mySAPConnection.execute(function);

            // The chains come from the table parameter list, while the profile and criteria
            // lookups read the export parameter list.
            JCoTable rfcTable = function.getTableParameterList().getTable("E_T_CHAINS");
            int count = rfcTable.getNumRows();

            logger.debug("*** Found " + count + " process chain(s) for search '" + searchPattern + "'.");

            int i = 0;
            for (int r = 0; r < count; r++) {
                rfcTable.setRow(r);

                String language = rfcTable.getString("LANGU");
                String chainName = rfcTable.getString("CHAIN_ID");
                String objectVersion = rfcTable.getString("OBJVERS");
                String description = rfcTable.getString("TXTLG");

                // escape double quotes so the description stays valid inside JSON
                if (description.contains("\"")) {
                    logger.debug("*** Found \" in description: " + description + ". Converting to \\\"");
                    // replaceAll takes a regex replacement, so "\\\\\"" in Java source becomes the
                    // replacement text \\" and produces a literal backslash before the quote. For
                    // example, the description a"b comes out as a\"b.
                    description = description.replaceAll("\"", "\\\\\"");
                }

                if (i != 0) {
                    processChainsJSON += ",";
                }

                processChainsJSON += "{";
                processChainsJSON += "\"name\":\"" + chainName + "\",";
                processChainsJSON += "\"description\":\"" + description + "\"}";

                i++;

                logger.debug(language + " | " + chainName + " | " + objectVersion + " | " + description);
            }

            processChainsJSON += "]";
        } catch (JCoException e) {
            logger.error("JCoException in getSAPBWProcessChains:", e);
            SAPFunctionUtility.logExceptionDetails(function, true);
        } finally {
            // Throwing from this finally replaces any exception already in flight, and it discards
            // the JSON built in the try. If the session cannot be closed, the caller gets a
            // ResourceUnavailableException even when every row was read.
            if (false == endSAPXMISession(mySAPConnection)) {
                throw new ResourceUnavailableException("Error ending SAP XMI session.");
            }
        }

        return processChainsJSON;
    }

    /**
     * Interface method implementation
     * 
     */
    @Override
    public String getSAPEventHistoryCriterionProfiles(String asCurrentUsername, long sapSystemDefinitionID) throws ResourceUnavailableException {

        // The result is an array of event-history profiles with all values emitted as JSON
        // strings. The profile ID and timestamp are quoted too, and nothing is escaped.
        String eventHistoryCriterionProfilesJSON = "[";
        int i = 0;

        SAPCriterionProfiles ehCriterionProfiles = getCriterionProfiles(asCurrentUsername, sapSystemDefinitionID, SAPProfileTypeSelection.EVENT_HISTORY);
        ArrayList<SAPCriterionProfile> criterionProfileList = ehCriterionProfiles.getSAPCriterionProfiles();
        for (SAPCriterionProfile criterionProfile : criterionProfileList) {
            if (i != 0) {
                eventHistoryCriterionProfilesJSON += ",";
            }

            eventHistoryCriterionProfilesJSON += "{";
            eventHistoryCriterionProfilesJSON += "\"profileID\":\"" + criterionProfile.getProfileID() + "\",";
            eventHistoryCriterionProfilesJSON += "\"criterionType\":\"" + criterionProfile.getCriterionType() + "\",";
            eventHistoryCriterionProfilesJSON += "\"description\":\"" + criterionProfile.getDescription() + "\",";
            eventHistoryCriterionProfilesJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
            eventHistoryCriterionProfilesJSON += "\"createUser\":\"" + criterionProfile.getCreateUser() + "\",";
            eventHistoryCriterionProfilesJSON += "\"lastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
            eventHistoryCriterionProfilesJSON += "\"lastChangeTimeUTC\":\"" + criterionProfile.getLastChTimeUTC() + "\"}";

            i++;
        }

        eventHistoryCriterionProfilesJSON += "]";

        return eventHistoryCriterionProfilesJSON;
    }

    /**
     * Getter for interface
     * 
     */
    @Override
    public String getSAPInterceptCriterionProfiles(String asCurrentUsername, long sapSystemDefinitionID) throws ResourceUnavailableException {
        String interceptCriterionProfilesJSON = "[";
        int i = 0;

        // This uses the same field layout as the event-history profiles, but with the
        // job-interception profile type.
        SAPCriterionProfiles interceptCriterionProfiles = getCriterionProfiles(asCurrentUsername, sapSystemDefinitionID, SAPProfileTypeSelection.JOB_INTERCEPTION);
        ArrayList<SAPCriterionProfile> criterionProfileList = interceptCriterionProfiles.getSAPCriterionProfiles();
        for (SAPCriterionProfile criterionProfile : criterionProfileList) {
            if (i != 0) {
                interceptCriterionProfilesJSON += ",";
            }

            interceptCriterionProfilesJSON += "{";
            interceptCriterionProfilesJSON += "\"profileID\":\"" + criterionProfile.getProfileID() + "\",";
            interceptCriterionProfilesJSON += "\"criterionType\":\"" + criterionProfile.getCriterionType() + "\",";
            interceptCriterionProfilesJSON += "\"description\":\"" + criterionProfile.getDescription() + "\",";
            interceptCriterionProfilesJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
            interceptCriterionProfilesJSON += "\"createUser\":\"" + criterionProfile.getCreateUser() + "\",";
            interceptCriterionProfilesJSON += "\"lastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
            interceptCriterionProfilesJSON += "\"lastChangeTimeUTC\":\"" + criterionProfile.getLastChTimeUTC() + "\"}";

            i++;
        }

        interceptCriterionProfilesJSON += "]";

        return interceptCriterionProfilesJSON;
    }

    /**
     * The method body is empty, so calling it does nothing.
     */
    public void setSAPInterceptCriteriaJSON(String asCurrentUsername, long sapSystemDefinitionID, int profileID, String interceptCriteriaJSOn) {
    }

    @Override
    public String getSAPInterceptCriteriaJSON(String asCurrentUsername, long sapSystemDefinitionID, int profileID) throws ResourceUnavailableException {

        // The output shape is {"interceptProfile": {profile fields..., "nodes": [...]}}. The two
        // closing braces at the end match these two openings.
        String interceptCriteriaJSON = "{\"interceptProfile\": {";

        // Only JOB_INTERCEPTION profiles are read here. An unknown profile raises
        // ResourceUnavailableException from the lookup.
        SAPCriterionProfile criterionProfile = getSAPCriteriaProfile(asCurrentUsername, sapSystemDefinitionID, profileID, SAPProfileTypeSelection.JOB_INTERCEPTION);
        interceptCriteriaJSON += "\"profileDescription\":\"" + criterionProfile.getDescription() + "\",";
        interceptCriteriaJSON += "\"profileStatus\":\"" + criterionProfile.getProfileStatus() + "\",";
        interceptCriteriaJSON += "\"profileLastChangeUser\":\"" + criterionProfile.getLastchUser() + "\",";
        interceptCriteriaJSON += "\"profileLastChangeTime\":\"" + criterionProfile.getLastChTimeUTC() + "\",";
        interceptCriteriaJSON += "\"profileCreateUser\":\"" + criterionProfile.getCreateUser() + "\",";
        interceptCriteriaJSON += "\"nodes\": ";

        ArrayList<SAPCriteriaNode> criteriaNodes = criterionProfile.getSapCriteria().getNodes();
        logger.debug("criterion profile contains " + criteriaNodes.size() + " node(s).");

        interceptCriteriaJSON += "[";
        int i = 0;
        for (SAPCriteriaNode node : criteriaNodes) {
            String criteriaNodeJSON = getSAPCriteriaNodeString(node);

            if (i != 0)
                interceptCriteriaJSON += ",";

            interceptCriteriaJSON += criteriaNodeJSON;

            i++;
        }
        interceptCriteriaJSON += "]";

        interceptCriteriaJSON += "}";

        interceptCriteriaJSON += "}";

        return interceptCriteriaJSON;
    }

    /**
     * This recurses through inside nodes, so the depth of the JSON matches the depth of the
     * criteria tree. An empty inside list still emits "insideNodes": [].
     */
    private String getSAPCriteriaNodeString(SAPCriteriaNode node) {
        String nodeJSON = "{ \"nodeType\":\"" + node.getNodeType() + "\", ";

        nodeJSON += "\"insideNodes\": [";

        ArrayList<SAPCriteriaNode> criteriaNodes = node.getInsideNodes();
        if (criteriaNodes.size() > 0) {
            logger.debug("currentNode of type " + node.getNodeType() + " contains " + criteriaNodes.size() + " inside node(s).");

            int i = 0;
            for (SAPCriteriaNode subNode : criteriaNodes) {
                String subNodeJSON = getSAPCriteriaNodeString(subNode);

                if (i != 0)
                    nodeJSON += ",";

                nodeJSON += subNodeJSON;

                i++;
            }
        }

        nodeJSON += "], \"items\": ";

        ArrayList<SAPCriteriaItem> criteriaItems = node.getItems();
        String itemsJSON = getSAPCriteriaItemsString(criteriaItems);
        nodeJSON += itemsJSON;
        nodeJSON += "}";

        return nodeJSON;
    }

    /**
     * The nesting is items to fields to criterions, with each level comma-separated by its own
     * counter. An empty list at any level gives [].
     */
    private String getSAPCriteriaItemsString(ArrayList<SAPCriteriaItem> items) {
        String itemsJSON = "[";

        Iterator<SAPCriteriaItem> iter = items.iterator();
        int i = 0;
        while (iter.hasNext()) {
            if (i != 0) {
                itemsJSON += ",";
            }

            SAPCriteriaItem item = iter.next();
            itemsJSON += "{\"itemDescription\":\"" + item.getDescription() + "\", \"fields\": [";

            int j = 0;
            ArrayList<SAPCriteriaField> fields = item.getFields();
            for (SAPCriteriaField field : fields) {
                if (j != 0) {
                    itemsJSON += ",";
                }

                itemsJSON += "{\"fieldName\":\"" + field.getFieldName() + "\", \"criterions\": [";

                int k = 0;
                ArrayList<SAPCriterion> criterions = field.getSAPCriterions();
                for (SAPCriterion criterion : criterions) {
                    if (k != 0)
                        itemsJSON += ",";

                    // Sign and option are written as their persistence codes rather than their
                    // enum names.
                    itemsJSON += "{\"fieldSign\":\"" + criterion.getSapCriterionSign().persistanceCode() + "\"";
                    itemsJSON += ",\"fieldOption\":\"" + criterion.getSapCriterionOption().persistanceCode() + "\"";
                    itemsJSON += ",\"fieldLow\":\"" + criterion.getLowValue() + "\"";
                    itemsJSON += ",\"fieldHigh\":\"" + criterion.getHighValue() + "\"}";
                    k++;
                }
                itemsJSON += "]}";
                j++;
            }

            itemsJSON += "]";

            itemsJSON += "}";

            i++;
        }

        itemsJSON += "]";

        return itemsJSON;
    }

    private SAPCriterionProfile getSAPCriteriaProfile(String currentUserName, long serverID, int profileID, SAPProfileTypeSelection profileType) throws ResourceUnavailableException {

        SAPCriterionProfile retSAPCriterionProfile = new SAPCriterionProfile();

        SAPConnection mySAPConnection = getSAPConnection(serverID);
        try {
            startSAPXMISession(mySAPConnection);

            String username = mySAPConnection.getExternalUserName();
            // A non-empty caller name overrides the connection's external user. A null or "" name
            // falls back to that external user.
            if (currentUserName != null && currentUserName.length() > 0)
                username = currentUserName;

            JCoFunction function = SAPFunctionUtility.getFunctionCMCriteriaGet(mySAPConnection, username, profileID, profileType);

            mySAPConnection.execute(function);

            SAPReturnMessage srm = SAPFunctionUtility.getSAPReturnMessage(function);

            // An error flag in the SAP return message is turned into an exception. The catch below
            // then wraps it a second time, so callers see this message as the cause.
            if (srm.isError()) {
                String errorMessage = "Error obtaining " + profileType + " criteria for profileID " + profileID + " on SAP system " + mySAPConnection.getSapSystemDefinitionName() + ". " + srm.getFullReturnMessage();
                logger.error(errorMessage);
                throw new ResourceUnavailableException(errorMessage);
            }

            JCoParameterList paramList = function.getExportParameterList();
            String rfcField = "E_CRITERIA_XML";
            String xmlCriteria = paramList.getString(rfcField);

            retSAPCriterionProfile = new SAPCriterionProfile(profileID, xmlCriteria);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining SAP " + profileType + " Criteria for Profile ID " + profileID + " on SAP System Definition ID " + serverID, e);
        } finally {
            // Unlike the process-chain lookup, the result of closing the session is ignored here.
            endSAPXMISession(mySAPConnection);
        }

        return retSAPCriterionProfile;
    }

    private SAPCriterionProfiles getCriterionProfiles(String r3username, long serverID, SAPProfileTypeSelection argType) throws ResourceUnavailableException {
        SAPCriterionProfiles returnValue = new SAPCriterionProfiles();
        SAPConnection mySAPConnection = getSAPConnection(serverID);
        try {
            startSAPXMISession(mySAPConnection);

            String username = mySAPConnection.getExternalUserName();
            // This is the same user fallback rule as the criteria lookup.
            if (r3username != null && r3username.length() > 0) {
                username = r3username;
            }
            JCoFunction function = SAPFunctionUtility.getFunctionCMProfilesGet(mySAPConnection, username, argType);

            mySAPConnection.execute(function);

            SAPReturnMessage srm = SAPFunctionUtility.getSAPReturnMessage(function);
            if (srm.isError()) {
                String errorMessage = "Error obtaining " + argType + " criteria profiles for SAP system " + mySAPConnection.getSapSystemDefinitionName() + ". " + srm.getFullReturnMessage();
                logger.error(errorMessage);
                throw new ResourceUnavailableException(errorMessage);
            }

            JCoParameterList paramList = function.getExportParameterList();
            String rfcTableName = "E_T_PROFILES";
            JCoTable rfcTable = paramList.getTable(rfcTableName);

            int count = rfcTable.getNumRows();
            // No space is inserted between count and type, so the log text looks like
            // "3JOB_INTERCEPTION".
            logger.debug("Found " + count + argType + " criteria profiles on SAP System " + mySAPConnection.getSapSystemDefinitionName());

            for (int r = 0; r < count; r++) {
                rfcTable.setRow(r);

                int profileID = rfcTable.getInt("ID");
                String type = rfcTable.getString("TYPE");
                String description = rfcTable.getString("DESCRIPTION");
                String profileState = rfcTable.getString("STATE");
                String createuser = rfcTable.getString("CREATEUSER");
                String lastchuser = rfcTable.getString("LASTCHUSER");
                // The last-change timestamp is read as a BigDecimal and passed through as is. The
                // JSON output prints it via string concatenation.
                BigDecimal lastchtmstmp = rfcTable.getBigDecimal("LASTCHTMSTMP");

                returnValue.addSAPCriteriaProfile(profileID, type, description, profileState, createuser, lastchuser, lastchtmstmp);
            }
        } catch (JCoException e) {
            throw new ResourceUnavailableException("Error obtaining SAP Intercept Criterion Profiles from SAP System Definition ID " + serverID, e);
        } finally {
            endSAPXMISession(mySAPConnection);
        }

        return returnValue;
    }

    /**
     * Implementation of the method declared in the SAPServerHelperAM interface.
     * 
     */
    @Override
    public String getSAPInterceptCriteriaTable(SAPConnectionType connType, String asCurrentUsername, String ashost, String sysNumber, String sapsystem, String messageServer, String groupOrServer, String router, String userName, String password, String language, String sysClient, String environmentName) throws Exception {

        SAPSystemDefinition sysDef = new SAPSystemDefinition();
        // This is a throwaway definition built from the caller's raw connection values, used only
        // to read intercept criteria.
        sysDef.setName("for_criteria");

        StringBuffer showMessage;
        // Any connection type other than GROUP_SERVER_SELECTION takes the direct host path. On
        // that path the connection type is never set on the definition.
        if (connType.equals(SAPConnectionType.GROUP_SERVER_SELECTION)) {
            sysDef.setConnectionType(SAPConnectionType.GROUP_SERVER_SELECTION.persistanceCode());
            sysDef.setMessageServer(messageServer);
            sysDef.setGroupOrServer(groupOrServer);
            showMessage = new StringBuffer("Message Server(").append(messageServer).append(")");
        } else {
            // assume APPLICATION_SERVER_SELECTION (i.e. a direct connection)
            sysDef.setSystemNumber(sysNumber);
            sysDef.setAshost(ashost);
            showMessage = new StringBuffer(ashost);
        }

        sysDef.setR3name(sapsystem);
        sysDef.setRouter(router);
        // The time zone is the JVM default of the process running this code, not one taken from
        // the target system.
        sysDef.setTimeZoneString(TimeZone.getDefault().getID());

        SAPSystemEnvironment sysEnv;
        // build env w/ props generated from test destination param values
        if (sysClient != null && sysClient.length() > 0) {
            sysEnv = new SAPSystemEnvironment("test", "for criteria", environmentName, userName, password, language, sysClient, 0L);
        } else {
            sysEnv = new SAPSystemEnvironment("test", "for criteria", environmentName, userName, password, language, 0L);
        }

        SAPSystem sapServer = new SAPSystem(sysDef, sysEnv);
        JCoDestination myDestination = getDestination(sapServer);

        Throwable theCause = null;
        try {
            // The connection is built from a temporary definition, not a stored one, so its name
            // is always "for_criteria" in error messages.
            SAPConnection mySAPConnection = new SAPConnection(myDestination, sapServer);
            logger.debug("Connection established to " + showMessage);

            // showMessage holds either the message server text or the application host. That value
            // becomes the display name for this connection.
            mySAPConnection.setUsableSystemName(showMessage.toString());

            // Success leaves the method here. It returns null only after a communication or logon
            // JCoException, which is logged and not rethrown. Every other JCo error group is
            // wrapped and thrown.
            return getSAPCriteriaTable(mySAPConnection);
        } catch (JCoException e) {
            // Switch on the error group and throw an appropriate exception

            String errorMessage = "Error connecting to SAP System " + sysDef.getName() + ".";
            String detailedErrorMessage;
            switch (e.getGroup()) {
            case JCoException.JCO_ERROR_COMMUNICATION:
                detailedErrorMessage = errorMessage + " Communication error: " + e.getMessage();
                break;

            case JCoException.JCO_ERROR_LOGON_FAILURE:
                detailedErrorMessage = errorMessage + " Logon error: " + e.getMessage();
                break;

            // For all other errors just rethrow the exception with
            // our custom error string.
            default:
                throw new Exception(errorMessage, e);
            }
            logger.error(detailedErrorMessage + ": " + e.getMessage());
            // theCause is captured only for the debug log, and null is returned afterwards.
            theCause = e.getCause();
            logger.debug("theCause = " + theCause);
        }

        return null;
    }

    private SAPExecutable getSAPExecutableFromCommand(CommandSetCommand csc, boolean storedJob) throws ResourceUnavailableException {
        // This overload supplies an empty, mutable parameter map for callers that have no job
        // parameters.
        return getSAPExecutableFromCommand(csc, new HashMap<String, String>(), storedJob);
    }
    
    @Override
    public SAPExecutable getSAPExecutableFromCommand(CommandSetCommand csc, Map<String, String> sapJobParameters, boolean storedJob) throws ResourceUnavailableException {
        long commandID = csc.getOid();
        long sapJobID = 0;

        int commandType = csc.getCommandType();

        SAPExecutable retSAPExecutable = new SAPExecutable();

        SAPSystemEnvironment sapSystemEnvironment = null;
        switch (commandType) {
        // Command types 4, 5, 6, 7 and 11 are the only ones accepted. Any other type throws
        // InvalidParameterException, which is unchecked and not declared by this method.
        case 4: // SAP job
            // A missing job mapping surfaces here as ResourceUnavailableException, because
            // NoDataException is wrapped.
            sapJobID = getSAPJobIDFromCommandID(commandID);
            SAPExecutableJob sapJob = getSAPJobViaSAPJobID(sapJobID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(sapJob);
            sapSystemEnvironment = getSAPSystemEnvironment(sapJob.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        case 5: // SAP event
            SAPEvent sapEvent = getSAPEvent(commandID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(sapEvent);
            sapSystemEnvironment = getSAPSystemEnvironment(sapEvent.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        case 7: // SAP variant action list
            // The new instance is overwritten right away by the lookup result.
            SAPVariantActionList pvar = new SAPVariantActionList();
            pvar = getSAPVariantActionList(commandID, sapJobParameters, storedJob);

            retSAPExecutable.setSapCommand(pvar);
            sapSystemEnvironment = getSAPSystemEnvironment(pvar.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        // Type 6 replaces the executable with the one the command carries. On this path
        // sapSystemEnvironment stays null, so the default environment of its definition is filled
        // in below.
        case 6: // executable carried by the command itself
            retSAPExecutable = csc.getSAPExecutable();
            break;
        case 11: // SAP process chain
            SAPExecutableProcessChain sapProcessChain = getSAPProcessChain(commandID);

            retSAPExecutable.setSapCommand(sapProcessChain);
            sapSystemEnvironment = getSAPSystemEnvironment(sapProcessChain.getSAPSystemEnvironmentID());
            retSAPExecutable.setSapSystemEnvironment(sapSystemEnvironment);
            break;
        default:
            String errorMessage = "Invalid SAP commandType of " + commandType + " for line number " + csc.getLineNumber();
            throw new InvalidParameterException(errorMessage);
        }

        retSAPExecutable.setCommandString(csc.getCommandString());

        // This runs after the switch because the definition ID comes from whichever command object
        // was set. For type 6, that is the executable carried by the command.
        SAPSystemDefinition sapSystemDefinition = getSAPSystemDefinition(retSAPExecutable.getSapSystemDefinitionID());
        retSAPExecutable.setSapSystemDefinition(sapSystemDefinition);
        // in some instances the command's environment may be unknown or unused
        if (sapSystemEnvironment == null) {
            // This is a fallback to the definition's default environment. It covers type 6 and any
            // lookup whose environment ID resolves to null.
            retSAPExecutable.setSapSystemEnvironment(getSAPSystemEnvironment(sapSystemDefinition.getDefaultEnvironmentID()));
        }
        return retSAPExecutable;
    }

    private SAPExecutableProcessChain getSAPProcessChain(long commandID) throws ResourceUnavailableException {

        SAPExecutableProcessChain retSAPExecutableProcessChain = null;

        try {
            // The manager is resolved lazily from the agent server the peer is connected to, then
            // cached. peer must be set before the first call, or this throws a
            // NullPointerException, which is wrapped below.
            if (sapProcessChainsDM == null) {
                sapProcessChainsDM = (SAPProcessChainsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPProcessChainsDM");
            }

            retSAPExecutableProcessChain = sapProcessChainsDM.getViaCommandID(commandID);
        } catch (Exception e) {
            throw new ResourceUnavailableException("Error obtaining SAPExecutableProcessChain for command ID " + commandID, e);
        }

        return retSAPExecutableProcessChain;
    }

    private long getSAPJobIDFromCommandID(long commandID) throws ResourceUnavailableException {

        long sapJobID = 0;

        try {
            sapJobID = getSAPJobDefinitionsDM().getSAPJobIDViaCommandID(commandID);
        } catch (NoDataException e) {
            throw new ResourceUnavailableException("Error obtaining SAP Job ID for command ID " + commandID, e);
        }

        return sapJobID;
    }

    private SAPJobDefinitionsDM getSAPJobDefinitionsDM() {
        // This has the same lazy lookup and cache as the process-chain manager, with the same need
        // for peer to be set first.
        if (sapJobDefinitionsDM == null) {
            sapJobDefinitionsDM = (SAPJobDefinitionsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPJobDefinitionsDM");
        }

        return sapJobDefinitionsDM;
    }

}
