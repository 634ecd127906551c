package com.elratia.enterprise.automate;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.amts_10.automate.constructs.TaskServiceObjectInformationBriefConstruct;
import com.elratia.enterprise.amts_10.automate.messages.AuthenticationRequestMessage;
import com.elratia.enterprise.amts_10.automate.messages.AuthenticationResultCodes_t;
import com.elratia.enterprise.amts_10.automate.messages.GetTaskAndFolderNamesRequestMessage;
import com.elratia.enterprise.amts_10.org.tempuri.AMTSWCFServerLocator;
import com.elratia.enterprise.amts_10.org.tempuri.Authenticate;
import com.elratia.enterprise.amts_10.org.tempuri.AuthenticateResponse;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNames;
import com.elratia.enterprise.amts_10.org.tempuri.GetTaskAndFolderNamesResponse;
import com.elratia.enterprise.amts_10.org.tempuri.IAMTSHTTPServiceContract;
import com.elratia.enterprise.bpa_10.automate.constructs.AgentConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.AgentGroupConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.AgentType;
import com.elratia.enterprise.bpa_10.automate.constructs.AutomationConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.AutomationObjectInfoConstruct;
import com.elratia.enterprise.bpa_10.automate.constructs.ClientType;
import com.elratia.enterprise.bpa_10.automate.constructs.ConstructType;
import com.elratia.enterprise.bpa_10.automate.messages.CloseSessionRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentGroupsResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllAgentsRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllFoldersRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllFoldersResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllRepositoryContentsRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.GetAllRepositoryContentsResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.OpenSessionRequestMessage;
import com.elratia.enterprise.bpa_10.automate.messages.OpenSessionResponseMessage;
import com.elratia.enterprise.bpa_10.automate.messages.ResponseMessageBase;
import com.elratia.enterprise.bpa_10.org.tempuri.BPAManagementServerWCFServerLocator;
import com.elratia.enterprise.bpa_10.org.tempuri.CloseSessionRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentGroupsRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllAgentsRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllFoldersRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.GetAllRepositoryContentsRequest;
import com.elratia.enterprise.bpa_10.org.tempuri.IBPAManagementServerHTTPServiceContract;
import com.elratia.enterprise.bpa_10.org.tempuri.OpenSessionRequest;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.automate.AgentInformation;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateObject;
import com.elratia.enterprise.core.busobj.automate.AutoMateSearchSelection;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskInformation;
import com.elratia.enterprise.core.busobj.automate.RepositoryContents;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Instances hold nothing but the logger, so one helper can serve many calls and systems in turn;
 * each public method opens and uses its own contract and connection ids rather than keeping them
 * in fields.
 */
public class AutoMateHelper
{
    //
    // Well-known ids of the Automate BPA server's root nodes and system objects
    //
    public enum AutoMateBPAGUID implements PersistableEnum<String>
    {
        //
        // enum          idString                             root folder name
        //
        REPOSITORY_ROOTNODE_GUID("{B1114A8C-6429-49ca-85AA-B09711BBCAB6}"),
        /**
         * Constants built with one argument leave rootFolderName null; getFolderString adds
         * rootFolderName as the first path segment once it reaches the constant found by id, so
         * only the constants given a second argument yield a named top folder.
         */
        WORKFLOW_ROOTNODE_GUID("{589D12C2-1282-4466-B7E3-FE547509AF31}",     "Workflows"),
        TASK_ROOTNODE_GUID("{E893A7FD-2758-4315-9181-93F8728332E5}",         "Tasks"),
        TRIGGER_ROOTNODE_GUID("{5B00CA35-3EFB-41ea-95C0-D8B50B9BFA9F}"),
        USERS_ROOTNODE_GUID("{CF0A8EFD-08A7-47b1-9A2A-335B743D284A}"),
        USERSGROUPS_ROOTNODE_GUID("{E6B6C664-3B87-43a1-AD19-4B60191B8F3C}"),
        AGENTS_ROOTNODE_GUID("{A5B6AF52-5DAC-45a0-8B26-602E3E3BBC59}",       "Task Agents"),
        AGENTGROUPS_ROOTNODE_GUID("{65B26C46-C286-45d8-88AE-2E16774F0DAB}",  "Agent Groups"),
        PROCESS_ROOTNODE_GUID("{8E19BEB0-9625-4810-AF6E-5EAD7069E83C}",      "Processes"),
        PROCESSAGENT_ROOTNODE_GUID("{84334DCF-3643-4988-83CA-79019097AA7D}", "Process Agents"),
        ADMIN_USER_GUID("{6AD627E8-373B-4104-81B7-9670A9D2F430}"),
        SERVER_GUID("{F910794D-0969-409d-9096-BB9A5BF3D5FE}"),
        META_WORKFLOW_GUID("{7A6D4D66-90FF-404D-807B-97C403F6198A}"),
        SERVICE_USER_GUID("{D861132E-8459-4201-A487-7349CA0AAA80}"),
        TRIGGEREDAGENT_GUID("{C1E0C335-CF54-42f0-AA90-BB2854E37E8A}"),
        CONDITIONAGENT_GUID("{2C046FDD-97A9-4a79-B34F-0C7A97E9CE69}"),
        PREVIOUSAGENT_GUID("{AC557F76-ABFF-4860-9ED4-259CC8758C76}"),
        DEFAULTAGENT_GUID("{CC3AD52F-C1DC-4d24-B6BE-32467159C86C}"),
        VARIABLEAGENT_GUID("{EEF25965-316C-4a47-98F7-8D113F76333D}");
        
        /**
         * The id string serves as the persistence code: map is keyed by it, and the WORKFLOWS
         * filter compares it with an item's parent id, ignoring case.
         */
        private String idString;
        /**
         * Read directly by the enclosing class in getFolderString; no getter exists.
         */
        private String rootFolderName;
        
        /**
         * This static map is filled from values() while the class is being initialised, after
         * every constant exists, so persistanceCodeToEnum can be used as soon as the enum is
         * loaded.
         */
        private static PersistanceCodeToEnumMap<String, AutoMateBPAGUID> map = 
            new PersistanceCodeToEnumMap<String, AutoMateBPAGUID>(AutoMateBPAGUID.values());
        
        /**
         * Used by the constants that do not head a named folder tree; rootFolderName stays null
         * for them.
         */
        AutoMateBPAGUID(String idString)
        {
            this.idString = idString;
        }

        /**
         * Used by the constants that head a folder tree whose name appears at the front of built
         * paths.
         */
        AutoMateBPAGUID(String idString, String rootFolderName)
        {
            this.idString = idString;
            this.rootFolderName = rootFolderName;
        }
        
        /**
         * Returns the raw id string in the form stored in the constant, braces included; callers
         * compare it against server ids.
         */
        public String persistanceCode()
        {
            return idString;
        }
        
        /**
         * Meant only for log output; it prints both fields, and for one-argument constants
         * rootFolderName shows as null.
         */
        public String toString()
        {
            return "idString: " + idString + " rootFolderName: " + rootFolderName;
        }
        /**
         * getFolderString treats a non-null result as proof that the given parent id is a
         * well-known root and stops climbing there.
         */
        public static AutoMateBPAGUID persistanceCodeToEnum( String persistableCode )
        {
            return map.get( persistableCode );
        }        
    }
    
    
    /**
     * Null when the no-argument constructor is used. logMessage falls back to standard output in
     * that case, but the validate and fetch methods call logger directly, so those paths expect
     * the logging constructor.
     */
    private Logger logger;
    /**
     * Matched as a plain, case-sensitive substring of an exception message in
     * checkForUserOrPasswordIncorrectInError; it is package-visible, unlike most of the other
     * markers.
     */
    static final String USER_OR_PASSWORD_INCORRECT = "username or password is incorrect";
    private static final String USER_ACCOUNT_NOT_ACTIVE = "user account is not active.";
    /**
     * Matched by substring, so a server message that contains this token anywhere in its text is
     * reported as an already-logged-in user.
     */
    private static final String USER_ALREADY_LOGGED_IN = "UserAlreadyLoggedIn";
    /**
     * Matched by substring in checkForUserLockedOutInError.
     */
    private static final String USER_LOCKED_OUT = "UserLockedOut";
    /**
     * Returned as the prefix of the translated text when translateAxisFault sees the licence fault
     * code; checkForLicenseErrors builds the same wording itself from a literal.
     */
    static final String NOT_LICENSED = "Automate not licensed.";
    
