/*
 * Connects to two remote services through Axis stubs and turns their answers into sorted lists and
 * JSON text. Task-service calls authenticate first and pass the returned token into the task-name
 * listing. Management-server calls go through openSession, run their queries with that session's
 * connection, message and session IDs, and end with closeSession. Folder lookups fetch every
 * folder once per query into a map, which getFolderString walks to build backslash paths. Results
 * are filtered by search text into a TreeSet whose comparator the search selection picks, then
 * joined as JSON. On failure, the public methods pass the exception through AutoMateHelper's
 * license and user checks before rethrowing it.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.amts_11.automate.constructs.TaskServiceObjectInformationBriefConstruct;
import com.elratia.enterprise.amts_11.automate.messages.AuthenticationRequestMessage;
import com.elratia.enterprise.amts_11.automate.messages.AuthenticationResultCodes_t;
import com.elratia.enterprise.amts_11.automate.messages.GetTaskAndFolderNamesRequestMessage;
import com.elratia.enterprise.amts_11.org.tempuri.AMTSWCFServerLocator;
import com.elratia.enterprise.amts_11.org.tempuri.Authenticate;
import com.elratia.enterprise.amts_11.org.tempuri.AuthenticateResponse;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNames;
import com.elratia.enterprise.amts_11.org.tempuri.GetTaskAndFolderNamesResponse;
import com.elratia.enterprise.amts_11.org.tempuri.IAMTSHTTPServiceContract;
import com.elratia.enterprise.automate.AutoMateHelper.AutoMateBPAGUID;
import com.elratia.enterprise.bpa_11.automate.constructs.AgentConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.AgentGroupConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.AgentType;
import com.elratia.enterprise.bpa_11.automate.constructs.AutomationConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.AutomationObjectInfoConstruct;
import com.elratia.enterprise.bpa_11.automate.constructs.ClientType;
import com.elratia.enterprise.bpa_11.automate.constructs.ConstructType;
import com.elratia.enterprise.bpa_11.automate.messages.CloseSessionRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentGroupsRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentGroupsResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllAgentsRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllFoldersResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllRepositoryContentsRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.GetAllRepositoryContentsResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.OpenSessionRequestMessage;
import com.elratia.enterprise.bpa_11.automate.messages.OpenSessionResponseMessage;
import com.elratia.enterprise.bpa_11.automate.messages.ResponseMessageBase;
import com.elratia.enterprise.bpa_11.org.tempuri.BPAManagementServerWCFServerLocator;
import com.elratia.enterprise.bpa_11.org.tempuri.CloseSessionRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentGroupsRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllAgentsRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllFoldersRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.GetAllRepositoryContentsRequest;
import com.elratia.enterprise.bpa_11.org.tempuri.IBPAManagementServerHTTPServiceContract;
import com.elratia.enterprise.bpa_11.org.tempuri.OpenSessionRequest;
import com.elratia.enterprise.core.busobj.automate.AgentInformation;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateObject;
import com.elratia.enterprise.core.busobj.automate.AutoMateSearchSelection;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskInformation;
import com.elratia.enterprise.core.busobj.automate.RepositoryContents;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Automate v11 counterpart of AutoMateHelper: talks to the v11 task service (AMTS) and to the
 * Automate Enterprise v11 management server. Message texts, user-error and license checks are
 * shared with AutoMateHelper.
 */
public class AutomateV11Helper
{
    /**
     * Root folder names of the well-known root nodes; the other roots have none.
     */
    private static final Map<AutoMateBPAGUID, String> ROOT_FOLDER_NAMES = new EnumMap<AutoMateBPAGUID, String>(AutoMateBPAGUID.class);

