/*
 * Registers this server with SAP SLD endpoints by filling an XML template per system definition
 * and POSTing it over HTTP. A background runner thread first waits until
 * notifyServerStartupComplete has set the startup flag. It then loops: it loads the definitions
 * flagged for SLD registration, registers each one, and waits until the next 4 AM, or indefinitely
 * when there are none. License notifications start or stop the runner, and definition-change
 * notifications wake it early so a fresh pass starts at once. Each pass writes one schedule log
 * entry per definition, reporting success or the error text.
 */
package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.sap.SAPSLDRegistrarAM;
import com.elratia.enterprise.core.dm.sap.SAPSystemDefinitionsDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import java.util.Base64;

public class SAPSLDRegistrarAMImpl extends AbstractManager implements SAPSLDRegistrarAM {
	private static final Logger logger = Logger.getLogger(SAPSLDRegistrarAMImpl.class);
	
	private static final String TITLE = "SAP SLD Registrar - generates XML Documents and sends to the SLD";
	/**
	 * Used in the report and error text; template lines are rejoined with '\n' instead, so a
	 * generated file can mix both separators.
	 */
	private static final String CR = System.getProperty("line.separator");
	/**
	 * These three texts go with the "Returncode = 0", "= 1" and "= 8" headers that
	 * getGeneratedXMLFileName logs or embeds.
	 */
	private static final String RETURNCODE_0 = "SLDReg XML File successfully created.  All variables replaced.";
	private static final String RETURNCODE_1 = "Could not replace all variables.";
	private static final String RETURNCODE_8 = "Error occurred during generating SLDReg XML File.";
	private static final String TEMPLATE_FILENAME = "ThirdPartySystem.template";
	
	/**
	 * One static formatter is shared by every instance and is used only to pad the system number
	 * in generated file names.
	 */
	private static NumberFormat numberFormatter = NumberFormat.getNumberInstance();
	
	private Thread sldRegistrarThread;
	private SLDRegistrarRunner sldRegistrarRunner;
	/**
	 * Set true when a runner starts and false when its loop ends; notifyOfSystemDefinitionChange
	 * wakes the runner only while this is true.
	 */
	private boolean sldRegistrarIsActive;
	
	private SAPSystemDefinitionsDM sapSystemDefinitionsDM;
	
	/**
	 * Monitor and flag for the startup handshake between notifyServerStartupComplete and the
	 * runner's first wait loop.
	 */
	private Object waitOnServerStartup = new Object();
	private boolean serverStartupComplete = false;
	
	private EnterpriseServerAM enterpriseServerAM;
	
	static {
		// With at least two integer digits, system number "5" formats as "05" and "12" stays "12".
		numberFormatter.setMinimumIntegerDigits(2);
	}
	
	public SAPSLDRegistrarAMImpl(boolean scheduleIsSAPLicensed) {
		super();
		setName("ENTERPRISE.SAPSLDRegistrarAM");
		init(scheduleIsSAPLicensed);
	}

	private void init(boolean scheduleIsSAPLicensed) {
		if (scheduleIsSAPLicensed) {
			startSLDRegistrar();
		} else {
			logger.debug("License is not valid for SAP.");			
		}		
	}

	private void startSLDRegistrar() {
		// A new thread is created only when none exists or the previous one has died, so repeated
		// license notifications never run two runners.
		if (sldRegistrarThread == null || !sldRegistrarThread.isAlive()) {
			sldRegistrarRunner = new SLDRegistrarRunner();
			sldRegistrarThread = new Thread(sldRegistrarRunner);
			sldRegistrarThread.setName("SLDRegistrarRunner");
			sldRegistrarThread.start();
			sldRegistrarIsActive = true;
		}
	}
	
	@Override
	public void stopSLDRegistrarProcess() {
		logger.debug("About to stop the SLD Registrar Process...");
		stopSAPSLDRegistrarRunner();
	}
	