    /**
     * One static formatter is shared by every instance; its pattern gives date, time to the
     * millisecond and the zone name, and it formats in the JVM default time zone.
     */
    private static DateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS z" );

    
    
    /**
     * Preferred constructor: the validate and fetch methods write through this logger without
     * checking for null.
     */
    public AutoMateHelper( Logger logger )
    {
        this.logger = logger;
    }
    
    /**
     * Leaves logger null; only the logMessage paths then remain usable without a logger, printing
     * to standard output.
     */
    public AutoMateHelper()
    {
    }
    
    /**
     * Proxy settings are applied first so the system properties already hold when the locator
     * builds the stub; the endpoint address is then replaced with the URL from the system
     * definition before the binding is obtained.
     */
    IBPAManagementServerHTTPServiceContract getServiceContract( String endPointUrl ) throws ServiceException {
        configureProxyServer();
        BPAManagementServerWCFServerLocator bpaManagementServerWCFServerLocator = new BPAManagementServerWCFServerLocator();
        bpaManagementServerWCFServerLocator.setBasicHttpBinding_IBPAManagementServerHTTPServiceContractEndpointAddress( endPointUrl );
        return bpaManagementServerWCFServerLocator.getBasicHttpBinding_IBPAManagementServerHTTPServiceContract();
    }
    
    /**
     * Works the same way as getServiceContract, but for the token-based task service contract used
     * by authenticateConnection and getAutoMateTasks.
     */
    IAMTSHTTPServiceContract getIAMTSHTTPServiceContract(String endPointUrl) throws ServiceException {
        configureProxyServer();
        AMTSWCFServerLocator amtswcfServerLocator = new AMTSWCFServerLocator();
        amtswcfServerLocator.setBasicHttpBinding_IAMTSHTTPServiceContractEndpointAddress( endPointUrl );
        return amtswcfServerLocator.getBasicHttpBinding_IAMTSHTTPServiceContract();
    }
    
    
    /**
     * Sends one authenticate call and returns the token that getAutoMateTasks must send with its
     * request. Failures come back in three forms: an IllegalArgumentException for a transport
     * error or a recognised bad result code, and a plain Exception for a negative response flag or
     * any other code.
     */
    protected String authenticateConnection(final long timestamp, final AutoMateSystemDefinition autoMateDefinition, final IAMTSHTTPServiceContract contract) throws Exception {
                                 
        // The caller's timestamp makes the request id, so a timestamp of 12345 gives the id
        // "authenticate.12345"; getAutoMateTasks uses the same timestamp with its own prefix.
        final String requestID = "authenticate." + timestamp;
        // Timestamp and token are sent as null because no token exists before authentication.
        final Calendar timeStamp = null;
        final String token = null;
        final Boolean consoleHost = false;
        final String password = autoMateDefinition.getDecryptedPassword();
        // The version is sent as text; per the check below, a version the server rejects comes
        // back as the BadVersion result code.
        final String version = String.valueOf(autoMateDefinition.getVersion());

        final AuthenticationRequestMessage authenticationMessage = new AuthenticationRequestMessage(requestID, timeStamp, token, consoleHost, password, version);                     
        final Authenticate auth = new Authenticate( authenticationMessage );

        AuthenticateResponse authenticateResponse = null;
        
        try
        {
            authenticateResponse = contract.authenticate(auth);
        }
        catch (RemoteException e)
        {
            // Only the remote exception's message is kept, and it is rewrapped as an unchecked
            // exception, so callers see neither the original type nor its stack trace.
            throw new IllegalArgumentException(e.getMessage());
        }

        // The response carries a general success flag and a separate result code; this flag is
        // checked first, and the server's error text is passed on in the message.
        if (!authenticateResponse.getAuthenticateResult().getResponseResult())
        {
            final String errMsg = "Authenticate did not get a positive response result: " + authenticateResponse
                    .getAuthenticateResult().getResponseErrorText();
            throw new Exception(errMsg);
        }

        final String resultCode = authenticateResponse
                .getAuthenticateResult().getResultCode().getValue();

        // Any code other than OK fails, compared case-insensitively. Two codes get a hint for the
        // user and an IllegalArgumentException; every other code falls through to the generic
        // Exception below.
        if (!AuthenticationResultCodes_t.AuthenticationResultCode_OK.getValue().equalsIgnoreCase(resultCode))
        {
            String errMsg = "Authentication failed with Result Code: " + resultCode;
            
            // An unknown result code is reported as a password problem.
            if( "AuthenticationResultCode_Unknown".equalsIgnoreCase( resultCode )) {
                errMsg = "Check Password.  Result Code: " + resultCode;                    
                throw new IllegalArgumentException(errMsg);
            }
            
            // A bad version code is reported as a likely mismatch between the endpoint URL and the
            // chosen system type.
            if( "AuthenticationResultCode_BadVersion".equalsIgnoreCase( resultCode )) {
                errMsg = "Endpoint URL might not match System Type.  Result Code: " + resultCode;
                throw new IllegalArgumentException(errMsg);
            }

            throw new Exception(errMsg);
        }
        
        // Reached only when both the flag and the result code show success.
        final String authenticationToken = authenticateResponse.getAuthenticateResult().getToken();
        
        return authenticationToken;
    }

    
    /**
     * Each of the four proxy variables is copied into its standard http.proxy* system property
     * only when it is set and not blank. A blank or missing variable leaves any value set earlier
     * in place, and these properties affect every HTTP connection in the JVM, not just this
     * helper's.
     */
    private void configureProxyServer()
    {
        // Block to handle Proxy Server configuration.
        // The proxy settings are read from these environment variables:
        //
        // SKYBOT_AM_PROXY_HOST, SKYBOT_AM_PROXY_PORT, SKYBOT_AM_PROXY_USER, SKYBOT_AM_PROXY_PWD

        final String SKYBOT_AM_PROXY_HOST_ENV_VAR = "SKYBOT_AM_PROXY_HOST";
        final String SKYBOT_AM_PROXY_PORT_ENV_VAR = "SKYBOT_AM_PROXY_PORT";
        final String SKYBOT_AM_PROXY_USER_ENV_VAR = "SKYBOT_AM_PROXY_USER";
        final String SKYBOT_AM_PROXY_PWD_ENV_VAR = "SKYBOT_AM_PROXY_PWD";

        try
        {
            final String skybotAmProxyHost = System.getenv( SKYBOT_AM_PROXY_HOST_ENV_VAR );
            // A value of spaces alone counts as unset, but a value with content is stored
            // untrimmed.
            if ((skybotAmProxyHost != null) && (skybotAmProxyHost.trim().length() > 0))
            {
                final String sHost = "Configuring Proxy Host: " + skybotAmProxyHost;
                logMessage(Level.INFO, "\t" + sHost);
                System.setProperty("http.proxyHost", skybotAmProxyHost);
            }
            
            final String skybotAmProxyPort = System.getenv( SKYBOT_AM_PROXY_PORT_ENV_VAR );
            if ((skybotAmProxyPort != null) && (skybotAmProxyPort.trim().length() > 0))
            {
                final String sPort = "Configuring Proxy Port: " + skybotAmProxyPort;
                logMessage(Level.INFO, "\t" + sPort);
                System.setProperty("http.proxyPort", skybotAmProxyPort);
            }
            
            final String skybotAmProxyUser = System.getenv( SKYBOT_AM_PROXY_USER_ENV_VAR );
            if ((skybotAmProxyUser != null) && (skybotAmProxyUser.trim().length() > 0))
            {
                final String sUser = "Configuring Proxy User: " + skybotAmProxyUser;                
                logMessage(Level.INFO, "\t" + sUser);
                System.setProperty("http.proxyUser", skybotAmProxyUser);
            }
            
            final String skybotAmProxyPwd = System.getenv( SKYBOT_AM_PROXY_PWD_ENV_VAR );
            if ((skybotAmProxyPwd != null) && (skybotAmProxyPwd.trim().length() > 0))
            {
                // The password is masked in the log, while host, port and user are logged as
                // given.
                final String sPwd = "Configuring Proxy PWD: ********";
                logMessage(Level.INFO, "\t" + sPwd);
                System.setProperty("http.proxyPassword", skybotAmProxyPwd);
            }
            
        }
        catch( Exception e )
        {
            // Any failure while reading variables or setting properties is only logged, so the
            // contract is still created without a complete proxy setup.
            logMessage( Level.ERROR, "Error setting Proxy Server: " + e.getMessage() );
        }
    }

    
    /**
     * Resolves the command's target path to a server construct id by listing every candidate and
     * comparing full paths. It returns the id of the first object whose path-with-name equals the
     * target path exactly, case included, or null when nothing matches or the target type is
     * neither AGENT nor AGENT_GROUP.
     */
    String getTargetIDFromTargetName( final IBPAManagementServerHTTPServiceContract contract, 
                                    final String connectionID, final String messageID, 
                                    final String sessionID, final AutoMateBPARequestComposite requestComposite ) 
    throws Exception 
    {   
        // Stays null unless a match is found, and null is the result the caller gets for an
        // unknown target.
        String constructID = null;
        
        // the command's target type tells us what we're looking for...
        final AutoMateBPACommand command = requestComposite.getAutoMateBPACommand();
        
        AutoMateObject[] autoMateObjects = null;
        AgentType agentType = null;
        
        switch( command.getTargetType() )
        {
            case AGENT:
                // For agent targets the command type picks which agents to list; any other command
                // type is rejected before a server call is made.
                switch( command.getCommandType() )
                {
                    case TASK:
                        agentType = AgentType.Task;
                        break;
                    case PROCESS:
                        agentType = AgentType.Process;
                        break;
                    default:
                        throw new Exception("Invalid Command Type of " + command.getCommandType() + " passed.");
                }

                // fetch all agents of the matching type
                autoMateObjects = getAutoMateBPAAgents( contract, connectionID, messageID, sessionID, agentType );
                break;
                
            // Groups come back with an empty search string, so every group is listed, sorted by
            // name.
            case AGENT_GROUP:
                // fetch all agent groups
                autoMateObjects = getAutoMateBPAAgentGroupsByName( contract, connectionID, messageID, sessionID );
                break;
                
            // Other target types leave autoMateObjects null, which the else branch below logs as
            // an empty search.
            default:
        }
        
        if( autoMateObjects != null )
        {
            for( int i = 0; i < autoMateObjects.length; i++ )
            {
                final AutoMateObject thisObject = autoMateObjects[i];
    
                // The plain name is the fallback used when getPathWithName throws.
                String name = thisObject.getName();
                
                try
                {
                    // The path-with-name has the form built by getFolderString plus a backslash
                    // and the name, so a target path must be written in that same form.
                    name = thisObject.getPathWithName();
                }
                catch( Exception e )
                {
                    logMessage(Level.WARN, e.getMessage() );
                    logMessage(Level.WARN, "Error getting path with name for Agent " + name + ".  Name alone will be used." );
                }
                
                // Exact comparison: a target path that differs in case or slashes finds nothing.
                // Because of the break, only the first match in sorted order counts.
                if( name.equals( command.getTargetPath() ))
                {
                    constructID = thisObject.getId();
                    break;
                }
            }
        }
        else
        {
            logMessage(Level.INFO, "No Agents returned from search." );
        }

        return constructID;        
    }
   
    
    /**
     * Fetches every folder in one call and indexes it by folder id, so getFolderString can climb
     * parent links without further server calls. A duplicate id keeps the folder seen last, and
     * null entries are skipped with a warning.
     */
    HashMap<String, AutomationObjectInfoConstruct> getAllFoldersHM(  final IBPAManagementServerHTTPServiceContract contract, 
                                                                 final String connectionID, final String messageID, final String sessionID ) throws Exception
    {
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = new HashMap<String, AutomationObjectInfoConstruct>();
        
        // The folder request is sent without a timestamp.
        final Calendar timeStamp = null;
        final GetAllFoldersRequestMessage getAllFoldersRequestMsg = new GetAllFoldersRequestMessage( connectionID, messageID, timeStamp );            
        final GetAllFoldersRequest request = new GetAllFoldersRequest( getAllFoldersRequestMsg, sessionID );
    
        // The response is checked for a server error before its folder array is read.
        final GetAllFoldersResponseMessage responseMsg = contract.getAllFoldersRequest( request ).getGetAllFoldersRequestResult();

        // Fails if the server reported an error
        processResponseMessage( responseMsg );

        // The array is indexed directly, so the server is expected to return an array even when it
        // holds no folders.
        final AutomationObjectInfoConstruct[] allFolders = responseMsg.getFolders();
        
        for( int i = 0; i < allFolders.length; i++ )
        {
            if( allFolders[i] != null )
            {
                // Keyed by the folder's own id; getFolderString looks up parent ids in this same
                // map.
                allFoldersHM.put( allFolders[i].getID(), allFolders[i] );
            }
            else
            {
                logMessage( Level.WARN, "All folders item is null at index: " + i );
            }
        }

        return allFoldersHM;
    }    
    
    
    /**
     * Formats the current time with the shared pattern; used for log text only.
     */
    String getCurrentTimestampString()
    {
        return formatter.format( new Date( System.currentTimeMillis() ));
    }


