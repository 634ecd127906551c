/*
 * Turns stored SAP system records into live JCo connections for subclasses. getSAPConnection loads
 * the system definition and its default environment through lazily fetched data managers and
 * combines them into an SAPSystem. getDestination then writes that system's connection properties
 * into the single static SAPDestinationDataProvider before asking JCo for the destination by the
 * system's unique identifier. The SAPConnection is returned once its constructor's connection test
 * passes, and lookup or connect failures surface as ResourceUnavailableException.
 * startSAPXMISession and endSAPXMISession must be paired on the same connection: the logon opens a
 * JCo context that only the logoff call closes.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.dm.sap.SAPSystemDefinitionsDM;
import com.elratia.enterprise.core.dm.sap.SAPSystemEnvironmentsDM;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class SAPConnectionProvider extends AbstractManager {
	private static Logger logger = Logger.getLogger(SAPConnectionProvider.class);

	/**
	 * Fetched from ManagerRegistry on first use and then reused by this instance.
	 */
	private SAPSystemEnvironmentsDM sapSystemEnvironmentsDM;
	private SAPSystemDefinitionsDM sapSystemDefinitionsDM;
	
	/**
	 * Static, so every instance and every SAP system shares one provider; JCo accepts only a
	 * single registered provider, which is why registration is guarded below.
	 */
	private static SAPDestinationDataProvider myProvider = new SAPDestinationDataProvider();

	
	protected SAPConnection getSAPConnection(long sapSystemDefinitionID) throws ResourceUnavailableException {
		return getSAPConnection(getSAPSystemDefinition(sapSystemDefinitionID));
	}
	
	protected SAPConnection getSAPConnection(SAPSystemDefinition sapSystemDefinition) throws ResourceUnavailableException {
		SAPSystemEnvironment sapSystemEnvironment;
		try {
			// Only the definition's default environment is used; any failure fetching it or
			// building the log line is rethrown as ResourceUnavailableException.
			sapSystemEnvironment = getSAPSystemEnvironment(sapSystemDefinition.getDefaultEnvironmentID());
			logger.debug("SAP System Definition(" + sapSystemDefinition.getName() + ") Environment(" + 
					sapSystemEnvironment.getName() + 
					")  XBP Version(" + sapSystemDefinition.getXbpVersion().persistanceCode() + ")");

		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining Connection to SAP System Definition " + sapSystemDefinition.getName(), e);
		}
		
		SAPSystem sapSystem = new SAPSystem(sapSystemDefinition, sapSystemEnvironment);

		// The destination is set up before the connection object exists, since SAPConnection needs
		// it to test itself.
		JCoDestination destination = getDestination(sapSystem);
		
		SAPConnection connection;
		try {
			// The constructor contacts SAP to test the destination, so a JCoException here means
			// the system could not be reached with these settings.
			connection = new SAPConnection(destination, sapSystem);
		} catch (JCoException e) {
			String message = "Error connecting to SAP System " + sapSystemDefinition.getName() + ".";
			logger.error(message, e);
			throw new ResourceUnavailableException(message, e);
		}
		
		return connection;
	}
	
	/**
	 * 
	 * @param aSystem
	 * @return the JCo destination for the system
	 * @throws ResourceUnavailableException
	 */
	protected JCoDestination getDestination(SAPSystem aSystem) throws ResourceUnavailableException {
		Properties props;
		JCoDestination theDestination = null;
		
		try {
			// Put the destination provider in its place (if not already done).
			synchronized (myProvider) {
				// Synchronizing on the shared provider makes the check-and-register atomic across
				// threads, so concurrent first calls register it once.
				if (!Environment.isDestinationDataProviderRegistered()) {
					logger.debug("About to register myProvider.  Note: This should only be done once.");
					Environment.registerDestinationDataProvider(getMyProvider());
				} 
			}
	
			
			//Create Unique identifier for each destination
			String destinationID = aSystem.getUniqueIdentifier();
			
	        //Set connection properties
			props = new Properties();		
			
			// The parsed enum is used only for the log line; the branch below tests the raw code
			// directly.
			SAPConnectionType sapConnectionType = SAPConnectionType.persistanceCodeToEnum(aSystem.getSAPConnectionType());
			logger.debug("SAP Connection Type: " + sapConnectionType);
			
			// message server (load balancing) connection
			if (aSystem.getSAPConnectionType() == 2) {
				props.setProperty(DestinationDataProvider.JCO_MSHOST, aSystem.getMessageServer());
				props.setProperty(DestinationDataProvider.JCO_R3NAME, aSystem.getR3name());
				props.setProperty(DestinationDataProvider.JCO_GROUP, aSystem.getGroupOrServer());
			} else {
				// Any code other than 2 connects straight to one application server by host and
				// system number.
				props.setProperty(DestinationDataProvider.JCO_SYSNR, aSystem.getSystemNumber());
				props.setProperty(DestinationDataProvider.JCO_ASHOST, aSystem.getAshost());
			}		
		    
		    // Properties.setProperty rejects null values, so a null router, client, user, password
		    // or language throws here and is reported as ResourceUnavailableException.
		    props.setProperty(DestinationDataProvider.JCO_SAPROUTER, aSystem.getRouter());
		    
		    props.setProperty(DestinationDataProvider.JCO_CLIENT, aSystem.getClient());
		    props.setProperty(DestinationDataProvider.JCO_USER, aSystem.getUser());
		    props.setProperty(DestinationDataProvider.JCO_PASSWD, aSystem.getDecryptedPassword());
		    props.setProperty(DestinationDataProvider.JCO_LANG, aSystem.getLanguage());
		    
		    String user = aSystem.getUser();
		    // Scans each char; the first one above 255 sets the code page and stops the scan. A
		    // user name made only of Latin-1 letters leaves JCO_CODPAGE unset.
		    for (int charInx=0; charInx < user.length(); charInx++) { 
		    	if (user.codePointAt(charInx)>255){
		    		// The user has multi-byte characters in the UTF-16 space.
		    		// So we need to take advantage of this option of the JCO connection.
		    		logger.debug("Setting " + DestinationDataProvider.JCO_CODPAGE + " to 4102");
		    		props.setProperty(DestinationDataProvider.JCO_CODPAGE, "4102");
		    		break;
		    	}
		    }

		    logger.debug("About to changeProperties with " + destinationID);
		    // Storing the properties fires an updated event to JCo's listener, so a repeated call
		    // for the same system replaces its earlier settings.
		    getMyProvider().changeProperties(destinationID, props);
		    // Looked up by the identifier just stored, so JCo reads these properties back from the
		    // shared provider.
		    theDestination = JCoDestinationManager.getDestination(destinationID);
		    logger.trace( "SAP Destination " + theDestination.getDestinationName() + " was obtained." );
			logger.trace("*** theDestination = " + theDestination);

		} catch (Exception ex) {
			logger.error("Error obtaining destination.", ex);
			throw new ResourceUnavailableException("Error obtaining destination.", ex);
		}
		
		return theDestination;
		
	}

	/**
	 * @return the destination data provider
	 */
	private SAPDestinationDataProvider getMyProvider() 
	{
		return myProvider;
	}	
	
	protected SAPSystemEnvironment getSAPSystemEnvironment(long environmentID) throws ResourceUnavailableException {
		SAPSystemEnvironment sapSystemEnvironment;
		try {
			// Same lazy lookup as getSAPSystemDefinitionsDM; any error, including a failed manager
			// lookup, becomes ResourceUnavailableException.
			if (sapSystemEnvironmentsDM == null) {
				sapSystemEnvironmentsDM = (SAPSystemEnvironmentsDM) ManagerRegistry
						.getManagerOrFail("ENTERPRISE.SAPSystemEnvironmentsDM");
			}
			sapSystemEnvironment = sapSystemEnvironmentsDM.get(environmentID);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPSystemEnvironment for ID " + environmentID, e);
		}
		return sapSystemEnvironment;
	}	

	protected SAPSystemDefinition getSAPSystemDefinition(long sapSystemDefinitionID) throws ResourceUnavailableException {
		SAPSystemDefinition sapSystemDefinition;
		try {
			sapSystemDefinition = getSAPSystemDefinitionsDM().get(sapSystemDefinitionID);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPSystemDefinition for ID " + sapSystemDefinitionID, e);
		}
		return sapSystemDefinition;
	}
	
	/**
	 * 
	 * @return SAPSystemDefinitionsDM
	 * @throws ResourceUnavailableException
	 */
	protected SAPSystemDefinitionsDM getSAPSystemDefinitionsDM() throws ResourceUnavailableException {
		// Cached after the first successful lookup.
		if (sapSystemDefinitionsDM == null) {
			sapSystemDefinitionsDM = (SAPSystemDefinitionsDM) ManagerRegistry
					.getManagerOrFail("ENTERPRISE.SAPSystemDefinitionsDM");
		}
		return sapSystemDefinitionsDM;
	}	
	
	
	/**
	 * Logs on to XMI, gets the session ID and sets the XMI audit level.
	 * 
	 * @return the session ID
	 * @throws ResourceUnavailableException
	 * @throws JCoException 
	 */
	protected String startSAPXMISession(SAPConnection sapConnection) throws ResourceUnavailableException, JCoException {
		// Overwritten by the logon result; a JCoException from the logon propagates unchanged.
		String sessionID = "None";
		JCoFunction function;
		
		// XMI logon
		function = SAPFunctionUtility.getFunctionXMILogon(sapConnection);
		try
		{
			// Begins a JCo context and leaves it open, so the audit-level call and later calls run
			// in the same SAP session.
			sapConnection.executeFirstFunction(function);
		}
		catch (JCoException e)
		{
			throw e;
		}
		// SESSIONID is read from the logon function's export list after it has executed.
		sessionID = function.getExportParameterList().getString("SESSIONID");
		logger.debug("sessionID = " + sessionID);
		
		// XMI audit level
		function = SAPFunctionUtility.getFunctionXMISetAuditLevel(sapConnection);
		// Runs inside the context opened by the logon without beginning or ending it.
		sapConnection.executeMiddleFunction(function);
		SAPReturnMessage msg = SAPFunctionUtility.getSAPReturnMessage(function);
		// A failed audit level is only logged; the session ID is still returned.
		if(msg.isError()) {
			logger.warn("Error setting XMI Audit Level to " + sapConnection.getXMIAuditLevel() + ".  " + msg.getFullReturnMessage());
		}
		else {
			logger.debug("XMI Audit Level Set to " + sapConnection.getXMIAuditLevel() + " for session ID " + sessionID);
		}
		
		return sessionID;
	}

	/**
	 * Logs off the XMI session.
	 * 
	 * @return true if the session was ended
	 */
	protected boolean endSAPXMISession(SAPConnection sapConnection) {
		boolean success = true;
		JCoFunction function;
		
		// A null connection yields false without calling SAP.
		if (sapConnection == null) {
			logger.debug("Failed to end SAP XMI Session.  SAPConnection is null.");
			return false;
		}
		
		try {
			function = SAPFunctionUtility.getFunctionXMILogoff(sapConnection);
			// As the final call it ends the JCo context opened by startSAPXMISession; a
			// JCoException is logged and turned into false rather than thrown.
			sapConnection.executeFinalFunction(function);
		} catch (JCoException e) {
			logger.error("Error ending SAP XMI Session.", e);
			success = false;
		}
		
		return success;
	}	
	
	
}
