/*
 * Routes AutoMate queries and credential checks to the helper that matches a system definition's
 * type: the two version 10 types go to AutoMateHelper and the two version 11 types go to
 * AutomateV11Helper. The public lookups take a definition id, load that definition through a data
 * manager obtained from ManagerRegistry, switch on its type and, for list results, wrap the helper
 * output in square brackets. Failures inside each switch pass through logException and then
 * processAutomateException, which always rethrows. The data manager and both helpers are static
 * and are built on first use, then shared by all callers. As a servlet, the class only answers
 * requests with a fixed HTML status page.
 */
package com.elratia.enterprise.automate;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.busobj.automate.AutoMateSearchSelection;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.busobj.automate.RepositoryContents;
import com.elratia.enterprise.core.dm.automate.AutoMateSystemDefinitionsDM;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

public class AutoMateServlet extends GenericServlet
{
	/**
	 * The static block below reassigns this logger to the same category, and each helper receives
	 * it when it is constructed.
	 */
	private static Logger logger = Logger.getLogger(com.elratia.enterprise.automate.AutoMateServlet.class);
	
	static final String AUTOMATESERVLET = "AutoMateServlet";
	/**
	 * Filled by getAutoMateSystemDefinitionsDM on its first call and read only through that
	 * getter.
	 */
	private static AutoMateSystemDefinitionsDM autoMateSystemDefinitionsDM = null;
	/**
	 * Built lazily by getAutoMateHelper and shared by the version 10 and BPA server version 10
	 * paths.
	 */
	private static AutoMateHelper autoMateHelper = null;
	private static AutomateV11Helper automateV11Helper = null;

	/**
	 * Runs once when the class is loaded, so the debug line marks class loading, not servlet
	 * initialisation.
	 */
	static
	{
		logger = Logger.getLogger(com.elratia.enterprise.automate.AutoMateServlet.class);
		logger.debug(AUTOMATESERVLET + " loaded.");
	}