    /**
     * Returns "null" for a null calendar, "N/A" for a time before the epoch, and otherwise the raw
     * milliseconds followed by the formatted time in brackets; a calendar at 1500 ms gives "1500
     * (" plus the formatted time plus ")".
     */
    String getFormattedTimestamp( Calendar timeStamp )
    {
        if( timeStamp == null )
        {
            return "null";
        }
        
        // A negative value is treated as meaning no time, so it is shown as N/A rather than being
        // formatted.
        if( timeStamp.getTimeInMillis() < 0 )
        {
            return "N/A";
        }
        
        final Date ts = timeStamp.getTime();
        final long tsLong = timeStamp.getTimeInMillis();
        
        return tsLong + " (" + formatter.format( ts ) + ")";
    }

    
    /**
     * An empty search string matches every group, so this returns all agent groups sorted by name;
     * getTargetIDFromTargetName then finds its match by comparing paths.
     */
    private AutoMateObject[] getAutoMateBPAAgentGroupsByName( final IBPAManagementServerHTTPServiceContract contract, 
                                                              final String connectionID, final String messageID, final String sessionID ) throws Exception 
    {                
        final String searchString = "";
        return getAutoMateBPAAgentGroups( contract, connectionID, messageID, sessionID, searchString, AutoMateSearchSelection.BY_NAME );
    }

    
    /**
     * Returns the agent groups whose path with name or ID contains the search string.
     * 
     * @param contract
     * @param connectionID
     * @param messageID
     * @param sessionID
     * @param searchString
     * @param searchSelection - determines the sort order of the result
     * @return AutoMateObject[]
     * @throws Exception
     */
    public AutoMateObject[] getAutoMateBPAAgentGroups( final IBPAManagementServerHTTPServiceContract contract, 
                                                     final String connectionID, final String messageID, final String sessionID, String searchString, AutoMateSearchSelection searchSelection ) throws Exception 
    {        
        // Assigned from the sorted set at the end; the result is an empty array, not null, when
        // nothing matches.
        AutoMateObject[] autoMateObjects = null;

        // capture all folder names
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( contract, connectionID, messageID, sessionID );

        // using the above hashmap we can construct a path = id combination
        final Calendar timeStamp = Calendar.getInstance();
        // Unlike the folder request, this request carries the current time as its timestamp.
        final GetAllAgentGroupsRequestMessage getAllAgentGroupsRequestMessage = new GetAllAgentGroupsRequestMessage( connectionID, messageID, timeStamp );
        final GetAllAgentGroupsRequest getAllAgentGroupsRequest = new GetAllAgentGroupsRequest( getAllAgentGroupsRequestMessage, sessionID );
        final GetAllAgentGroupsResponseMessage getAllAgentGroupsResponseMsg = contract.getAllAgentGroupsRequest( getAllAgentGroupsRequest ).getGetAllAgentGroupsRequestResult();
    
        // Fails if the server reported an error
        processResponseMessage( getAllAgentGroupsResponseMsg );
    
        // A TreeSet keeps only one of any elements its comparator ranks as equal, so two groups
        // that compare equal under the chosen ordering give a single entry in the result.
        SortedSet<AutoMateObject> agentGroupsSet = getAutoMateBPAObjectSortedSet( searchSelection );
        
        // The response has already been checked for failure; the group array is read without a
        // null check, so the server is expected to send an array even when it holds no groups.
        final AgentGroupConstruct[] agentGroups = getAllAgentGroupsResponseMsg.getAgentGroups();
        for( int i = 0; i < agentGroups.length; i++ )
        {
            final AgentGroupConstruct agentGroup = agentGroups[i];
            // The folder path runs from the named root down to the group's parent, without the
            // group's own name.
            final String folderString = getFolderString( agentGroup, allFoldersHM );

            String pathWithName = null;
            
            if( folderString != null )
            {
                // With folder path "\Agent Groups\Prod" and group name "Web", the searchable path
                // is "\Agent Groups\Prod\Web".
                pathWithName = folderString +  "\\" + agentGroup.getName();
            }
            else
            {
                pathWithName = agentGroup.getName();
            }
            
            // An empty search string adds every group without matching.
            if( searchString.length() == 0 )
            {
                // The object gets the name and folder path separately; the joined path is used
                // here for matching only.
                agentGroupsSet.add( new AutoMateObject( agentGroup.getID(), agentGroup.getName(), folderString ));
            }
            else
            {
                // Matching ignores case and looks for a substring of the full path or of the id,
                // so a search for "prod" matches the example path above.
                if( pathWithName.toLowerCase().contains( searchString.toLowerCase() ) || agentGroup.getID().toLowerCase().contains( searchString.toLowerCase() ))
                {
                    agentGroupsSet.add( new AutoMateObject( agentGroup.getID(), agentGroup.getName(), folderString ));
                }
            }
        }
        
        // Convert set to AutoMateObject[]
        autoMateObjects = agentGroupsSet.toArray( new AutoMateObject[agentGroupsSet.size()] );        
        
        // Returned in the comparator's order, not the server's order.
        return autoMateObjects;
    }