    /**
     * getFolderString puts a backslash before these names, so an item whose folder chain ends at
     * TASK_ROOTNODE_GUID gets a path that starts with "\Tasks".
     */
    static
    {
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.WORKFLOW_ROOTNODE_GUID, "Workflows");
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.TASK_ROOTNODE_GUID, "Tasks");
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.AGENTS_ROOTNODE_GUID, "Task Agents");
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.AGENTGROUPS_ROOTNODE_GUID, "Agent Groups");
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.PROCESS_ROOTNODE_GUID, "Processes");
        ROOT_FOLDER_NAMES.put(AutoMateBPAGUID.PROCESSAGENT_ROOTNODE_GUID, "Process Agents");
    }

    /**
     * The v11 management server accepts connection IDs of at most this length.
     */
    private static final int MAX_CONNECTION_ID_LENGTH = 38;

    /**
     * Stays null with the no-argument constructor. Only logMessage copes with that, by printing to
     * standard output; the other methods call logger directly.
     */
    private Logger logger;

    /**
     * Shared message handling (user errors, license faults, time stamps).
     */
    private final AutoMateHelper autoMateHelper;

    /**
     * Hands the same logger to the shared helper, so both classes write to one log.
     */
    public AutomateV11Helper( Logger logger )
    {
        this.logger = logger;
        this.autoMateHelper = new AutoMateHelper( logger );
    }

    /**
     * Leaves logger null. Only the paths that log through logMessage work without it.
     */
    public AutomateV11Helper()
    {
        this.autoMateHelper = new AutoMateHelper();
    }

    /**
     * The proxy properties are set before the locator builds the stub, so its HTTP calls can use
     * them. A new locator is made per call, and the given URL replaces the binding's default
     * endpoint address.
     */
    IBPAManagementServerHTTPServiceContract getServiceContract( String endPointUrl ) throws ServiceException
    {
        configureProxyServer();
        BPAManagementServerWCFServerLocator locator = new BPAManagementServerWCFServerLocator();
        locator.setBasicHttpBinding_IBPAManagementServerHTTPServiceContractEndpointAddress( endPointUrl );
        return locator.getBasicHttpBinding_IBPAManagementServerHTTPServiceContract();
    }

    /**
     * Same pattern as getServiceContract, but for the task-service binding. Each call yields a new
     * stub aimed at endPointUrl.
     */
    IAMTSHTTPServiceContract getIAMTSHTTPServiceContract( String endPointUrl ) throws ServiceException
    {
        configureProxyServer();
        AMTSWCFServerLocator locator = new AMTSWCFServerLocator();
        locator.setBasicHttpBinding_IAMTSHTTPServiceContractEndpointAddress( endPointUrl );
        return locator.getBasicHttpBinding_IAMTSHTTPServiceContract();
    }

    /**
     * Authenticates against the v11 task service and returns the session token. A RemoteException
     * becomes an IllegalArgumentException; an unknown or bad-version result code raises an
     * IllegalArgumentException with a hint, any other non-OK code a plain Exception.
     */
    protected String authenticateConnection( final long timestamp, final AutoMateSystemDefinition autoMateDefinition, final IAMTSHTTPServiceContract contract ) throws Exception
    {
        // The timestamp only makes the ID unique. For timestamp 42 the ID is "authenticate.42";
        // getAutoMateTasksJSON gives getAutoMateTasks the same value, so both requests of one
        // listing share that suffix.
        final String requestID = "authenticate." + timestamp;
        final Boolean consoleHost = false;
        final String password = autoMateDefinition.getDecryptedPassword();
        // The definition's version is sent as text; a mismatch with the endpoint shows up later as
        // the bad-version result code.
        final String version = String.valueOf( autoMateDefinition.getVersion() );

        final AuthenticationRequestMessage authenticationMessage = new AuthenticationRequestMessage( requestID, null, null, consoleHost, password, version );

        AuthenticateResponse authenticateResponse = null;
        try
        {
            authenticateResponse = contract.authenticate( new Authenticate( authenticationMessage ));
        }
        catch( RemoteException e )
        {
            // Only the remote message is kept. Callers' catch blocks then treat it like any other
            // Exception.
            throw new IllegalArgumentException( e.getMessage() );
        }

        // The response flag is checked before the result code, so a negative flag fails even when
        // the code says OK.
        if( !authenticateResponse.getAuthenticateResult().getResponseResult() )
        {
            throw new Exception( "Authenticate did not get a positive response result: "
                    + authenticateResponse.getAuthenticateResult().getResponseErrorText() );
        }

        final String resultCode = authenticateResponse.getAuthenticateResult().getResultCode().getValue();

        // The code is compared by its string value, ignoring case, against the OK constant's
        // value.
        if( !AuthenticationResultCodes_t.AuthenticationResultCode_OK.getValue().equalsIgnoreCase( resultCode ))
        {
            if( "AuthenticationResultCode_Unknown".equalsIgnoreCase( resultCode ))
            {
                throw new IllegalArgumentException( "Check Password.  Result Code: " + resultCode );
            }
            if( "AuthenticationResultCode_BadVersion".equalsIgnoreCase( resultCode ))
            {
                throw new IllegalArgumentException( "Endpoint URL might not match System Type.  Result Code: " + resultCode );
            }
            throw new Exception( "Authentication failed with Result Code: " + resultCode );
        }

        // The token is what getAutoMateTasks puts into its request; nothing here stores it.
        return authenticateResponse.getAuthenticateResult().getToken();
    }

    /**
     * Copies SKYBOT_AM_PROXY_HOST/PORT/USER/PWD into the JVM-wide http.proxy* properties; blank or
     * unset variables are skipped.
     */
    private void configureProxyServer()
    {
        // A failure while setting one property, for example from getenv or setProperty, is logged
        // and swallowed. Properties set before it stay set, and stub creation goes on.
        try
        {
            setProxyProperty( "SKYBOT_AM_PROXY_HOST", "http.proxyHost", "Configuring Proxy Host: ", false );
            setProxyProperty( "SKYBOT_AM_PROXY_PORT", "http.proxyPort", "Configuring Proxy Port: ", false );
            setProxyProperty( "SKYBOT_AM_PROXY_USER", "http.proxyUser", "Configuring Proxy User: ", false );
            setProxyProperty( "SKYBOT_AM_PROXY_PWD", "http.proxyPassword", "Configuring Proxy PWD: ", true );
        }
        catch( Exception e )
        {
            logMessage( Level.ERROR, "Error setting Proxy Server: " + e.getMessage() );
        }
    }

    /**
     * A value that is blank after trimming counts as unset, but a non-blank value is stored
     * untrimmed. The properties are JVM-wide and persist, and an unset variable never clears a
     * value set earlier.
     */
    private void setProxyProperty( final String envVar, final String property, final String logText, final boolean secret )
    {
        final String value = System.getenv( envVar );
        if( value != null && value.trim().length() > 0 )
        {
            // secret only masks the value in the log; the real value is still stored.
            logMessage( Level.INFO, "\t" + logText + ( secret ? "********" : value ));
            System.setProperty( property, value );
        }
    }

    /**
     * Resolves the ID of the agent or agent group whose path-with-name equals the command's target
     * path (case-sensitive); null when nothing matches or the target is neither kind.
     */
    String getTargetIDFromTargetName( final IBPAManagementServerHTTPServiceContract contract,
                                      final String connectionID, final String messageID,
                                      final String sessionID, final AutoMateBPARequestComposite requestComposite )
    throws Exception
    {
        final AutoMateBPACommand command = requestComposite.getAutoMateBPACommand();
        AutoMateObject[] autoMateObjects = null;

        switch( command.getTargetType() )
        {
            case AGENT:
                AgentType agentType = null;
                // Agents are split by kind: a TASK command looks among Task agents, a PROCESS
                // command among Process agents, and any other command type throws.
                switch( command.getCommandType() )
                {
                    case TASK:
                        agentType = AgentType.Task;
                        break;
                    case PROCESS:
                        agentType = AgentType.Process;
                        break;
                    default:
                        throw new Exception( "Invalid Command Type of " + command.getCommandType() + " passed." );
                }
                // An empty search string makes the lookup return every agent of that type, which
                // the loop below then matches by path.
                autoMateObjects = getAutomateEnterpriseAgents( contract, connectionID, messageID, sessionID, "", agentType );
                break;

            case AGENT_GROUP:
                // An empty search string here, too, loads every group, sorted with the name
                // comparator.
                autoMateObjects = getAutomateEnterpriseAgentGroups( contract, connectionID, messageID, sessionID, "", AutoMateSearchSelection.BY_NAME );
                break;

            // Any other target type leaves the array null, so the method returns null below.
            default:
        }

        // An empty array skips the loop and also ends in the final null, without this log line.
        if( autoMateObjects == null )
        {
            logMessage( Level.INFO, "No Agents returned from search." );
            return null;
        }

        // Objects come in comparator order, and the first exact match wins.
        for( int i = 0; i < autoMateObjects.length; i++ )
        {
            String name = autoMateObjects[i].getName();
            try
            {
                // If the full path cannot be built, the bare name is compared instead, which
                // matches only a target path with no folder part.
                name = autoMateObjects[i].getPathWithName();
            }
            catch( Exception e )
            {
                logMessage( Level.WARN, e.getMessage() );
                logMessage( Level.WARN, "Error getting path with name for Agent " + name + ".  Name alone will be used." );
            }

            // The comparison is exact and case-sensitive, so the target path must be in the same
            // form that getPathWithName returns.
            if( name.equals( command.getTargetPath() ))
            {
                return autoMateObjects[i].getId();
            }
        }
        return null;
    }

    /**
     * All folders indexed by ID, so that paths can be built without further server calls.
     */
    private HashMap<String, AutomationObjectInfoConstruct> getAllFoldersHM( final IBPAManagementServerHTTPServiceContract contract,
                                                                        final String connectionID, final String messageID, final String sessionID ) throws Exception
    {
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = new HashMap<String, AutomationObjectInfoConstruct>();

        final GetAllFoldersRequestMessage requestMsg = new GetAllFoldersRequestMessage( connectionID, messageID, null );
        // Only the two IDs and the session ID tie this call to the open session.
        final GetAllFoldersResponseMessage responseMsg = contract.getAllFoldersRequest( new GetAllFoldersRequest( requestMsg, sessionID )).getGetAllFoldersRequestResult();

        // Checked before the folder array is read, so a failed response throws its error text
        // rather than going on with missing data.
        processResponseMessage( responseMsg );

        final AutomationObjectInfoConstruct[] allFolders = responseMsg.getFolders();
        for( int i = 0; i < allFolders.length; i++ )
        {
            if( allFolders[i] != null )
            {
                // A repeated ID overwrites the earlier folder, keeping the last one.
                allFoldersHM.put( allFolders[i].getID(), allFolders[i] );
            }
            else
            {
                logMessage( Level.WARN, "All folders item is null at index: " + i );
            }
        }
        return allFoldersHM;
    }

    String getCurrentTimestampString()
    {
        return autoMateHelper.getCurrentTimestampString();
    }

    String getFormattedTimestamp( Calendar timeStamp )
    {
        return autoMateHelper.getFormattedTimestamp( timeStamp );
    }

    /**
     * Agent groups whose path-with-name or ID contains the search string (case-insensitive); an
     * empty search string returns all of them.
     */
    private AutoMateObject[] getAutomateEnterpriseAgentGroups( final IBPAManagementServerHTTPServiceContract contract,
                                                               final String connectionID, final String messageID, final String sessionID,
                                                               final String searchString, final AutoMateSearchSelection searchSelection ) throws Exception
    {
        // Folders are fetched first, in a separate call, so every group's path can be resolved
        // locally without more round trips.
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( contract, connectionID, messageID, sessionID );

        final GetAllAgentGroupsRequestMessage requestMsg = new GetAllAgentGroupsRequestMessage( connectionID, messageID, Calendar.getInstance() );
        final GetAllAgentGroupsResponseMessage responseMsg = contract.getAllAgentGroupsRequest( new GetAllAgentGroupsRequest( requestMsg, sessionID )).getGetAllAgentGroupsRequestResult();

        processResponseMessage( responseMsg );

        final SortedSet<AutoMateObject> agentGroupsSet = getAutoMateObjectSortedSet( searchSelection );
        final AgentGroupConstruct[] agentGroups = responseMsg.getAgentGroups();
        for( int i = 0; i < agentGroups.length; i++ )
        {
            final AgentGroupConstruct agentGroup = agentGroups[i];
            final String folderString = getFolderString( agentGroup, allFoldersHM );
            // With folder "\Agent Groups\East" and name "G1", this gives "\Agent Groups\East\G1".
            final String pathWithName = folderString + "\\" + agentGroup.getName();

            // The search text "east" matches that path ignoring case, and it can also match part
            // of the ID.
            if( searchString.length() == 0
                    || pathWithName.toLowerCase().contains( searchString.toLowerCase() )
                    || agentGroup.getID().toLowerCase().contains( searchString.toLowerCase() ))
            {
                // The name and the folder path are stored separately; the full path is not kept.
                agentGroupsSet.add( new AutoMateObject( agentGroup.getID(), agentGroup.getName(), folderString ));
            }
        }
        return agentGroupsSet.toArray( new AutoMateObject[agentGroupsSet.size()] );
    }

    /**
     * Builds the folder path of a construct by walking parent IDs up to a known root node, e.g.
     * "\Agent Groups\East\Prod".
     */
    private String getFolderString( final AutomationConstruct construct, final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM )
    {
        String folderString = null;
        AutoMateBPAGUID rootNode = null;

        // Starts at the construct's parent. If that ID is not in the folder map, the loop body
        // never runs.
        AutomationObjectInfoConstruct folderNode = allFoldersHM.get( construct.getParentID() );
        while( folderNode != null )
        {
            // Each step puts the current folder's name in front. Parent "Prod" under "East" under
            // the group root gives "Prod", then "East\Prod", then the root prefix.
            folderString = ( folderString != null ) ? folderNode.getName() + "\\" + folderString : folderNode.getName();

            // A non-null result means this folder's parent is one of the root GUIDs, so the walk
            // is complete.
            rootNode = AutoMateBPAGUID.persistanceCodeToEnum( folderNode.getParentID() );
            if( rootNode != null )
            {
                folderString = "\\" + ROOT_FOLDER_NAMES.get( rootNode ) + "\\" + folderString;
                break;
            }
            // If a parent ID is neither a root nor a known folder, the walk stops without a root
            // prefix, for example "East\Prod" with no leading backslash.
            folderNode = allFoldersHM.get( folderNode.getParentID() );
        }

        // The result is null only when the direct parent is not a folder in the map; that parent
        // is then looked up as a root.
        if( folderString == null )
        {
            // the construct is directly in a root folder
            rootNode = AutoMateBPAGUID.persistanceCodeToEnum( construct.getParentID() );
            folderString = "\\" + ROOT_FOLDER_NAMES.get( rootNode );
        }
        return folderString;
    }

    /**
     * Agents of one type, sorted by name; the search is a case-insensitive substring of the
     * path-with-name or the ID, and an empty search string keeps all of them.
     */
    private AutoMateObject[] getAutomateEnterpriseAgents( final IBPAManagementServerHTTPServiceContract contract,
                                                          final String connectionID, final String messageID, final String sessionID,
                                                          final String searchString, final AgentType agentType ) throws Exception
    {
        final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( contract, connectionID, messageID, sessionID );

        // The name comparator is always used here, whatever the caller's search selection.
        final SortedSet<AutoMateObject> autoMateObjectSet = getAutoMateObjectSortedSet( AutoMateSearchSelection.BY_NAME );

        final GetAllAgentsRequestMessage requestMsg = new GetAllAgentsRequestMessage( connectionID, messageID, Calendar.getInstance() );
        final AgentConstruct[] agents = contract.getAllAgentsRequest( new GetAllAgentsRequest( requestMsg, sessionID ))
                .getGetAllAgentsRequestResult().getAgents();

        for( int i = 0; i < agents.length; i++ )
        {
            final AgentConstruct agent = agents[i];
            // The type is checked first, so agents of the other kind never have their paths built.
            if( agent.getAgentType().equals( agentType ))
            {
                final String folderString = getFolderString( agent, allFoldersHM );
                final String pathWithName = folderString + "\\" + agent.getName();

                if( searchString.length() == 0
                        || pathWithName.toLowerCase().contains( searchString.toLowerCase() )
                        || agent.getID().toLowerCase().contains( searchString.toLowerCase() ))
                {
                    // The agent type text is carried into the result along with the ID, name and
                    // folder path.
                    autoMateObjectSet.add( new AgentInformation( agent.getID(), agent.getName(), folderString, agent.getAgentType().toString() ));
                }
            }
        }
        // The typed array works because only AgentInformation objects are ever added to the set.
        return autoMateObjectSet.toArray( new AgentInformation[autoMateObjectSet.size()] );
    }

    /**
     * The comparator sets both the order and which entries count as duplicates.
     */
    private SortedSet<AutoMateObject> getAutoMateObjectSortedSet( final AutoMateSearchSelection searchSelection )
    {
        // Any other selection yields null, so callers must pass one of the three listed values.
        switch( searchSelection )
        {
            case BY_ID:
                return new TreeSet<AutoMateObject>( AutoMateObject.ID_COMPARATOR );
            case BY_NAME:
                return new TreeSet<AutoMateObject>( AutoMateObject.NAME_COMPARATOR );
            case PATH_OR_ID:
                return new TreeSet<AutoMateObject>( AutoMateObject.PATH_WITH_NAME_COMPARATOR );
            default:
                return null;
        }
    }

    /**
     * Best effort: a remote failure is printed and ignored.
     */
    private void closeSession( final String connectionID, final String messageID, final String sessionID,
                               final IBPAManagementServerHTTPServiceContract contract )
    {
        final CloseSessionRequestMessage closeSessionMsg = new CloseSessionRequestMessage( connectionID, messageID, null, sessionID );
        try
        {
            // Failures are swallowed, so a query that already has its result still returns it.
            contract.closeSessionRequest( new CloseSessionRequest( closeSessionMsg ));
        }
        catch( RemoteException e )
        {
            // The trace goes to standard error, not to the logger.
            e.printStackTrace();
        }
    }

    /**
     * A negative response result becomes an Exception "Connection failed!" followed by the
     * server's error text, if any.
     */
    void processResponseMessage( final ResponseMessageBase responseMsg ) throws Exception
    {
        // Error text "bad user" gives "Connection failed! bad user"; null or empty text gives just
        // "Connection failed!".
        if( !responseMsg.getResponseResult() )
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

    private void logMessage( Level level, String msg )
    {
        // The null check is what lets the no-argument constructor work for the paths that log
        // through this method.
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
     * The connection ID (COMPUTERNAME plus the current milliseconds, cut to the server's maximum
     * length) is also used as client ID and client name.
     */
    private OpenSessionRequest getOpenSessionRequest( final AutoMateSystemDefinition autoMateDefinition ) throws ResourceUnavailableException
    {
        // If COMPUTERNAME is unset, the text starts with "null.". A 30-character host name plus
        // "." plus 13 millisecond digits makes 44 characters; the cut to 38 keeps only the first 7
        // digits.
        String connectionID = System.getenv().get( "COMPUTERNAME" ) + "." + System.currentTimeMillis();
        if( connectionID.length() > MAX_CONNECTION_ID_LENGTH )
        {
            connectionID = connectionID.substring( 0, MAX_CONNECTION_ID_LENGTH );
        }

        final OpenSessionRequestMessage requestMsg = new OpenSessionRequestMessage();
        requestMsg.setConnectionID( connectionID );
        // The one value is reused for the connection, client ID and client name.
        requestMsg.setClientID( connectionID );
        requestMsg.setClientName( connectionID );
        requestMsg.setClientType( ClientType.Skybot );
        requestMsg.setUsername( autoMateDefinition.getUsername() );
        // The password is decrypted by the definition and sent as it is in the open-session
        // message.
        requestMsg.setPassword( autoMateDefinition.getDecryptedPassword() );

        return new OpenSessionRequest( requestMsg );
    }

    public void checkForUserRelatedErrors( final String error, final String username ) throws Exception
    {
        autoMateHelper.checkForUserRelatedErrors( error, username );
    }

    public String translateAxisFault( final Throwable throwable )
    {
        return autoMateHelper.translateAxisFault( throwable );
    }

    /**
     * Checks that the definition can connect: a v11 task service by authenticating, an Automate
     * Enterprise v11 server by opening (and closing) a session. Failures go through the license
     * and user checks before they are rethrown. The logger must be set.
     */
    public void validateSystemDefinition( final AutoMateSystemType type, final AutoMateSystemDefinition definition, final String userName ) throws Exception
    {
        try
        {
            switch( type )
            {
                case AUTOMATE_V11:
                    logger.debug( "Validating Automate v11 at URL: " + definition.getEndPointURL() );
                    // The token is discarded; a call that returns without throwing counts as
                    // success.
                    authenticateConnection( System.currentTimeMillis(), definition, getIAMTSHTTPServiceContract( definition.getEndPointURL() ));
                    logger.debug( "Connection Successful!" );
                    break;

                case AUTOMATE_ENTERPRISE_V11:
                    logger.debug( "Validating Automate Enterprise v11 at URL: " + definition.getEndPointURL() );
                    final IBPAManagementServerHTTPServiceContract contract = getServiceContract( definition.getEndPointURL() );
                    final OpenSessionRequest request = getOpenSessionRequest( definition );
                    final OpenSessionResponseMessage responseMsg = contract.openSessionRequest( request ).getOpenSessionRequestResult();
                    processResponseMessage( responseMsg );
                    // The connection ID in the response is passed as the session ID, the same
                    // choice openSession makes.
                    closeSession( request.getRequest().getConnectionID(), responseMsg.getMessageID(), responseMsg.getConnectionID(), contract );
                    logger.debug( "Connection Successful!" );
                    break;

                default:
                    throw new Exception( "Invalid System Type of " + type + " passed." );
            }
        }
        catch( Exception ex )
        {
            logger.error( "Error validating " + definition.getEndPointURL() );
            // The license check runs first, then the user check. If neither throws, the original
            // exception is rethrown unchanged.
            autoMateHelper.checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            throw ex;
        }
    }

    /**
     * A session on the management server, opened for one JSON query.
     */
    private static final class Session
    {
        /**
         * Set once by openSession and read by the query that opened it.
         */
        final IBPAManagementServerHTTPServiceContract contract;
        final String connectionID;
        final String messageID;
        final String sessionID;

        Session( IBPAManagementServerHTTPServiceContract contract, String connectionID, String messageID, String sessionID )
        {
            this.contract = contract;
            this.connectionID = connectionID;
            this.messageID = messageID;
            this.sessionID = sessionID;
        }
    }

    private Session openSession( final AutoMateSystemDefinition definition ) throws Exception
    {
        // A new stub is built, so the proxy settings are applied again for each query.
        final IBPAManagementServerHTTPServiceContract contract = getServiceContract( definition.getEndPointURL() );
        logger.debug( "About to open Session to EndPoint: " + definition.getEndPointURL() );

        final OpenSessionRequest request = getOpenSessionRequest( definition );
        final OpenSessionResponseMessage responseMsg = contract.openSessionRequest( request ).getOpenSessionRequestResult();
        // Checked before the response is read, so a rejected session throws here and no Session is
        // built.
        processResponseMessage( responseMsg );
        logger.debug( "Connection Successful!" );

        // the session ID is the connection ID that the open-session response returns
        final Session session = new Session( contract, request.getRequest().getConnectionID(), responseMsg.getMessageID(), responseMsg.getConnectionID() );
        logger.debug( "Connection sessionID: " + session.sessionID );
        logger.debug( "Connection messageID: " + session.messageID );
        return session;
    }

    /**
     * The JSON strings of the objects joined by commas, without brackets; "" when there are none.
     */
    private static String joinJSON( final AutoMateObject[] autoMateObjects )
    {
        // Two objects with JSON {a} and {b} give "{a},{b}"; an empty array gives "".
        final StringBuilder result = new StringBuilder();
        for( int i = 0; i < autoMateObjects.length; i++ )
        {
            if( i > 0 )
            {
                result.append( "," );
            }
            result.append( autoMateObjects[i].getJSONString() );
        }
        return result.toString();
    }

    /**
     * Repository objects of the requested kind as comma-separated JSON (no brackets). The session
     * is closed only on success.
     */
    public String getAutomateEnterpriseRepositoryObjectsJSON( final AutoMateSystemDefinition autoMateDefinition,
                                                              final String searchVal, final AutoMateSearchSelection searchSelection,
                                                              final RepositoryContents repositoryContents ) throws Exception
    {
        // Reported if the username itself cannot be read. From the next line on, the real name is
        // used.
        String userName = "N/A";
        try
        {
            userName = autoMateDefinition.getUsername();
            final Session s = openSession( autoMateDefinition );

            final GetAllRepositoryContentsRequestMessage requestMsg = new GetAllRepositoryContentsRequestMessage( s.connectionID, s.messageID, null );
            final GetAllRepositoryContentsResponseMessage responseMsg = s.contract.getAllRepositoryContentsRequest(
                    new GetAllRepositoryContentsRequest( requestMsg, s.sessionID )).getGetAllRepositoryContentsRequestResult();
            processResponseMessage( responseMsg );

            // The folders are fetched after the contents, in the same session, so paths can be
            // built for every returned item.
            final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM = getAllFoldersHM( s.contract, s.connectionID, s.messageID, s.sessionID );
            final String result = joinJSON( getRepositoryObjects( responseMsg, repositoryContents, searchSelection, searchVal, allFoldersHM ));

            closeSession( s.connectionID, s.messageID, s.sessionID, s.contract );
            return result;
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Enterprise " + repositoryContents + " from Automate System Definition: " + autoMateDefinition.getName() );
            autoMateHelper.checkForLicenseErrors( ex );
            checkForUserRelatedErrors( ex.getMessage(), userName );
            throw ex;
        }
    }

    /**
     * Filters repository contents by kind and then by search text: BY_ID is a case-sensitive ID
     * prefix, BY_NAME a case-insensitive name prefix, PATH_OR_ID a case-insensitive substring of
     * the path-with-name or the ID. Items under the meta workflow are skipped.
     */
    private AutoMateObject[] getRepositoryObjects( final GetAllRepositoryContentsResponseMessage responseMsg,
                                                   final RepositoryContents repositoryContents,
                                                   final AutoMateSearchSelection searchSelection,
                                                   final String searchString, final HashMap<String, AutomationObjectInfoConstruct> allFoldersHM )
    {
        final AutomationObjectInfoConstruct[] contents = responseMsg.getContents();
        final SortedSet<AutoMateObject> autoMateObjectSet = getAutoMateObjectSortedSet( searchSelection );

        for( int i = 0; i < contents.length; i++ )
        {
            final AutomationObjectInfoConstruct item = contents[i];
            // An item is kept only if its kind matches the requested one. Unknown kinds reach the
            // default and keep nothing.
            boolean processItem = false;

            switch( repositoryContents )
            {
                case ALL:
                    processItem = true;
                    break;
                case PROCESSES:
                    processItem = item.getType().equals( ConstructType.Process );
                    break;
                case WORKFLOWS:
                    // Workflows whose parent is the meta workflow are dropped; the parent ID is
                    // compared ignoring case.
                    processItem = !AutoMateBPAGUID.META_WORKFLOW_GUID.persistanceCode().equalsIgnoreCase( item.getParentID() )
                            && item.getType().equals( ConstructType.WorkFlow );
                    break;
                case TASKS:
                    processItem = item.getType().equals( ConstructType.Task );
                    break;
                default:
            }

            if( !processItem )
            {
                continue;
            }

            final AutoMateObject autoMateObject = new AutoMateObject( item.getID(), item.getName(), getFolderString( item, allFoldersHM ));
            // The guard avoids building the message text when trace output is off.
            if( logger.isTraceEnabled() )
            {
                logger.trace( "Loaded AutoMateObject: " + autoMateObject );
            }

            // An empty search keeps every item of the chosen kind.
            if( searchString.length() == 0 )
            {
                autoMateObjectSet.add( autoMateObject );
                continue;
            }

            switch( searchSelection )
            {
                case BY_ID:
                    // Case-sensitive: "ab" matches ID "abc1" but not "ABc1".
                    if( autoMateObject.getId().startsWith( searchString ))
                    {
                        autoMateObjectSet.add( autoMateObject );
                    }
                    break;
                case BY_NAME:
                    // Ignores case, so "rep" matches "Report".
                    if( autoMateObject.getName().toLowerCase().startsWith( searchString.toLowerCase() ))
                    {
                        autoMateObjectSet.add( autoMateObject );
                    }
                    break;
                case PATH_OR_ID:
                    // Falls back to the bare name if the path cannot be built, so the search then
                    // sees no folder text.
                    String weComposite = autoMateObject.getName();
                    try
                    {
                        weComposite = autoMateObject.getPathWithName();
                    }
                    catch( Exception e )
                    {
                        logger.warn( "Error getting path with name for Automate object " + weComposite + ".  Name alone will be used.", e );
                    }
                    if( weComposite.toLowerCase().contains( searchString.toLowerCase() ) || autoMateObject.getId().toLowerCase().contains( searchString.toLowerCase() ))
                    {
                        autoMateObjectSet.add( autoMateObject );
                    }
                    break;
                default:
            }
        }
        return autoMateObjectSet.toArray( new AutoMateObject[autoMateObjectSet.size()] );
    }

    public String getAutomateEnterpriseAgentGroupsJSON( final String userName,
                                                        final AutoMateSystemDefinition autoMateDefinition,
                                                        final String searchVal, final AutoMateSearchSelection searchSelection ) throws Exception
    {
        try
        {
            final Session s = openSession( autoMateDefinition );
            // Unlike the agent JSON, the result has no surrounding brackets.
            final String result = joinJSON( getAutomateEnterpriseAgentGroups( s.contract, s.connectionID, s.messageID, s.sessionID, searchVal, searchSelection ));
            closeSession( s.connectionID, s.messageID, s.sessionID, s.contract );
            return result;
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Agent Groups from " + autoMateDefinition.getName() );
            autoMateHelper.checkForLicenseErrors( ex );
            // The user check uses the name the caller passed, not the definition's.
            checkForUserRelatedErrors( ex.getMessage(), userName );
            throw ex;
        }
    }

    /**
     * Agents of one type as a JSON array.
     */
    private String getAutomateEnterpriseAgentsJSON( final AutoMateSystemDefinition systemDefinition,
                                                    final String searchVal, final AgentType agentType ) throws Exception
    {
        // This is logged before the session opens, so the search string shows up even when the
        // connection fails.
        logger.debug( "*** About to retrieve Automate Enterprise " + agentType + " Agents for System Definition "
                      + systemDefinition.getName() + " using search string '" + searchVal + "'" );
        try
        {
            final Session s = openSession( systemDefinition );
            // Brackets make this a JSON array; with no agents the result is "[]".
            final String result = "[" + joinJSON( getAutomateEnterpriseAgents( s.contract, s.connectionID, s.messageID, s.sessionID, searchVal, agentType )) + "]";
            closeSession( s.connectionID, s.messageID, s.sessionID, s.contract );

            if( logger.isDebugEnabled() )
            {
                logger.debug( "Agent List JSON: " + result );
            }
            return result;
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Agents from " + systemDefinition.getName() );
            autoMateHelper.checkForLicenseErrors( ex );
            // The user check uses the definition's own username.
            checkForUserRelatedErrors( ex.getMessage(), systemDefinition.getUsername() );
            throw ex;
        }
    }

    public String getAutomateEnterpriseTaskAgentsJSON( final AutoMateSystemDefinition systemDefinition, final String searchVal ) throws Exception
    {
        return getAutomateEnterpriseAgentsJSON( systemDefinition, searchVal, AgentType.Task );
    }

    public String getAutomateEnterpriseProcessAgentsJSON( final AutoMateSystemDefinition systemDefinition, final String searchVal ) throws Exception
    {
        return getAutomateEnterpriseAgentsJSON( systemDefinition, searchVal, AgentType.Process );
    }

    /**
     * Tasks of a v11 task service as comma-separated JSON (no brackets).
     */
    public String getAutoMateTasksJSON( final AutoMateSystemDefinition systemDefinition,
                                        final String searchVal, final AutoMateSearchSelection searchSelection ) throws Exception
    {
        // One timestamp is used for both request IDs of this listing.
        final long timeStamp = System.currentTimeMillis();
        try
        {
            logger.debug( "Endpoint: " + systemDefinition.getEndPointURL() );
            final IAMTSHTTPServiceContract contract = getIAMTSHTTPServiceContract( systemDefinition.getEndPointURL() );
            final String token = authenticateConnection( timeStamp, systemDefinition, contract );
            // A failed token request throws before the listing is asked for.
            return joinJSON( getAutoMateTasks( timeStamp, token, contract, searchVal, searchSelection ));
        }
        catch( Exception ex )
        {
            logger.error( "Error retrieving Automate Tasks from Automate System Definition: " + systemDefinition.getName() );
            // Unlike the management-server queries, only the license check runs here.
            autoMateHelper.checkForLicenseErrors( ex );
            throw ex;
        }
    }

    /**
     * All task names (as paths) filtered like the repository objects: BY_ID by ID prefix, BY_NAME
     * by short-name prefix, PATH_OR_ID by path or ID substring.
     */
    private AutoMateTaskInformation[] getAutoMateTasks( final long timeStamp, final String token,
                                                        final IAMTSHTTPServiceContract contract, final String searchString,
                                                        final AutoMateSearchSelection searchSelection ) throws RemoteException
    {
        final GetTaskAndFolderNamesRequestMessage requestMessage = new GetTaskAndFolderNamesRequestMessage(
                "gettaskandfoldernames." + timeStamp, null, token, Boolean.FALSE, Boolean.TRUE, "" );
        final GetTaskAndFolderNamesResponse response = contract.getTaskAndFolderNames( new GetTaskAndFolderNames( requestMessage ));

        if( !response.getGetTaskAndFolderNamesResult().getResponseResult() )
        {
            // This is unchecked, but getAutoMateTasksJSON still catches it as an Exception and
            // runs the license check.
            throw new RuntimeException( "GetTaskAndFolderNames did not get a positive response result: "
                    + response.getGetTaskAndFolderNamesResult().getResponseErrorText() );
        }

        // BY_ID sorts by ID; every other selection sorts by name.
        final SortedSet<AutoMateTaskInformation> tasks = new TreeSet<AutoMateTaskInformation>(
                searchSelection == AutoMateSearchSelection.BY_ID ? AutoMateTaskInformation.ID_COMPARATOR_TASK : AutoMateTaskInformation.NAME_COMPARATOR_TASK );

        final Object[] nodes = response.getGetTaskAndFolderNamesResult().getNames();
        for( int i = 0; i < nodes.length; i++ )
        {
            // Only the task entries are kept from the names array; entries of any other type are
            // skipped.
            if( !( nodes[i] instanceof TaskServiceObjectInformationBriefConstruct ))
            {
                continue;
            }
            final TaskServiceObjectInformationBriefConstruct taskItem = (TaskServiceObjectInformationBriefConstruct) nodes[i];
            final AutoMateTaskInformation info = createAutoMateTaskInformation( taskItem );

            // An empty search starts as a match. The default case resets it to false, so an
            // unexpected selection keeps nothing.
            boolean matches = searchString.length() == 0;
            switch( searchSelection )
            {
                case BY_ID:
                    matches = matches || taskItem.getID().startsWith( searchString );
                    break;
                case BY_NAME:
                    matches = matches || info.getName().toLowerCase().startsWith( searchString.toLowerCase() );
                    break;
                case PATH_OR_ID:
                    matches = matches || info.getPathOrName().toLowerCase().contains( searchString.toLowerCase() )
                            || info.getId().toLowerCase().contains( searchString.toLowerCase() );
                    break;
                default:
                    matches = false;
            }
            if( matches )
            {
                tasks.add( info );
            }
        }
        return tasks.toArray( new AutoMateTaskInformation[tasks.size()] );
    }

    /**
     * "Reports/Daily/Export" gives short name "Export" with that path; a name without "/" is
     * used as it is.
     */
    private static AutoMateTaskInformation createAutoMateTaskInformation( final TaskServiceObjectInformationBriefConstruct taskItem )
    {
        final String namePath = taskItem.getName();
        // "/Export" splits into "" and "Export", so the short name is "Export". "Reports/" splits
        // into only "Reports", because trailing empty parts are dropped, and it falls through to
        // the whole string.
        final String[] split = namePath.split( "/" );
        if( split.length > 1 )
        {
            return new AutoMateTaskInformation( taskItem.getID(), split[split.length - 1], namePath );
        }
        return new AutoMateTaskInformation( taskItem.getID(), namePath );
    }
}
