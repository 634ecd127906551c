package com.elratia.enterprise.module.sap;

import com.elratia.enterprise.core.busobj.sap.SAPSystem;
import com.elratia.enterprise.core.busobj.sap.SAPXBPVersion;
import com.elratia.enterprise.core.busobj.sap.SAPXMIAuditLevel;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;

import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Wraps one JCo destination with the SAP system settings; construction fails with JCoException if
 * the destination cannot be reached.
 */
public class SAPConnection {
	private static final Logger logger = Logger
			.getLogger(SAPConnection.class);
	
	/**
	 * Name of the test SAP server.
	 */
	public static String SAP_SERVER = "TEST_SAP_SERVER";


	private JCoRepository repository;
	private JCoDestination destination;
	
	private String sapSystemDefinitionName;
	private SAPXMIAuditLevel xmiAuditLevel;
	private SAPXBPVersion xbpVersion;
	private long sapSystemDefinitionID;
	private long sapSystemEnvironmentID;
	private String externalUserName;
	private TimeZone timeZone;
	private String usableSystemName;


	/**
	 * Creates a connection for the given destination and SAP system and tests it.
	 * @param destination
	 * @param sapSystem
	 * @throws JCoException
	 */
	public SAPConnection(JCoDestination destination, SAPSystem sapSystem) throws JCoException {
		super();
		this.destination = destination;
		this.sapSystemDefinitionName = sapSystem.getSapSystemName();
		this.sapSystemDefinitionID = sapSystem.getSystemDefinitionID();
		this.sapSystemEnvironmentID = sapSystem.getSystemEnvironmentID();
		this.xmiAuditLevel = sapSystem.getXMIAuditLevel();
		this.xbpVersion = sapSystem.getXBPVersion();

		externalUserName = sapSystem.getUser();
		// Must run before init so the time zone is set even if the connection test throws.
		setTimeZone(sapSystem.getTimeZoneString());
		this.repository = destination.getRepository();
		
		init();
	}
	
	private void setTimeZone(String timeZoneStr) {
		// The default is assigned first so the field keeps a value if the lookup throws. An
		// unknown ID does not throw; it yields GMT.
		timeZone = TimeZone.getDefault();
		try {
			timeZone = TimeZone.getTimeZone(timeZoneStr);
			logger.debug("Timezone set to " + timeZone.getDisplayName() + " using String " + timeZoneStr);
		}
		catch(Exception e) {
			logger.warn("Unable to set timezone using String " + timeZoneStr + ". Using system default: " + timeZone.getDisplayName());
		}
	}
	
	/**
	 * Initialize test for the SAP connection
	 * @throws JCoException
	 */
	private void init() throws JCoException {
		testConnection();
	}
	
	/**
	 * Used to verify if we can connect to SAP
	 * @throws JCoException
	 */
	private void testConnection() throws JCoException {
		// Reading the attributes forces a round trip to SAP, which is the only connectivity check
		// made here.
		getJCoDestination().getAttributes();
	}
	
	/**
	 * @return the destination
	 */
	public JCoDestination getJCoDestination() {
		return destination;
	}
	
	public long getSapSystemDefinitionID() {
		return sapSystemDefinitionID;
	}
	

	/**
	 * @return the xmiAuditLevel
	 */
	public SAPXMIAuditLevel getXMIAuditLevel() {
		return xmiAuditLevel;
	}

	/**
	 * @param xmiAuditLevel the xmiAuditLevel to set
	 */
	public void setXMIAuditLevel(SAPXMIAuditLevel xmiAuditLevel) {
		this.xmiAuditLevel = xmiAuditLevel;
	}

	/**
	 * @return the xbpVersion
	 */
	public SAPXBPVersion getXBPVersion() {
		return xbpVersion;
	}

	
	/**
	 * Returns null when the repository has no function by that name; callers must check the
	 * result.
	 */
	public JCoFunction getFunction(String aFunctionName) throws JCoException 
	{
		JCoFunction rtnValue = null;
		rtnValue = repository.getFunction(aFunctionName);
		return rtnValue;
	}

	/**
	 * Calls a single RFC with logging, beginning and ending the JCO Context.
	 * 
	 * @param function
	 * @throws JCoException
	 */
	public void execute(JCoFunction function) throws JCoException {
	    // A stand-alone call opens and closes its own stateful context.
	    execute(
	    		function, // JCoFunction
	    		true,  // beginContext 
	    		true,  // endContext
	    		true); // logEnabled
	}

	/**
	 * Calls the first RFC in a series of calls.
	 * 
	 * @param function
	 * @throws JCoException
	 */
	public void executeFirstFunction(JCoFunction function) throws JCoException {
	    // Begins a stateful context and leaves it open. It must be followed by
	    // executeFinalFunction, or the context stays open on this destination.
	    execute(
	    		function, // JCoFunction
	    		true,  // beginContext 
	    		false,  // endContext
	    		true); // logEnabled
	}

	/**
	 * Calls the middle RFCs in a series of calls with no JCO Context and with logging.   
	 * 
	 * @param function
	 * @throws JCoException
	 */
	public void executeMiddleFunction(JCoFunction function) throws JCoException {
		executeMiddleFunction(function, true);
	}
	
	/**
	 * Calls the middle RFCs in a series of calls with no JCO Context.   
	 * 
	 * @param function
	 * @param doLogging
	 * @throws JCoException
	 */
	public void executeMiddleFunction(JCoFunction function, boolean doLogging) throws JCoException {
	    execute(
	    		function, // JCoFunction
	    		false,  // beginContext 
	    		false,  // endContext
	    		doLogging); // logEnabled
	}

	/**
	 * Calls the final RFC in a series of calls with logging enabled.
	 * 
	 * @param function
	 * @throws JCoException
	 */
	public void executeFinalFunction(JCoFunction function) throws JCoException {
	    // Closes the context opened by executeFirstFunction. This is the only way a series ends
	    // the session.
	    execute(
	    		function, // JCoFunction
	    		false,  // beginContext 
	    		true,  // endContext
	    		true); // logEnabled
	}
	
	/**
	 * Executes the function, optionally beginning and ending the JCO Context.
	 * 
	 * @param function
	 * @param beginContext
	 * @param endContext
	 * @param logEnabled
	 * @throws JCoException
	 */
	private void execute(
			JCoFunction function, 
			boolean beginContext, 
			boolean endContext, 
			boolean logEnabled) throws JCoException 
	{
		// The finally block ends the context even if the call fails, so a failed final call still
		// releases it.
		try 
		{
			if (beginContext)
			{
				JCoContext.begin(destination);
			}
			
			if (logEnabled)
			{
				logger.debug(function.getName()+" starting...");
			}
			
			function.execute(destination);
			
			if (logEnabled)
			{
				logger.debug(function.getName()+" completed.");
			}
		} 
		catch (JCoException e) 
		{
			throw e;
		} 
		finally 
		{
			try 
			{
				// A JCoException from end() replaces any exception thrown by the call itself.
				if (endContext)
				{
					JCoContext.end(destination);
				}
			} 
			catch (JCoException e) 
			{
				throw e;
			} 
		}
		
	}		

	
	public String getExternalUserName()
	{
		return externalUserName;
	}

	/**
	 * @return the sapSystemEnvironmentID
	 */
	public long getSapSystemEnvironmentID() {
		return sapSystemEnvironmentID;
	}
	
	public String getSapSystemDefinitionName() {
		return sapSystemDefinitionName;
	}

	
	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getUsableSystemName() {
		return usableSystemName;
	}

	public void setUsableSystemName(String usableSystemName) {
		this.usableSystemName = usableSystemName;
	}

}