    /**
     * Builds a backslash path for any construct by following parent ids through the folder map
     * until it reaches a folder whose parent is a well-known root id, then puts that root's folder
     * name first. The parameter is named for agent groups, but agents and repository items are
     * passed as well.
     */
    private String getFolderString( AutomationConstruct agentGroup, final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM )
    {
        String folderString = null;        
        AutoMateBPAGUID rootNode = null;
        
        // Starts at the item's own parent, so the result is the item's containing path, not the
        // item itself.
        AutomationObjectInfoConstruct folderNode = allFoldersHM.get( agentGroup.getParentID());

        // Trace: an item under folder F2 "Ops", whose parent F1 "Prod" sits under the agent groups
        // root. The first pass gives "Ops"; F2's parent is not a root, so the loop moves to F1.
        // The second pass gives "Prod\Ops", F1's parent is a root, and the result is "\Agent
        // Groups\Prod\Ops".
        while( folderNode != null )
        {
            if( folderString != null )
            {
                // Each higher folder is put in front, so the path reads from top to bottom.
                folderString = folderNode.getName() + "\\" + folderString;
            }
            else
            {
                folderString = folderNode.getName();
            }
            
            // A parent id that maps to a well-known constant ends the climb; no root folder
            // appears in the folder map.
            rootNode = AutoMateBPAGUID.persistanceCodeToEnum( folderNode.getParentID());
            
            if( rootNode != null )
            {
                // The root name and a leading backslash go in front once, at the top of the path.
                folderString = "\\" + rootNode.rootFolderName + "\\" + folderString;
                break;
            }

            // Climbs one level. If a parent id is neither in the map nor a known root, the loop
            // ends here and the path is returned without a leading root segment.
            folderNode = allFoldersHM.get( folderNode.getParentID());            
        }
        
        // folderString is still null only when the item's parent is not in the folder map, as for
        // an item placed directly under a root node.
        if( folderString == null )
        {
            // agent is in root folder
            if( rootNode == null )
            {
                // Looks the item's parent id up as a root id, since it was not found as a folder.
                rootNode = AutoMateBPAGUID.persistanceCodeToEnum( agentGroup.getParentID());
            }
            // An item directly under the tasks root gives "\Tasks".
            folderString = "\\" + rootNode.rootFolderName;
        }
        
        return folderString;
    }


    /**
     * Passes an empty search string, so every agent of the given type is returned.
     */
    private AutoMateObject[] getAutoMateBPAAgents( final IBPAManagementServerHTTPServiceContract contract, 
                                                   final String connectionID, final String messageID, final String sessionID, final AgentType agentType ) throws Exception 
    {   
        return getAutoMateBPAAgents( contract, connectionID, messageID, sessionID, "", agentType );
    }    

    
    /**
     * Fetches folders and then all agents, keeps only agents of the requested type, and matches
     * the search string against the full path or the id. Results are always sorted by name,
     * whatever order the caller wants, and are built as AgentInformation objects that carry the
     * agent type.
     */
    AutoMateObject[] getAutoMateBPAAgents( final IBPAManagementServerHTTPServiceContract contract, 
                                           final String connectionID, final String messageID, final String sessionID, 
                                           String searchString, final AgentType agentType ) throws Exception
    {
        // capture all folder names
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( contract, connectionID, messageID, sessionID );

        // using the above hashmap we can construct a path = id combination
        final Calendar timeStamp = Calendar.getInstance();
        AutoMateObject[] autoMateAgents = null;
            
        // Fixed to name order; callers cannot choose another order for agents.
        SortedSet<AutoMateObject> autoMateObjectSet = getAutoMateBPAObjectSortedSet( AutoMateSearchSelection.BY_NAME );

        final GetAllAgentsRequestMessage requestMsg = new GetAllAgentsRequestMessage( connectionID, messageID, timeStamp );

        // All agents come back in one call and filtering by type happens here on the client.
        final AgentConstruct[] agents = contract.getAllAgentsRequest( new GetAllAgentsRequest( requestMsg, sessionID ))
                .getGetAllAgentsRequestResult().getAgents();
        
        // Only agents of the requested type are added, as AgentInformation objects
        for( int i = 0; i < agents.length; i++ )
        {
            final AgentConstruct agent = agents[i];        
            // Agents of the other type are skipped before any path is built for them.
            if( agent.getAgentType().equals( agentType ))
            {
                final String folderString = getFolderString( agent, allFoldersHM );
    
                String pathWithName = null;
                
                if( folderString != null )
                {
                    pathWithName = folderString + "\\" + agent.getName();
                }
                else
                {
                    pathWithName = agent.getName();
                }

                // Empty search: every agent of the type is added.
                if( searchString.length() == 0 )
                {
                    // The agent type's text form is stored with the agent so it appears in the
                    // agent's JSON.
                    AutoMateObject sObject = new AgentInformation( agent.getID(), agent.getName(), folderString, agent.getAgentType().toString() );
                    
                    autoMateObjectSet.add( sObject );
                }
                else
                {
                    // Same rule as for agent groups: a case-insensitive substring of the full path
                    // or of the id.
                    if( pathWithName.toLowerCase().contains( searchString.toLowerCase() ) || agent.getID().toLowerCase().contains( searchString.toLowerCase() ))
                    {
                        AutoMateObject sObject = new AgentInformation( agent.getID(), agent.getName(), folderString, agent.getAgentType().toString() );
                        autoMateObjectSet.add( sObject );
                    }
                }            
            }
        }

        // Convert set to AutoMateObject[]
        autoMateAgents = autoMateObjectSet.toArray( new AgentInformation[autoMateObjectSet.size()] );        
        
        // The array built above has runtime type AgentInformation[]; this holds because only
        // AgentInformation objects are ever added to the set.
        return autoMateAgents;

    }
    
    
    /**
     * Maps the search selection to an ordering: id order for BY_ID, name order for BY_NAME, and
     * path-with-name order for PATH_OR_ID. The comparator also decides which entries count as
     * duplicates and are dropped.
     */
    private SortedSet<AutoMateObject> getAutoMateBPAObjectSortedSet( final AutoMateSearchSelection searchSelection )
    {
        SortedSet<AutoMateObject> autoMateObjectSet = null;
        
        TreeSet<AutoMateObject> agentGroupsSet = null;
        
        switch( searchSelection )
        {
            case BY_ID:
                agentGroupsSet = new TreeSet<AutoMateObject>( AutoMateObject.ID_COMPARATOR );
                break;
            case BY_NAME:
                agentGroupsSet = new TreeSet<AutoMateObject>( AutoMateObject.NAME_COMPARATOR );
                break;
            case PATH_OR_ID:
                agentGroupsSet = new TreeSet<AutoMateObject>( AutoMateObject.PATH_WITH_NAME_COMPARATOR );
                break;
            default:
        }
        
        autoMateObjectSet = agentGroupsSet;
        return autoMateObjectSet;
    }    