	/**
	 * Retrieve Automate tasks as JSON
	 */
	public static String getAutoMateTasksJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		// Defaults the search to PATH_OR_ID; the three-argument overload does the null check, the
		// lookup and the bracket wrapping.
		return getAutoMateTasksJSON(systemDefinitionId, searchString, AutoMateSearchSelection.PATH_OR_ID);
	}

	/**
	 * Validates an Automate system definition's credentials and endpoint URL
	 * @throws Exception if system definition is not valid
	 */
	public static int validateSystemDefinition(int systemType, String endPointURL, String username, String password, String timestamp) throws Exception{

		// The definition is built in memory from the arguments instead of being loaded through the
		// data manager; the password is stored as its encrypted form and the timestamp as its
		// salt.
		AutoMateSystemDefinition systemDefinition = new AutoMateSystemDefinition(); 
		systemDefinition.setEndPointURL(endPointURL);
		systemDefinition.setEncryptedPassword(password);
		systemDefinition.setPasswordSalt(timestamp);
		
		// Any enum type outside the four cases below reaches the default branch, and its exception
		// is handled by the same catch as helper failures.
		AutoMateSystemType type = AutoMateSystemType.persistanceCodeToEnum(systemType);
		try{
			switch (type) {
				case AUTOMATE_V10: 
				getAutoMateHelper().validateSystemDefinition(type, systemDefinition, username);
				break;
				case AUTOMATE_BPA_SERVER_V10:
				// Only the BPA server and enterprise types copy the username onto the definition;
				// the V10 and V11 paths pass it only as the separate argument.
				systemDefinition.setUsername(username);
				getAutoMateHelper().validateSystemDefinition(type, systemDefinition, username);
				break;
				case AUTOMATE_V11: 
				// Only the V11 path sets version 11000 on the definition before validating.
				systemDefinition.setVersion(11000);
				getAutomateV11Helper().validateSystemDefinition(type, systemDefinition, username);
				break;
				case AUTOMATE_ENTERPRISE_V11:
				systemDefinition.setUsername(username);
				getAutomateV11Helper().validateSystemDefinition(type, systemDefinition, username);
				break;
				default :
				throw new Exception("Invalid systemType of " + systemType + " passed.");
			}
		}
		catch (Exception x){
			logException(x);
			processAutomateException(x, systemDefinition.getEndPointURL());
		}
		
		return 0;
	}
	
	/**
	 * Never returns normally. An AxisFault, IllegalArgumentException or ServiceException becomes
	 * one connection message that keeps the original exception as its cause, and a URL made only
	 * of spaces counts as empty because of the trim. Any other exception, including the
	 * invalid-type ones, is rethrown as a new Exception that carries only the original message.
	 */
	private static void processAutomateException(Exception ex, String endPointURL) throws Exception{
		
		if (ex instanceof AxisFault || ex instanceof IllegalArgumentException 
				|| ex instanceof ServiceException){
			String errorMessage = (endPointURL.trim().length() == 0) ? 
					"Endpoint URL is empty." : "Error connecting to URL '" + endPointURL + "'"; 
			logger.error(errorMessage);
			throw new Exception(errorMessage, ex);
		}
		else{
			throw new Exception(ex.getMessage());
		}
	}
	
	
	/**
	 * Retrieve AutoMate Enterprise Task Agents as JSON
	 */
	public static String getAutoMateBPATaskAgentsJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		// Checked before the lookup, so a null search string never reaches the data manager.
		if (searchString == null)
		{
			throw new Exception("searchString cannot be null");
		}
		 
		// Loaded outside the try, so a lookup failure propagates unchanged, without logException
		// or endpoint rewriting.
		AutoMateSystemDefinition systemDefinition = getAutoMateSystemDefinitionsDM().getAutoMateSystemDefinition(systemDefinitionId);
		try{
			// Unlike the list methods, this returns the helper result directly without adding
			// brackets; only BPA server V10 and enterprise V11 definitions are accepted.
			switch (systemDefinition.getAutoMateSystemType()) {
				case AUTOMATE_BPA_SERVER_V10: return getAutoMateHelper().getAutoMateBPATaskAgentsJSON(systemDefinition, searchString);
				case AUTOMATE_ENTERPRISE_V11: return getAutomateV11Helper().getAutomateEnterpriseTaskAgentsJSON(systemDefinition, searchString);
				default :
					throw new Exception("Invalid systemType of " + systemDefinition.getAutoMateSystemType() + " passed.");
			}
		}
		catch (Exception e){
			logException(e);
			processAutomateException(e, systemDefinition.getEndPointURL());
			throw e;
		}
	}

	/**
	 * Retrieve AutoMate Enterprise Process Agents as JSON
	 */
	public static String getAutoMateBPAProcessAgentsJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		if (searchString == null)
		{
			throw new Exception("searchString cannot be null");
		}
		 
		AutoMateSystemDefinition systemDefinition = getAutoMateSystemDefinitionsDM().getAutoMateSystemDefinition(systemDefinitionId);
		try{
			// Same flow as the task agent lookup, but it calls each helper's process agent method.
			switch (systemDefinition.getAutoMateSystemType()) {
				case AUTOMATE_BPA_SERVER_V10: return getAutoMateHelper().getAutoMateBPAProcessAgentsJSON(systemDefinition, searchString);
				case AUTOMATE_ENTERPRISE_V11: return getAutomateV11Helper().getAutomateEnterpriseProcessAgentsJSON(systemDefinition, searchString);
				default :
					throw new Exception("Invalid System Type of " + systemDefinition.getAutoMateSystemType() + " passed.");
			}
		}
		catch (Exception e){
			logException(e);
			processAutomateException(e, systemDefinition.getEndPointURL());
			throw e;
		}
	}	
	
	/**
	 * Retrieve Automate Agent groups as JSON
	 */
	public static String getAutoMateBPAAgentGroupsJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		// The private overload also passes the definition's stored username to the helper.
		return getAutoMateBPAAgentGroupsJSON(systemDefinitionId, searchString, AutoMateSearchSelection.PATH_OR_ID);
	}

	/**
	 * Retrieve AutoMate Enterprise tasks as JSON list
	 */
	public static String getAutoMateBPATasksJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		// Tasks, workflows and processes share one repository query and differ only in the
		// RepositoryContents value passed.
		return getAutoMateBPARepositoryObjectsJSON(systemDefinitionId, searchString, AutoMateSearchSelection.PATH_OR_ID, RepositoryContents.TASKS);
	}

	/**
	 * Retrieve AutoMate Enterprise workflow objects as JSON
	 */
	public static String getAutoMateBPAWorkflowsJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		return getAutoMateBPARepositoryObjectsJSON(systemDefinitionId, searchString, AutoMateSearchSelection.PATH_OR_ID, RepositoryContents.WORKFLOWS);
	}

	/**
	 * Retrieve AutoMate Enterprise process objects as JSON
	 */
	public static String getAutoMateBPAProcessesJSON(final long systemDefinitionId, final String searchString) throws Exception
	{
		return getAutoMateBPARepositoryObjectsJSON(systemDefinitionId, searchString, AutoMateSearchSelection.PATH_OR_ID, RepositoryContents.PROCESSES);
	}

	/**
	 * Don't do anything, just prove that it exists
	 */
	public static void touchTest()
	{
		// Calling any static method initialises the class, so this runs the static block if it has
		// not already run.
		logger.debug("*** AutoMateServlet touched.");
	}

	/**
	 * Service a request
	 */
	public void service(final ServletRequest request, final ServletResponse response) throws ServletException, IOException 
	{
		// The request is never read; every call gets the same HTML page with the fixed status
		// text, whatever its method or parameters.
		response.setContentType("text/html");
		PrintWriter writer = response.getWriter();
		String statusString = "Server Information not available";
		String statusHTML = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n<HTML>\n<HEAD><TITLE>Automate Status</TITLE></HEAD>\n<BODY>\n<H1>Enterprise Server</H1>\n<p>" + statusString + "</p>" + "</BODY></HTML>";
		writer.println(statusHTML);
	}
	
	/**
	 * Retrieve AutoMate Repository objects for Automate BPA as JSON
	 */
	private static String getAutoMateBPARepositoryObjectsJSON(final long systemDefinitionId, final String searchString, final AutoMateSearchSelection searchSelection, final RepositoryContents contentType) throws Exception
	{
		if (searchString == null)
		{
			throw new Exception("searchString cannot be null");
		}

		// The helper output is placed between these brackets, so a helper returning X yields
		// "[X]".
		String returnJSONString = "[";
		
		logger.debug("*** About to retrieve Automate BPA " + contentType + " for Automate BPA System Definition ID " + systemDefinitionId + " using search string '" + searchString + "'");

		AutoMateSystemDefinition systemDefinition = getAutoMateSystemDefinitionsDM().getAutoMateSystemDefinition(systemDefinitionId);
		try{
			// Accepts only the BPA server V10 and enterprise V11 types; the same
			// RepositoryContents value is forwarded to whichever helper is chosen.
			switch (systemDefinition.getAutoMateSystemType()) {
				case AUTOMATE_BPA_SERVER_V10:returnJSONString += getAutoMateHelper().getAutoMateBPARepositoryObjectsJSON(systemDefinition, searchString, searchSelection, contentType);
				break;
				case AUTOMATE_ENTERPRISE_V11: returnJSONString += getAutomateV11Helper().getAutomateEnterpriseRepositoryObjectsJSON(systemDefinition, searchString, searchSelection, contentType);
				break;
				default :
					throw new Exception("Invalid System Type of " + systemDefinition.getAutoMateSystemType() + " passed.");
			}
		}
		catch (Exception e){
			logException(e);
			processAutomateException(e, systemDefinition.getEndPointURL());
		}
		finally{
			// Runs even when the catch throws, but the thrown exception then replaces the return,
			// so a caller never receives a half-built string.
			returnJSONString += "]";
		}
		
		// The guard skips building the debug message when debug logging is off.
		if (logger.isDebugEnabled()) logger.debug("Object list as JSON: " + returnJSONString);
		return returnJSONString;
	}

	/**
	 * Created on first use with the class logger, then reused by every later call from any static
	 * method.
	 */
	private static AutoMateHelper getAutoMateHelper() {
		if (autoMateHelper == null) autoMateHelper = new AutoMateHelper(logger);
		
		return autoMateHelper;
	}
	
	private static AutomateV11Helper getAutomateV11Helper() {
		// Same lazy pattern as getAutoMateHelper, used for the two version 11 types.
		if (automateV11Helper == null) automateV11Helper = new AutomateV11Helper(logger);
		
		return automateV11Helper;
	}	
	
	/**
	 * Retrieve Automate Agent groups as JSON
	 */
	private static String getAutoMateBPAAgentGroupsJSON(final long systemDefinitionId, final String searchString, final AutoMateSearchSelection searchSelection) throws Exception
	{
		if (searchString == null)
		{
			throw new Exception("searchString cannot be null");
		}

		String returnJSONString = "[";
		String versionString = "N/A";

		logger.debug("*** About to retrieve Automate Agent Groups for Automate System Definition ID " + systemDefinitionId + " using search string '" + searchString + "'");
		
		AutoMateSystemDefinition systemDefinition = getAutoMateSystemDefinitionsDM().getAutoMateSystemDefinition(systemDefinitionId);

		String username = null;

		// Taken from the stored definition and passed to the helper as a separate argument
		// alongside the definition itself.
		username = systemDefinition.getUsername();

		try{
			switch (systemDefinition.getAutoMateSystemType()) {
				case AUTOMATE_BPA_SERVER_V10: returnJSONString += getAutoMateHelper().getAutoMateBPAAgentGroupsJSON(username, systemDefinition, searchString, searchSelection);
				break;
				case AUTOMATE_ENTERPRISE_V11: returnJSONString += getAutomateV11Helper().getAutomateEnterpriseAgentGroupsJSON(username, systemDefinition, searchString, searchSelection);
				break;
				default :
					throw new Exception("Invalid system Type of " + systemDefinition.getAutoMateSystemType() + " passed.");
			}
		}
		catch (Exception e){
			logException(e);
			processAutomateException(e, systemDefinition.getEndPointURL());
		}
		finally{
			returnJSONString += "]";
		}
		
		if (logger.isDebugEnabled()) logger.debug("Agent Group List JSON: " + returnJSONString);
		return returnJSONString;
	}

	/**
	 * Retrieve Automate tasks as JSON
	 */
	private static String getAutoMateTasksJSON(final long systemDefinitionId, final String searchString, final AutoMateSearchSelection searchSelection) throws Exception
	{
		if (searchString == null)
		{
			throw new Exception("searchString cannot be null");
		}

		String returnJSONString = "[";

		logger.debug("About to retrieve Automate Tasks for Automate System Definition ID " + systemDefinitionId + " using search string '" + searchString + "' by " + searchSelection);

		AutoMateSystemDefinition systemDefinition = getAutoMateSystemDefinitionsDM().getAutoMateSystemDefinition(systemDefinitionId);

		try{
			// Accepts only the plain V10 and V11 types; BPA and enterprise definitions are
			// rejected here and are served by the BPA lookups instead.
			switch (systemDefinition.getAutoMateSystemType()) {
				case AUTOMATE_V10: returnJSONString += getAutoMateHelper().getAutoMateTasksJSON(systemDefinition, searchString, searchSelection);
				break;
				case AUTOMATE_V11: returnJSONString += getAutomateV11Helper().getAutoMateTasksJSON(systemDefinition, searchString, searchSelection);
				break;
				default :
					throw new Exception("Invalid System Type of " + systemDefinition.getAutoMateSystemType() + " passed.");
			}
		}
		catch (Exception e){
			logException(e);
			processAutomateException(e, systemDefinition.getEndPointURL());
		}
		finally{
			returnJSONString += "]";
		}
		
		// Unlike the repository and agent group lookups, this one writes no debug dump of its
		// result.
		return returnJSONString;
	}

	private static AutoMateSystemDefinitionsDM getAutoMateSystemDefinitionsDM()
	{
		if (autoMateSystemDefinitionsDM == null)
		{
			// Looked up by its registry key on the first call and kept in the static field for all
			// later calls; the cast requires the registered manager to be of this type.
			autoMateSystemDefinitionsDM = (AutoMateSystemDefinitionsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AutoMateSystemDefinitionsDM");
		}

		return autoMateSystemDefinitionsDM;
	}


	private static void logException(Throwable x){
		// A null argument also ends the recursion once the cause chain runs out.
		if (x == null) return;
		
		// With debug logging on, a single call logs the full stack trace, including its causes.
		if(logger.isDebugEnabled()){
			try{
				logger.error("Exception:", x);
			}
			catch(Throwable y){
				logger.error("Error logging Exception.");
			}
		}
		else{
			// Without debug logging, only messages are logged, one level of the cause chain per
			// recursive call. For example, an Exception wrapping an IOException produces two
			// message lines. Any exception thrown while logging is dropped, so logging cannot
			// replace the exception being handled.
			try{
				logger.error(x.getMessage());
				if(x.getCause() != null) logException(x.getCause());
			}
			catch(Exception z){}
		}
	}
	
}