	@Override
	public void notifyOfSystemDefinitionChange() {
		// Waits one second and then wakes the runner; after waking, it goes round its loop and
		// reloads the definitions. An interrupt during the sleep is ignored.
		if (sldRegistrarIsActive) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { }
			sldRegistrarRunner.restartForChangeInDefinition();			
		}
	}

	@Override
	public void notifyOfLicenseChange(boolean scheduleIsSAPLicensed) {
		// scheduleIsSAPLicensed tells whether the license, as of the time of the last update is SAP Licensed
		if (scheduleIsSAPLicensed && !isSAPOn()) {
			// The process is not yet running and scheduleIsSAPLicensed has become true
			logger.debug("Received notification that Automate Schedule is now licensed for SAP.");
			startSLDRegistrar();
		} else if (!scheduleIsSAPLicensed && isSAPOn()) {
			logger.debug("Received notification that Automate Schedule is no longer licensed for SAP.");
			// Stopping sets the runner's shutdown flag and interrupts its thread, so the loop ends
			// after its current pass.
			stopSLDRegistrarProcess();
		}
	}
	
	private boolean isSAPOn() {
		// "On" means a runner thread exists and is alive, which is tracked separately from
		// sldRegistrarIsActive.
		return sldRegistrarThread != null && sldRegistrarThread.isAlive();	
	}

	@Override
	public void notifyServerStartupComplete() {
		logger.debug("Received notification of server startup complete.");
		// The flag is set before notify, so a runner that wakes, or whose 10-second wait times
		// out, sees startup as complete.
		serverStartupComplete = true;
		synchronized(waitOnServerStartup) {
			waitOnServerStartup.notify();
		}
	}
	
	/**
	 * The name joins the application host, the R3 name and the padded system number: host "h1", R3
	 * name "ABC" and number "5" give "h1ABC05.xml". A non-numeric system number throws
	 * NumberFormatException before any file is touched.
	 */
	private String getGeneratedXMLFileName(SAPSystemDefinition sapSystemDefinition) throws Exception {
		String generatedXMLFileName = sapSystemDefinition.getAshost() + sapSystemDefinition.getR3name()
		+ numberFormatter.format(Integer.parseInt(sapSystemDefinition.getSystemNumber())) + ".xml";
		logger.debug("About to generate XML file (" + generatedXMLFileName + ")");
		
		// Both the template and the generated file live in the process working directory, and
		// requestRegistration reopens the returned relative name there.
		String templateDir = System.getProperty("user.dir");
		String outputDir = System.getProperty("user.dir");
		
		String xml = "";

		try {
			// Each key is substituted wherever "${Key}" appears in the template.
			Properties parameters = new Properties();

			parameters.put("LocalSystemName", sapSystemDefinition.getSLDLocalSystemName());
			logger.debug("LocalSystemName(" + parameters.get("LocalSystemName") + ")");
			parameters.put("ComputerName", sapSystemDefinition.getSLDComputerName());
			logger.debug("ComputerName(" + parameters.get("ComputerName") + ")");
			parameters.put("ProductID", "0");
			parameters.put("ProductName", "Automate Schedule");
			parameters.put("ProductVendor", "sap.com");
			parameters.put("ProductVersion", getProductVersion());
			logger.debug("ProductVersion(" + parameters.get("ProductVersion") + ")");
			parameters.put("SoftwareComponentID", "0");
			parameters.put("SoftwareComponentName", "Automate Schedule");
			parameters.put("SoftwareComponentVendor", "sap.com");
			parameters.put("SoftwareComponentVersion", "3.0");			

			// Read in the template
			BufferedReader templateReader = new BufferedReader(new InputStreamReader(
					new BufferedInputStream(new FileInputStream(new File(templateDir, TEMPLATE_FILENAME))), "UTF-8"));
			StringBuffer fileContents = new StringBuffer();
			String line;
			while ((line = templateReader.readLine()) != null) {
				fileContents.append(line).append('\n');
			}
			
			xml = fileContents.toString();

			// Replace variables in the xml and record in report any variables that don't match a variable in the xml.
			TreeSet<String> variablesNotPartOfTemplate = new TreeSet<String>();
			// A parameter whose placeholder is absent is recorded; otherwise every occurrence is
			// replaced. quoteReplacement makes '$' and '\' in values literal.
			for (Iterator<Map.Entry<Object, Object>> varIter = parameters.entrySet().iterator(); varIter.hasNext();) {
				Map.Entry<Object, Object> varEntry = varIter.next();
				String varName = varEntry.getKey().toString();
				String varNameWithBraces = "${" + varName + "}";
				String varValue = varEntry.getValue().toString();
				if (xml.indexOf(varNameWithBraces) == -1) {
					variablesNotPartOfTemplate.add(varNameWithBraces);
				} else {
					xml = xml.replaceAll("\\$\\{" + varName + "\\}", Matcher.quoteReplacement(varValue));
				}
			}

			// Report any variables in xml that were *not* replaced with a value from the parameter file.
			TreeSet<String> variablesNotReplaced = new TreeSet<String>();
			// Any placeholder left after substitution, made of letters, digits or underscores, had
			// no matching parameter.
			Pattern varPattern = Pattern.compile("\\$\\{[a-zA-Z0-9_]+\\}");
			Matcher m2 = varPattern.matcher(xml);
			while (m2.find()) {
				variablesNotReplaced.add(m2.group());
			}

			// Missing or unused variables only add an XML comment at the top; the file is still
			// written and registration still goes ahead.
			if ((variablesNotReplaced.size() > 0) || (variablesNotPartOfTemplate.size() > 0)) {
				StringBuffer report = new StringBuffer();
				report.append("Returncode = 1").append(CR).append(RETURNCODE_1).append(CR).append(CR);
				if (variablesNotPartOfTemplate.size() > 0) {
					report.append("Variables that are not part of template, but estimated by parameter file:");
					for (Iterator<String> varIter = variablesNotPartOfTemplate.iterator(); varIter.hasNext();) {
						report.append(CR).append(varIter.next());
					}
					report.append(CR);
				}
				if (variablesNotReplaced.size() > 0) {
					report.append(CR);
					report.append("Variables that could not replaced:");
					for (Iterator<String> varIter = variablesNotReplaced.iterator(); varIter.hasNext();) {
						report.append(CR).append(varIter.next());
					}
					report.append(CR);
				}

				// Prepend the report as a comment
				xml = "<!--" + CR + new Date().toString() + CR + TITLE + CR + report.toString() + "-->" + CR + CR + xml;
				logger.debug(report);
			} else {
				logger.debug("Returncode = 0");
				logger.debug(RETURNCODE_0);
			}
		} catch (Exception e) {
			String errorCaption = ("Returncode = 8");
			String errorText = (RETURNCODE_8);
			StringBuffer error = new StringBuffer();
			error.append(CR).append(errorCaption).append(CR).append(errorText).append(CR).append(CR).append(e.toString());

			xml = CR + new Date().toString() + CR + TITLE + CR + error.toString() + CR + CR + xml;
			throw new Exception(error.toString(), e);
		}

		// save the String
		File outputFile = new File(outputDir, generatedXMLFileName);
		try {
			// Autoflush makes println flush the whole document to the file.
			PrintWriter resultFile = new PrintWriter(new FileWriter(outputFile), true);
			resultFile.println(xml);
		} catch (IOException e) {
			throw new Exception(e);
		}
		
		return generatedXMLFileName;
	}
	
	/**
	 * Falls back to "3.0" when the properties are null, lack the key, or cannot be fetched.
	 */
	private String getProductVersion() {
		String productVersion = "3.0";
		try {
			Properties serverProperties = getEnterpriseServerAM().getServerProperties();
			if ((serverProperties != null) && (serverProperties.containsKey("Module Release/Modification"))) {
				productVersion = serverProperties.getProperty("Module Release/Modification");					
			}
		} catch (ActionFailedException afe) {
			logger.warn("Error retrieving server relmod.", afe);
		}
		return productVersion;
	}
	
	private EnterpriseServerAM getEnterpriseServerAM() {
		if (enterpriseServerAM == null) {
			// The manager is looked up by name prefix and cached once the lookup returns non-null.
			enterpriseServerAM = (EnterpriseServerAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseServerAM");			
		}
		return enterpriseServerAM;
	}
	
	@Override
	public void requestRegistration(SAPSystemDefinition sapSystemDefinition) throws Exception {
		
		// Generates the XML file and then POSTs its bytes as the body, with Content-Length set to
		// the file size. Authorization is Base64 of "user:password" in UTF-8.
		String a_file = getGeneratedXMLFileName(sapSystemDefinition);
		URL url = new URL(sapSystemDefinition.getSLDURLString());
		String userName = sapSystemDefinition.getSLDUser();
		String password = sapSystemDefinition.getDecryptedSLDPassword();
		String authString = userName + ":" + password;
		File f = new File(a_file);
		FileInputStream in = new FileInputStream(f);
		String authStringEnc = Base64.getEncoder().encodeToString(authString.getBytes("utf-8"));
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Length", Long.toString(f.length()));
		httpConn.setRequestProperty("Authorization", "Basic " + authStringEnc);
		httpConn.setRequestProperty("dsxmlversion", "2.0");
		httpConn.setRequestProperty("UserAgent", "SLD Data Supplier" + " " + "sldreg");
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.connect();
		OutputStream ostream = httpConn.getOutputStream();
		int c;
		// The body is copied one byte at a time from the file stream.
		while ((c = in.read()) != -1) {
			ostream.write(c);
		}

		ostream.close();
		in.close();

		// The status is read only after the output stream is closed, so the full body has been
		// sent.
		int rspCode = httpConn.getResponseCode();
		httpConn.disconnect();
		logger.debug("requestRegistration return code = '" + rspCode + "'");

		String rspMsg = "";
		// Only 200 returns normally; every other code ends in the exception thrown below, and its
		// text is recorded in the error log entry.
		switch (rspCode) {
		case 200:
			logger.info("Successfully registered " + a_file + " to the SLD at " + sapSystemDefinition.getSLDURLString());
			return;
		case 400:
			rspMsg = "" + rspCode + " " + "Bad Request: For example, your XML may be invalid or "
					+ "was sent in other encoding than UTF-8";
			break;
		case 401:
			rspMsg = "" + rspCode + " " + "Unauthorized: " + "You have not specified valid authentication data "
					+ "or the specified user does not have the necessary " + "permission to supply data to SLD.";
			break;
		case 403:
			rspMsg = "" + rspCode + " " + "Forbidden: " + "You have not specific valid authentication data "
					+ "or the specified user does not have the necessary " + "permission to supply data to SLD.";
			break;
		case 503:
			rspMsg = "" + rspCode + " " + "Service Unavailable: The SLD application is not active on the target server.";
			break;
		// Any code not listed, including other 2xx codes, is treated as a failure.
		default:
			rspMsg = "Unknown return code of " + rspCode + " was returned by the requestRegistration process.";
		}
		throw new Exception(rspMsg);
	}
	
	private SAPSystemDefinitionsDM getSAPSystemDefinitionsDM() throws ResourceUnavailableException {
		if (sapSystemDefinitionsDM == null) {
			// getManagerOrFail throws ResourceUnavailableException when the manager is not
			// registered. The caller either turns that into an empty list or logs it as a
			// registration error.
			sapSystemDefinitionsDM = (SAPSystemDefinitionsDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPSystemDefinitionsDM");			
		}
		return sapSystemDefinitionsDM;			
	}

	
	/**
	 * Runs the register-then-wait loop. The outer class controls it through
	 * restartForChangeInDefinition and its shutdown field.
	 */
	class SLDRegistrarRunner implements Runnable {

		/**
		 * Hour of day, on the 24-hour clock, for the daily registration pass.
		 */
		private final static int REGISTER_HOUR_1 = 4; // 4 AM

		private Object mainWaitObject = new Object();
		private boolean shutdown = false;

		private ArrayList<SAPSystemDefinition> sapSystemDefinitions;
		
		private Calendar nextSLDRegisterTime;

		/**
		 * Set by restartForChangeInDefinition and cleared after the runner wakes; no other code
		 * reads it.
		 */
		private boolean sapSystemDefinitionChange = false;
	
		@Override
		public void run() {
			// Ensure that Server has completed starting up before attempting to write log entries, retrieve definitions, etc.
			while (!isServerStartupComplete()) {
				logger.debug("Waiting for server startup to complete before starting.");
				synchronized (waitOnServerStartup) {
					try {
						waitOnServerStartup.wait(10000);
					} catch (InterruptedException ie) { }					
				}
			}
			
			logger.info("SAP SLD Registrar Runner is about to start.");
			while (!shutdown) {
				// The whole pass runs while holding mainWaitObject, so
				// restartForChangeInDefinition blocks until the runner is waiting and its notify
				// cannot be lost mid-pass.
				synchronized (mainWaitObject) {
					sapSystemDefinitions = getSAPSystemDefinitionsForSLDRegistration();
					registerSkybotWithSAPSLDs(sapSystemDefinitions);
					try {
						// A wait time of 0 waits until notified or interrupted.
						mainWaitObject.wait(getNewWaitTime());
						logger.debug("SAP SLD Registrar is waking up...");
					} catch (InterruptedException ie) {
						logger.debug("SAP SLD Registrar was interrupted.");
					}
					// Continue goes back to the loop condition, which is now false, so the runner
					// exits.
					if (shutdown) {
						continue;
					}
					if (sapSystemDefinitionChange) {
						sapSystemDefinitionChange = false;
					}
				}
			}
			logger.info("SAP SLD Registrar Runner ended.");
			// Clearing the flag makes later definition-change notifications do nothing.
			sldRegistrarIsActive = false;
		}
	
		private long getNewWaitTime() {
			if (sapSystemDefinitions.isEmpty()) {
				logger.debug("Automate Schedule currently has no SAP SLDs with which to register.");
				// Zero waits until notified
				return 0;
			} else {		
				long currentTimeMS = System.currentTimeMillis();
				
				// Set register time today, or tomorrow if already past
				nextSLDRegisterTime = Calendar.getInstance();
				nextSLDRegisterTime.set(Calendar.HOUR_OF_DAY, REGISTER_HOUR_1);
				nextSLDRegisterTime.set(Calendar.MINUTE, 0);
				nextSLDRegisterTime.set(Calendar.SECOND, 0);
				if (nextSLDRegisterTime.getTimeInMillis() < currentTimeMS) {
					nextSLDRegisterTime.add(Calendar.DAY_OF_MONTH, 1);					
				}
					
				long waitTime = nextSLDRegisterTime.getTimeInMillis() - currentTimeMS;
				// If less than one second, bump it so the rounded wait is at least one second
				if (waitTime < 1000) {
					waitTime += 500;
				}
				waitTime = roundToNearestSecond(waitTime);
				
				postMonitorWaitMessage();
				return waitTime;
			}
		}

		/**
		 * Rounds half up, so 1499 becomes 1000 and 1500 becomes 2000.
		 */
		private long roundToNearestSecond(long timeInMS) {
			return ((timeInMS + 500) / 1000) * 1000;
		}

		/**
		 * Called from notifyOfSystemDefinitionChange on the outer class's thread.
		 */
		public void restartForChangeInDefinition() {
			synchronized (mainWaitObject) {
				sapSystemDefinitionChange = true;
				mainWaitObject.notify();
			}
		}
	
		private void postMonitorWaitMessage() {
			logger.info("SAP SLD Registrar will now wait until " + SAPFunctionUtility.getDateTimeString(nextSLDRegisterTime.getTimeInMillis())
					+ " to register Automate Schedule with the defined SAP SLDs.");
		}

	
	} // End Inner Class:  SLDRegistrarRunner
	
	private void stopSAPSLDRegistrarRunner() {
		if (sldRegistrarRunner != null) {
			// If the thread is mid-pass rather than waiting, the interrupt status stays set and
			// its next wait throws at once, so it still exits after the pass.
			sldRegistrarRunner.shutdown = true;
			if (sldRegistrarThread != null && sldRegistrarThread.isAlive()) {
				sldRegistrarThread.interrupt(); // In case it is in a wait				
			}
		}
	}

	private boolean isServerStartupComplete() {
		return serverStartupComplete;
	}
	
	/**
	 * Returns an empty list when the definitions manager is unavailable, and otherwise whatever
	 * the manager returns for SLD registration.
	 */
	public ArrayList<SAPSystemDefinition> getSAPSystemDefinitionsForSLDRegistration() {
		ArrayList<SAPSystemDefinition> sapSystemDefinitions = new ArrayList<SAPSystemDefinition>();
		try {
			sapSystemDefinitions = getSAPSystemDefinitionsDM().getAllForSLDRegistration();
		} catch (ResourceUnavailableException e) {
			logger.error("Error retrieving SAP System Definitions for SLD registration.", e);
		}
		return sapSystemDefinitions;
	}

	/**
	 * Each definition is handled on its own; a failure is logged and recorded, and the loop moves
	 * on to the next one.
	 */
	public void registerSkybotWithSAPSLDs(ArrayList<SAPSystemDefinition> sapSystemDefinitions) {
		if (sapSystemDefinitions.isEmpty()) {
			logger.info("There are no SAP System Definitions defined to register with the SLD.");
		} else {
			logger.info(sapSystemDefinitions.size() + " SAP System Definition(s) defined to register with the SLD.");
			for (SAPSystemDefinition sysDef : sapSystemDefinitions) {
				if (logger.isDebugEnabled()) {
					// A registration time greater than zero means the definition was registered
					// with an SLD before.
					if (sysDef.getRegisteredWithSLDMS() > 0) {
						logger.debug("SAP System Definition " + sysDef.getName() + " was previously registered with an SLD on "
								+ SAPFunctionUtility.getDateTimeString(sysDef.getRegisteredWithSLDMS()));
					} else {
						logger.debug("SAP System Definition " + sysDef.getName() + " was not previously registered.");						
					}
				}

				ScheduleLogEntry entry;
				try {
					requestRegistration(sysDef);
					// The definition is marked registered only after a 200 response. If this
					// update throws, the error entry is written even though the POST succeeded.
					getSAPSystemDefinitionsDM().updateToSLDRegistered(sysDef.getOID());
					String[] messageParms = { sysDef.getSLDLocalSystemName(), sysDef.getSLDComputerName(), sysDef.getSLDURLString() };
					entry = RosettaMsg.SAP_SKYBOT_REGISTERED_WITH_SLD.newLogEntry(messageParms);
				} catch (Exception e) {
					logger.error("Error registering " + sysDef.getSLDLocalSystemName() + " on " + sysDef.getSLDComputerName() +
							" with SLD at " + sysDef.getSLDURLString() + ".", e);
					String[] messageParms = { sysDef.getSLDLocalSystemName(), sysDef.getSLDComputerName(), sysDef.getSLDURLString(), e.getMessage() };
					entry = RosettaMsg.SAP_SLD_REGISTRATION_ERROR.newLogEntry(messageParms);
				}
				// Exactly one schedule log entry is written per definition, for either success or
				// error.
				ScheduleLogger.write(entry);
			}
		}
	}
	
}