    /**
     * Ends the server session opened by a fetch method; the close message is sent with a null
     * timestamp.
     */
    private void closeSession( final String connectionID, 
                               final String messageID, 
                               final String sessionID, 
                               final IBPAManagementServerHTTPServiceContract contract )
    {        
        final CloseSessionRequestMessage closeSessionMsg = new CloseSessionRequestMessage( connectionID, messageID, null, sessionID );
        final CloseSessionRequest closeSessionRequest = new CloseSessionRequest( closeSessionMsg );

        try
        {
            contract.closeSessionRequest( closeSessionRequest );
        }
        catch( RemoteException e )
        {
            // A failed close is printed to standard error and not rethrown, so results already
            // gathered are still returned.
            e.printStackTrace();
        }
    }


            
    /**
     * Turns a negative response flag into a checked Exception whose message starts with
     * "Connection failed!" and adds the server's error text when there is any; the text "Timeout"
     * gives "Connection failed! Timeout". Catch blocks then scan that message for licence and
     * user-error markers.
     */
    void processResponseMessage( final ResponseMessageBase responseMsg ) throws Exception
    {
        if( !responseMsg.getResponseResult())
        {
            String connFailed = "Connection failed!";
            
            final String responseMsgText = responseMsg.getResponseErrorText();
            
            if( responseMsgText != null && responseMsgText.length() > 0 )
            {
                connFailed += " " + responseMsgText;
            }
            
            throw new Exception( connFailed );
        }
    }


    /**
     * Writes to the logger when there is one and to standard output otherwise; the proxy setup and
     * target lookup use it so they also work without a logger.
     */
    private void logMessage( Level level, String msg )
    {
        if( logger != null )
        {
            logger.log( level, msg );            
        }
        else
        {
            System.out.println( msg );
        }
    }
  

    /**
     * Builds the open-session request from the definition's user name and decrypted password. The
     * connection id is the COMPUTERNAME environment value, a dot and the current milliseconds, so
     * host "HOST1" at 12345 ms gives "HOST1.12345"; when the variable is unset, string
     * concatenation yields "null.12345".
     */
    OpenSessionRequest getOpenSessionRequest( final AutoMateSystemDefinition autoMateDefinition ) throws ResourceUnavailableException
    {
        final String compName = System.getenv().get( "COMPUTERNAME" );
        final String connectionID = compName + "." + System.currentTimeMillis();
        
        OpenSessionRequestMessage requestMsg = new OpenSessionRequestMessage();
        requestMsg.setConnectionID( connectionID );
        // The same generated id serves as connection id, client id and client name; the fetch
        // methods read it back from the request to use in their later messages.
        requestMsg.setClientID( connectionID );
        requestMsg.setClientName( connectionID );
        requestMsg.setClientType( ClientType.Skybot );
        requestMsg.setUsername( autoMateDefinition.getUsername() );
        requestMsg.setPassword( autoMateDefinition.getDecryptedPassword() );

        final OpenSessionRequest request = new OpenSessionRequest( requestMsg );

        return request;
    }
    
    
    /**
     * Runs the four user checks in a fixed order and stops at the first marker found in the error
     * text, which is then logged and thrown as a new Exception with the message text; it returns
     * normally when none matches.
     */
    public void checkForUserRelatedErrors( final String error, final String username ) throws Exception 
    {
        checkForUserOrPasswordIncorrectInError( error, username );
        checkForUserLoggedInError( error, username );
        checkForUserLockedOutInError( error, username );
        checkForUserAccountNotActiveInError( error, username );
    }
    

    /**
     * The user name is the only argument of the message template, and the log line and the thrown
     * message share the same text.
     */
    private void checkForUserOrPasswordIncorrectInError( final String error, final String username ) throws Exception 
    {
        if( error.contains( USER_OR_PASSWORD_INCORRECT ))
        {
            final String[] args = { username };
            final ScheduleLogEntry logEntry = RosettaMsg.AUTOMATE_USER_OR_PASSWORD_INCORRECT.newLogEntry( args );
            logMessage( Level.ERROR, logEntry.getMessageText() );

            throw new Exception( logEntry.getMessageText());
        }
    }
    

    /**
     * The already-logged-in marker is a token with no spaces, compared with case intact.
     */
    private void checkForUserLoggedInError( final String error, final String username ) throws Exception
    {
        if( error.contains( USER_ALREADY_LOGGED_IN ))
        {
            final String[] args = { username };
            final ScheduleLogEntry logEntry = RosettaMsg.AUTOMATE_USER_ALREADY_LOGGED_IN.newLogEntry( args );
            logMessage( Level.ERROR, logEntry.getMessageText() );
            
            throw new Exception( logEntry.getMessageText());
        }
    }
    
    
    /**
     * The argument array is built before the test but only used when the marker is found.
     */
    private void checkForUserLockedOutInError(final String error, final String username) throws Exception {                
        final String[] args = { username };
        
        if( error.contains( USER_LOCKED_OUT )) {
            final ScheduleLogEntry logEntry = RosettaMsg.AUTOMATE_USER_LOCKED_OUT.newLogEntry( args );
            logMessage( Level.ERROR, logEntry.getMessageText() );
            throw new Exception(logEntry.getMessageText());
        }        
    }


    /**
     * The marker includes its final full stop, so the message must contain that exact phrase with
     * the stop.
     */
    private void checkForUserAccountNotActiveInError(final String error, final String username) throws Exception {        
        final String[] args = { username };
        
        if( error.contains( USER_ACCOUNT_NOT_ACTIVE )) {        
            final ScheduleLogEntry logEntry = RosettaMsg.AUTOMATE_USER_ACCOUNT_NOT_ACTIVE.newLogEntry( args );
            logMessage( Level.ERROR, logEntry.getMessageText() );
            throw new Exception(logEntry.getMessageText());
        }        
    }        


    /**
     * Produces a text for display instead of throwing: fixed texts for a null throwable or a null
     * message, the not-licensed prefix for an AxisFault whose fault string contains the fault code
     * below, and otherwise the throwable's own message. Because the message is checked first, an
     * AxisFault with a null message gets the null-message text even when its fault string has the
     * code.
     */
    public String translateAxisFault( final Throwable throwable )
    {
        if( throwable == null )
        {
            return "The Throwable is null.";
        }

        if( throwable.getMessage() == null )
        {
            return "The Throwable message is null.";            
        }

        if( throwable instanceof AxisFault )
        {
            AxisFault axisFault = (AxisFault) throwable;  
            final String faultString = axisFault.getFaultString();
            // The fault string is kept in brackets after the prefix, so the server's text stays
            // visible.
            if( faultString.contains( "0x80040200" ))
            {
                return NOT_LICENSED + " (" + faultString + ")";
            }
        }        

        return throwable.getMessage();
    }    
    
    
    /**
     * Two kinds of input count as licence failures: an AxisFault whose fault string contains the
     * fault code below, and any exception whose message contains one of the two licence phrases.
     * Each is logged and thrown again as a plain Exception carrying the message only; otherwise
     * the method returns and the caller goes on to the user checks.
     */
    public void checkForLicenseErrors( final Exception ex ) throws Exception
    {
        if( ex instanceof AxisFault )
        {
            AxisFault axisFault = (AxisFault) ex;  
            final String faultString = axisFault.getFaultString();
            // The fault string is checked for null here before the substring test.
            if( faultString != null && faultString.contains( "0x80040200" ))
            {
                final String ermsg = "Automate not licensed. (" + faultString + ")";  
                logMessage( Level.ERROR, ermsg );
                
                throw new Exception( ermsg );
            }
        }        

        // This second test applies to every exception type, including an AxisFault whose fault
        // string did not contain the code.
        if( ex.getMessage().contains( "License key" ) || ex.getMessage().contains( "No BPA Server license" ))
        {
            logMessage( Level.ERROR, ex.getMessage() );
            throw new Exception( ex.getMessage() );
        }      
    }
    
    
    /**
     * Checks that a system definition can connect: the task service type must authenticate, and
     * the management service type must open a session with a positive response. An unknown type
     * throws inside the try, so it too is logged and checked before being rethrown; when no
     * recognised message is found, the original exception leaves the method.
     */
    public void validateSystemDefinition( final AutoMateSystemType type, final AutoMateSystemDefinition definition, final String userName ) throws Exception  
    {
        try
        {
            switch( type )
            {
                case AUTOMATE_V10:
                    
                    // Used only to make the authentication request id unique.
                    final long timeStamp = System.currentTimeMillis();

                    logger.debug( "Validating Automate v10 at URL: " + definition.getEndPointURL() );                    
                    
                    final IAMTSHTTPServiceContract amtsHttpServiceContract = getIAMTSHTTPServiceContract( definition.getEndPointURL() );
                    // The returned token is not kept; success here just means no exception was
                    // thrown.
                    authenticateConnection( timeStamp, definition, amtsHttpServiceContract );
                    
                    logger.debug( "Connection Successful!" );
                    break;
                    
                case AUTOMATE_BPA_SERVER_V10:

                    logger.debug( "Validating Automate BPA v10 at URL: " + definition.getEndPointURL() ); 

                    final IBPAManagementServerHTTPServiceContract ibpaManagementServerHTTPServiceContract = getServiceContract( definition.getEndPointURL());
                    final OpenSessionRequest request = getOpenSessionRequest( definition ); 
    
                    final OpenSessionResponseMessage responseMsg = ibpaManagementServerHTTPServiceContract.openSessionRequest( request ).getOpenSessionRequestResult();

                    // The session response flag is the only check made on this path.
                    processResponseMessage( responseMsg );
                    
                    logger.debug( "Connection Successful!" );
                    break;
                    
                default:
                    throw new Exception( "Invalid System Type of " + type + " passed." );
            }

        }
        catch( Exception ex )
        {
            logger.error( "Error validating "+ definition.getEndPointURL() );
            // Licence messages are checked before user messages, so a licence failure takes
            // precedence when both markers appear.
            checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            throw ex;
        }
        
    }


    /**
     * Opens a session, fetches all repository contents and all folders, filters and sorts them,
     * and returns their JSON strings joined by commas with no enclosing brackets; an empty match
     * gives "". The session is closed only after the list is built.
     */
    public String getAutoMateBPARepositoryObjectsJSON( final AutoMateSystemDefinition autoMateDefinition,      
                                                       final String searchVal, final AutoMateSearchSelection searchSelection, 
                                                       final RepositoryContents repositoryContents ) throws Exception 
    {
        String result = "";
        
        // A placeholder so the user-error check in the catch block still has a name when reading
        // the definition fails.
        String userName = "N/A";
        
        try
        {
            userName = autoMateDefinition.getUsername();
    
            final IBPAManagementServerHTTPServiceContract ibpaManagementServerHTTPServiceContract = getServiceContract( autoMateDefinition.getEndPointURL());
            
            logger.debug( "About to open Session to EndPoint: "+ autoMateDefinition.getEndPointURL() );
            
            OpenSessionRequest request = getOpenSessionRequest( autoMateDefinition ); 
            // The client-generated connection id is reused in every later message of this session.
            final String connectionID = request.getRequest().getConnectionID();
    
            final OpenSessionResponseMessage openSessionResponseMessage = ibpaManagementServerHTTPServiceContract.openSessionRequest( request ).getOpenSessionRequestResult();
    
            processResponseMessage( openSessionResponseMessage );
            
            logger.debug( "Connection Successful!" );
            
            // The message id and session id come from the open-session response and must go into
            // each following request; the session id is read from the response's connection id
            // field.
            final String messageID = openSessionResponseMessage.getMessageID();
            final String sessionID = openSessionResponseMessage.getConnectionID();
    
            logger.debug( "Connection sessionID: "+ sessionID );
            logger.debug( "Connection messageID: "+ messageID );
            
            // The contents request carries the connection id from the request, the message id from
            // the response, and no timestamp.
            final GetAllRepositoryContentsRequestMessage getAllRepositoryContentsRequestMsg = new GetAllRepositoryContentsRequestMessage( connectionID, messageID, null );            
            final GetAllRepositoryContentsRequest getAllRepositoryContentsRequest = new GetAllRepositoryContentsRequest( getAllRepositoryContentsRequestMsg, sessionID );
        
            final GetAllRepositoryContentsResponseMessage responseMsg = ibpaManagementServerHTTPServiceContract.getAllRepositoryContentsRequest( getAllRepositoryContentsRequest ).getGetAllRepositoryContentsRequestResult();
    
            // Fails if the server reported an error
            processResponseMessage( responseMsg );
    
            // Folders are fetched after the contents so the contents response has been checked
            // first; the map is needed to build each item's path.
            final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( ibpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID );
            // Filtering by repository kind, search string and selection happens entirely on the
            // client.
            final AutoMateObject[] autoMateObjects = getAutoMateBPARepositoryObjects( responseMsg, repositoryContents, searchSelection, searchVal, allFoldersHM );
    
            // Build a comma-separated list of the objects' JSON strings.
            String sep = "";
            // sep is empty for the first object and a comma from then on, so objects a, b and c
            // give "a,b,c".
            for( int i = 0; i < autoMateObjects.length; i++ )
            {
                final AutoMateObject autoMateObject = autoMateObjects[i];
                
                if( i > 0 )
                {
                    sep = ",";   
                }
                result += sep + autoMateObject.getJSONString();
            }
            
            closeSession( connectionID, messageID, sessionID, ibpaManagementServerHTTPServiceContract );
        }
        catch( Exception ex )
        {
            // The definition's name, not its URL, identifies the system in this log line.
            logger.error( "Error retrieving Automate BPA "+ repositoryContents +" from Automate System Definition: "+ autoMateDefinition.getName() );

            checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            
            // When neither check throws, the original exception is rethrown unchanged.
            throw ex;
        }
        
        return result;
    }


    /**
     * Keeps the items of the requested kind and then matches the search string according to the
     * selection. BY_ID is a case-sensitive id prefix, BY_NAME a case-insensitive name prefix, and
     * PATH_OR_ID a case-insensitive substring of the full path or id. The same selection also
     * chooses the sort order.
     */
    private AutoMateObject[] getAutoMateBPARepositoryObjects( final GetAllRepositoryContentsResponseMessage responseMsg, 
                                                              final RepositoryContents repositoryContents, 
                                                              final AutoMateSearchSelection searchSelectionin, 
                                                              final String searchString, final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM )
    {
        final AutomationObjectInfoConstruct[] contents = responseMsg.getContents();

        AutoMateObject[] autoMateObjects = null;
        // Declared outside the loop but set anew for each item that passes, so no value carries
        // over between items.
        String folderString = null;
            
        SortedSet<AutoMateObject> autoMateObjectSet = getAutoMateBPAObjectSortedSet( searchSelectionin );

        for( int i = 0; i < contents.length; i++ )
        {
            final AutomationObjectInfoConstruct item = contents[i];
            
            boolean processItem = false;
            
            // ALL keeps every item; the other kinds keep only items whose construct type matches.
            switch( repositoryContents )
            {
                case ALL:
                    processItem = true;
                    break;
                case PROCESSES:
                    processItem = item.getType().equals( ConstructType.Process );
                    break;
                case WORKFLOWS:

                    // skip items whose parent is the meta workflow
                    if (AutoMateBPAGUID.META_WORKFLOW_GUID.persistanceCode().equalsIgnoreCase( item.getParentID() )) {
                        // Breaking here leaves processItem false, so such a workflow is dropped
                        // before its type is looked at.
                        break;
                    }

                    processItem = item.getType().equals( ConstructType.WorkFlow );
                    break;
                case TASKS:
                    processItem = item.getType().equals( ConstructType.Task );
                    break;
                default:
                    break;
            }
            
            if( processItem )
            {
                // The guard keeps the string from being built when tracing is off.
                if( logger.isTraceEnabled())
                {
                    logger.trace( "AutomationObjectInfoConstruct["+ i +"]:"
                        + " Type: " + item.getType()
                        + " Name: " + item.getName()
                        + " ParentID: " + item.getParentID()
                        + " ID: " + item.getID());
                }

                // Folder paths are built only for items that passed the kind filter.
                folderString = getFolderString( item, allFoldersHM );
    
                if( logger.isDebugEnabled() )
                {
                    logger.debug( "Loaded folder string: "+ folderString );
                }              
                
                // The item gets id, name and folder path; getPathWithName, used for PATH_OR_ID
                // below, is derived from these.
                final AutoMateObject autoMateObject = new AutoMateObject(item.getID(), item.getName(), folderString );
                
                if( logger.isTraceEnabled() )
                {
                    logger.trace( "Loaded AutoMateObject: "+ autoMateObject );
                }
                
                // An empty search keeps every item of the requested kind.
                if( searchString.length() == 0 ) 
                {
                    autoMateObjectSet.add( autoMateObject );
                }
                else
                {
                    switch( searchSelectionin )
                    {
                        case BY_ID:
                            // An id prefix, with case intact, so a search must match the id's case
                            // and start with its first character, which can be a brace.
                            if( autoMateObject.getId().startsWith( searchString ))
                            {
                                autoMateObjectSet.add( autoMateObject );
                            }
                            break;
                        case BY_NAME:
                            // A name prefix that ignores case: "ba" matches "Backup" but not
                            // "Nightly Backup".
                            if( autoMateObject.getName().toLowerCase().startsWith( searchString.toLowerCase() ))
                            {
                                autoMateObjectSet.add( autoMateObject );
                            }
                            break;
                        case PATH_OR_ID:
                            // The plain name is the fallback used when the path cannot be built.
                            String weComposite = autoMateObject.getName();
                            
                            try
                            {
                                weComposite = autoMateObject.getPathWithName();
                            }
                            catch( Exception e )
                            {
                                logger.warn( "Error getting path with name for Automate object " + weComposite + ".  Name alone will be used.", e );
                            }
                            
                            // Unlike the two cases above, this is a substring match anywhere in
                            // the path or id.
                            if( weComposite.toLowerCase().contains( searchString.toLowerCase() ) || autoMateObject.getId().toLowerCase().contains( searchString.toLowerCase() ))
                            {
                                autoMateObjectSet.add( autoMateObject );
                            }
                            break;
                        default:
                    }
                }
            }            
        }
        
        // Returned in the sorted order of the chosen comparator.
        autoMateObjects = autoMateObjectSet.toArray( new AutoMateObject[autoMateObjectSet.size()] );
        
        return autoMateObjects;
    }

    
    /**
     * Works like the repository fetch but lists agent groups, using getAutoMateBPAAgentGroups for
     * folders, filtering and ordering. The user name used for error messages is passed in rather
     * than read from the definition, and the result is comma-joined JSON with no brackets.
     */
    public String getAutoMateBPAAgentGroupsJSON( final String userName, 
                                                 final AutoMateSystemDefinition autoMateDefinition, 
                                                 final String searchVal, final AutoMateSearchSelection searchSelection ) throws Exception 
    {
        String result = "";

        try
        {
            final IBPAManagementServerHTTPServiceContract ibpaManagementServerHTTPServiceContract = getServiceContract( autoMateDefinition.getEndPointURL());

            logger.debug( "About to open Session to EndPoint: "+ autoMateDefinition.getEndPointURL() );
            
            OpenSessionRequest request = getOpenSessionRequest( autoMateDefinition ); 
            // Reused as the connection id in the group and folder requests and in closeSession.
            final String connectionID = request.getRequest().getConnectionID();
            
            final OpenSessionResponseMessage openSessionResponseMessage = ibpaManagementServerHTTPServiceContract.openSessionRequest( request ).getOpenSessionRequestResult();
    
            processResponseMessage( openSessionResponseMessage );
    
            logger.debug( "Connection Successful!" );
            
            final String messageID = openSessionResponseMessage.getMessageID();
            final String sessionID = openSessionResponseMessage.getConnectionID();
            
            logger.debug( "Connection sessionID: "+ sessionID );
            logger.debug( "Connection messageID: "+ messageID );
            
            // The caller's selection chooses the sort order here; matching is always a substring
            // of path or id.
            AutoMateObject[] autoMateObjects = getAutoMateBPAAgentGroups( ibpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID, searchVal, searchSelection );
    
            // Build a comma-separated list of the objects' JSON strings.
            String sep = "";
            // Same joining rule as the repository fetch: a comma before every object after the
            // first.
            for( int i = 0; i < autoMateObjects.length; i++ )
            {
                final AutoMateObject autoMateObject = autoMateObjects[i];
                
                if( i > 0 )
                {
                    sep = ",";   
                }
                
                result += sep + autoMateObject.getJSONString();
            }
            
            // Reached only when the fetch succeeded.
            closeSession( connectionID, messageID, sessionID, ibpaManagementServerHTTPServiceContract );
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Agent Groups from "+ autoMateDefinition.getName() );

            checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            
            throw ex;
        }

        return result;
    }  

    
    /**
     * 
     * @param systemDefinition
     * @param searchVal
     * @param agentType
     * @param searchSelection
     * @return String JSON array built from the getJSONString() values of the matching agents
     * @throws Exception
     */
    private String getAutoMateBPAAgentsJSON( final AutoMateSystemDefinition systemDefinition, 
                                             final String searchVal, 
                                             final AgentType agentType,
                                             final AutoMateSearchSelection searchSelection ) throws Exception 
    {
        // Starts with an opening bracket; the finally block adds the closing one, so an empty
        // agent list gives "[]".
        String result = "[";

        logger.debug( "*** About to retrieve Automate BPA " + agentType + " Agents for Automate BPA System Definition "+ 
                      systemDefinition.getName() +" using search string '"+ searchVal +"' "+ searchSelection );
        
        // Read before the try so the catch block can pass it to the user-error checks.
        final String userName = systemDefinition.getUsername();
        
        try
        {
            final IBPAManagementServerHTTPServiceContract ibpaManagementServerHTTPServiceContract = 
                getServiceContract( systemDefinition.getEndPointURL());
    
            logger.debug( "About to open Session to EndPoint: "+ systemDefinition.getEndPointURL() );
            
            // The request id generated here is read back just below and reused for the agent and
            // folder requests.
            final OpenSessionRequest request = getOpenSessionRequest( systemDefinition ); 
            final String connectionID = request.getRequest().getConnectionID();
            
            final OpenSessionResponseMessage openSessionResponseMessage = ibpaManagementServerHTTPServiceContract.openSessionRequest( request ).getOpenSessionRequestResult();
    
            processResponseMessage( openSessionResponseMessage );
            
            logger.debug( "Connection Successful!" );
            
            final String messageID = openSessionResponseMessage.getMessageID();
            final String sessionID = openSessionResponseMessage.getConnectionID();

            logger.debug( "Connection sessionID: "+ sessionID );
            logger.debug( "Connection messageID: "+ messageID );
            
            // The search selection is not passed on: agents are always matched by substring of
            // path or id and always sorted by name, so the selection only appears in the log line
            // above.
            final AutoMateObject[] tasksAgents = getAutoMateBPAAgents( ibpaManagementServerHTTPServiceContract, connectionID, messageID, sessionID, searchVal, agentType );

            // Build a comma-separated list of the agents' JSON strings.
            String sep = "";
            // The comma rule matches the other fetch methods, but here the list ends up inside
            // brackets.
            for( int i = 0; i < tasksAgents.length; i++ )
            {
                final AutoMateObject autoMateObject = tasksAgents[i];
                
                if( i > 0 )
                {
                    sep = ",";   
                }
                result += sep + autoMateObject.getJSONString();
            }
            
            closeSession( connectionID, messageID, sessionID, ibpaManagementServerHTTPServiceContract );
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Agents from "+ systemDefinition.getName() );
            
            checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            
            throw ex;
        }
        finally
        {
            // Runs on both paths, but when an exception is rethrown the text built here is
            // discarded.
            result += "]"; 
        }
        
        // The guard avoids building the long JSON log line when debug logging is off.
        if( logger.isDebugEnabled() ) {
            logger.debug("Agent List JSON: " + result);
        }
        
        return result;
    }    

    
    /**
     * 
     * @param systemDefinition
     * @param searchVal
     * @param searchSelection
     * @return String comma-separated list built from the AutoMateTaskInformation.getJSONString() values of the matching tasks
     * @throws Exception
     */
    public String getAutoMateTasksJSON( final AutoMateSystemDefinition systemDefinition, 
                                        final String searchVal, final AutoMateSearchSelection searchSelection ) throws Exception 
    {        
        // Unlike the agent list, this result has no brackets; no tasks gives "".
        String result = "";

        AutoMateTaskInformation[] autoMateTaskInformations = null;
        
        // One timestamp makes both request ids, so at 12345 ms they are "authenticate.12345" and
        // "gettaskandfoldernames.12345".
        final long timeStamp = System.currentTimeMillis();

        try
        {
            logger.debug( "Endpoint: " + systemDefinition.getEndPointURL() );
            
            final IAMTSHTTPServiceContract amtsHttpServiceContract = getIAMTSHTTPServiceContract( systemDefinition.getEndPointURL() );

            logger.debug( "======================================================================" );
            logger.debug( "Authenticating Connection..." );
            
            // The token must be obtained before the name request, which sends it back to the
            // server.
            final String token = authenticateConnection( timeStamp, systemDefinition, amtsHttpServiceContract );

            // Filtering and sorting happen in getAutoMateTasks; this method only joins the
            // results.
            autoMateTaskInformations = getAutoMateTasks( timeStamp, token, amtsHttpServiceContract, searchVal, searchSelection );
            
            // Build a comma-separated list of the tasks' JSON strings.
            String sep = "";
            for( int i = 0; i < autoMateTaskInformations.length; i++ )
            {
                final AutoMateTaskInformation info = autoMateTaskInformations[i];
                
                if( i > 0 )
                {
                    sep = ",";
                }
    
                result += sep + info.getJSONString();
            }            
        }
        catch ( Exception ex )
        {
            logger.error( "Error retrieving Automate Tasks from Automate System Definition: "+ systemDefinition.getName() );
            
            // Only the licence check runs on this path; any other failure is rethrown as it is.
            checkForLicenseErrors( ex );
            
            throw ex;        
        }
        
        return result;
    }
    
    
    /**
     * Makes one name request with the token and keeps only the task entries from the mixed result
     * array. It then matches them by the selection: BY_ID a case-sensitive id prefix, BY_NAME a
     * case-insensitive prefix of the short name, and PATH_OR_ID a case-insensitive substring of
     * path-or-name or id. A negative response flag throws an unchecked exception.
     */
    private AutoMateTaskInformation[] getAutoMateTasks(final long timeStamp, final String token,
            final IAMTSHTTPServiceContract contract, final String searchString, final AutoMateSearchSelection searchSelection) throws RemoteException {
        
        // The prefix differs from the one in authenticateConnection, so the two requests made with
        // one timestamp get different ids.
        final String requestID = "gettaskandfoldernames." + timeStamp;
        
        // The request carries the id, no timestamp and the token, followed by two boolean flags
        // and an empty string whose meaning is set by the service.
        final GetTaskAndFolderNamesRequestMessage requestMessage = new GetTaskAndFolderNamesRequestMessage(requestID, null, token, Boolean.valueOf(false), Boolean.valueOf(true), "");

        final GetTaskAndFolderNames rqst = new GetTaskAndFolderNames(requestMessage);

        final GetTaskAndFolderNamesResponse gtafnr = contract.getTaskAndFolderNames(rqst);

        if(!gtafnr.getGetTaskAndFolderNamesResult().getResponseResult()) {
            final String errMsg = "GetTaskAndFolderNames did not get a positive response result: " + gtafnr
                    .getGetTaskAndFolderNamesResult().getResponseErrorText();
            // Thrown as a RuntimeException, which getAutoMateTasksJSON still catches because it
            // catches Exception.
            throw new RuntimeException(errMsg);
        }

        // Elements are typed only as Object, so each one is tested for the task construct type
        // before use.
        final Object[] nodes = gtafnr.getGetTaskAndFolderNamesResult().getNames();

        AutoMateTaskInformation[] autoMateTaskInformation = null;
        
        final SortedSet<AutoMateTaskInformation> automateTasksSet = getAutoMateTaskInformationSortedSet( searchSelection );
        
        for(int i = 0; i < nodes.length; i++) {
            // Entries of any other type are skipped without a log message.
            if(nodes[i] instanceof TaskServiceObjectInformationBriefConstruct) {
                final TaskServiceObjectInformationBriefConstruct taskItem = (TaskServiceObjectInformationBriefConstruct) nodes[i];
                switch( searchSelection )
                {
                    // The task information object is built only for matching tasks here, whereas
                    // the other cases build it first because they match on its fields.
                    case BY_ID:
                        if( searchString.length() == 0 )
                        {
                            automateTasksSet.add( createAutoMateTaskInformation( taskItem ) );                              
                        }
                        else if( taskItem.getID().startsWith( searchString ))
                        {
                            logger.debug( "Found Task "+ taskItem.getName() + "(" + taskItem.getID() +") with ID starting with "+ searchString );
                            automateTasksSet.add( createAutoMateTaskInformation( taskItem ));                               
                        }
                        break;
                        
                    // The compared name is the short name given to the info object, the last slash
                    // segment, so "Ops/Nightly" matches "nig" but not "ops".
                    case BY_NAME:
                        final AutoMateTaskInformation taskInformation = createAutoMateTaskInformation( taskItem );                        
                        if( searchString.length() == 0 )
                        {
                            automateTasksSet.add( taskInformation );                             
                        }
                        else if( taskInformation.getName().toLowerCase().startsWith( searchString.toLowerCase() ))
                        {
                            logger.debug( "Found Task("+ taskInformation +") with name starting with "+ searchString );
                            automateTasksSet.add( taskInformation );                                
                        }
                        break;
                        
                    // This case searches the full path or the id, so the "Ops/Nightly" task from
                    // the example above is found by "ops".
                    case PATH_OR_ID:
                        
                        final AutoMateTaskInformation taskInfo = createAutoMateTaskInformation( taskItem );
                        
                        if( searchString.length() == 0 )
                        {
                            automateTasksSet.add( taskInfo );                               
                        }
                        else if( taskInfo.getPathOrName().toLowerCase().contains( searchString.toLowerCase() ) || taskInfo.getId().toLowerCase().contains( searchString.toLowerCase() ))
                        {
                            logger.debug( "Found Task("+ taskInfo +") with full path or id containing "+ searchString );
                            automateTasksSet.add( taskInfo );                               
                        }
                        break;
                        
                    default:
                }
            }
        }
                
        // The sorted set's order decides the order of the JSON list built by the caller.
        autoMateTaskInformation = automateTasksSet.toArray( new AutoMateTaskInformation[automateTasksSet.size()] );
        
        return autoMateTaskInformation;
    }


    /**
     * Splits the server's slash-separated name so the last segment becomes the short name and the
     * full string is kept as the path. "Ops/Daily/Backup" gives short name "Backup" with the full
     * path; a name with no slash uses the two-argument form.
     */
    private static AutoMateTaskInformation createAutoMateTaskInformation(TaskServiceObjectInformationBriefConstruct taskItem) {
        final String namePath = taskItem.getName();
        final String[] split = namePath.split("/");

        AutoMateTaskInformation taskInformation;
        // String.split drops trailing empty strings, so "Ops/" splits to one element and takes the
        // two-argument form with "Ops/" as its name, while "/Backup" splits to two and gets short
        // name "Backup".
        if (split.length > 1) {
            final String shortName = split[split.length - 1];
            taskInformation = new AutoMateTaskInformation(taskItem.getID(), shortName, namePath);
        } else {
            taskInformation = new AutoMateTaskInformation(taskItem.getID(), namePath);
        }
        return taskInformation;
    }
    
    
    /**
     * Sorts BY_ID selections by id; BY_NAME and PATH_OR_ID share the name comparator, so a path
     * search is still listed in name order. As with any TreeSet, tasks the comparator ranks equal
     * collapse into one.
     */
    private static SortedSet<AutoMateTaskInformation> getAutoMateTaskInformationSortedSet( final AutoMateSearchSelection searchSelection )
    {
        SortedSet<AutoMateTaskInformation> autoMateTaskInformationSet = null;
        
        TreeSet<AutoMateTaskInformation> automateTasksSet = null;
        
        switch( searchSelection )
        {
            case BY_ID:
                automateTasksSet = new TreeSet<AutoMateTaskInformation>( AutoMateTaskInformation.ID_COMPARATOR_TASK );
                break;
                
            case BY_NAME:
            case PATH_OR_ID:
                automateTasksSet = new TreeSet<AutoMateTaskInformation>( AutoMateTaskInformation.NAME_COMPARATOR_TASK );
                break;
                
            default:
        }
        
        autoMateTaskInformationSet = automateTasksSet;
        
        return autoMateTaskInformationSet;
    }    
    
        
    /**
     * Task agents are always searched by substring of path or id and listed by name, as
     * getAutoMateBPAAgentsJSON sets up.
     */
    public String getAutoMateBPATaskAgentsJSON( final AutoMateSystemDefinition systemDefinition, 
                                                final String searchVal ) throws Exception 
    {
        return getAutoMateBPAAgentsJSON( systemDefinition, searchVal, AgentType.Task, AutoMateSearchSelection.PATH_OR_ID );
    }


    /**
     * Same as the task agent method but for process agents; the output is the bracketed JSON list.
     */
    public String getAutoMateBPAProcessAgentsJSON( final AutoMateSystemDefinition systemDefinition, 
                                                   final String searchVal ) throws Exception  
    {
        return getAutoMateBPAAgentsJSON( systemDefinition, searchVal, AgentType.Process, AutoMateSearchSelection.PATH_OR_ID );
    }
}
