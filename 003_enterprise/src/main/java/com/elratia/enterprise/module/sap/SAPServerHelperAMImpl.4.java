package com.elratia.enterprise.module.sap;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPChildJob;
import com.elratia.enterprise.core.busobj.sap.SAPEvent;
import com.elratia.enterprise.core.busobj.sap.SAPExecutableJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriteria;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.busobj.sap.SAPJob;
import com.elratia.enterprise.core.busobj.sap.SAPJobNotFoundException;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSpoolRequest;
import com.elratia.enterprise.core.busobj.sap.SAPLanguageKeys;
import com.elratia.enterprise.core.busobj.sap.SAPReturnMessage;
import com.elratia.enterprise.core.busobj.sap.SAPVariantAction;
import com.elratia.enterprise.core.busobj.sap.SAPVariantActionList;
import com.elratia.enterprise.core.dm.sap.SAPEventsDM;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.dm.sap.SAPVariantActionsDM;
import com.elratia.enterprise.peer.AgentPeer;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SAPServerHelperAMImpl extends SAPConnectionProvider implements SAPServerHelperAM {
	private static final Logger logger = Logger.getLogger(SAPServerHelperAMImpl.class);

	private ArrayList<Long> requestsToTerminateAL = new ArrayList<Long>();

	private SAPEventsDM sapEventsDM;
	private SAPInterceptedJobsDM sapInterceptedJobsDM;
	private SAPVariantActionsDM sapVariantActionsDM;
	private AgentPeer peer;

	private SAPExecutableJob getSAPJobViaSAPJobID(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPExecutableJob sapJob;
		try {
			sapJob = getSAPJobDefinitionsDM().getViaSAPJobID(customerObjectID);

			SAPABAPStepSet sapABAPStepSet = sapJob.getAbapStepSet();
			Iterator<SAPABAPStep> it = sapABAPStepSet.getStepList().iterator();
			while (it.hasNext()) {
				SAPABAPStep s = it.next();
				String vrnt = s.getAbapProgramVariantName();

				// Only non-empty variant names go through substitution; null or empty names stay
				// as stored.
				if (vrnt != null && vrnt.length() > 0) {
					vrnt = getResolvedWithEnvironmentVariables(vrnt, envVars, useOldStyle);
					s.setAbapProgramVariantName(vrnt);
				}
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPJob for SAP Job ID " + customerObjectID, e);
		}

		return sapJob;
	}

	private SAPEvent getSAPEvent(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPEvent sapEvent;
		try {
			// The events manager is looked up on first use and then cached in this instance.
			if (sapEventsDM == null)
				sapEventsDM = (SAPEventsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPEventsDM");

			sapEvent = sapEventsDM.getViaCommandID(customerObjectID);
			sapEvent.setEventParameters(getResolvedWithEnvironmentVariables(sapEvent.getEventParameters(), envVars, useOldStyle));
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPEvent for command ID " + customerObjectID, e);
		}
		return sapEvent;
	}

	/**
	 * Placeholders are replaced in the map's iteration order, and each replacement runs on the
	 * output of the one before. A substituted value that itself holds a placeholder can therefore
	 * be expanded again. Old style matches only "%KEY%"; new style matches "$KEY" with no end
	 * marker. Example: with {"ENV"="PRD"}, "V_$ENV" becomes "V_PRD", and "V_%ENV%" is changed only
	 * when useOldStyle is true.
	 */
	private String getResolvedWithEnvironmentVariables(String in, Map<String, String> envVars, boolean useOldStyle) {
		String out = in;

		// An empty map returns the input as it is, null included, so callers may pass null text
		// only when no variables are set.
		if (envVars.isEmpty()) {
			return out;
		}

		Set<String> keys = envVars.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String key = it.next();
			if (useOldStyle) {
				if (out.contains("%" + key + "%")) {
					out = out.replace("%" + key + "%", envVars.get(key));
				}
			} else {
				if (out.contains("$" + key)) {
					out = out.replace("$" + key, envVars.get(key));
				}
			}
		}

		return out;
	}

	/**
	 * The manager is looked up once from the connected agent server and cached. A null peer fails
	 * here on first use.
	 */
	private SAPInterceptedJobsDM getSAPInterceptedJobsDM() {
		if (sapInterceptedJobsDM == null)
			sapInterceptedJobsDM = (SAPInterceptedJobsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPInterceptedJobsDM");

		return this.sapInterceptedJobsDM;
	}

	private SAPVariantActionList getSAPVariantActionList(long customerObjectID, Map<String, String> envVars, boolean useOldStyle) throws ResourceUnavailableException {
		SAPVariantActionList varActs;
		try {
			if (sapVariantActionsDM == null)
				sapVariantActionsDM = (SAPVariantActionsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.SAPVariantActionsDM");

			varActs = sapVariantActionsDM.getViaCommandID(customerObjectID);

			// Low and high values are left untouched when there are no variables, matching the
			// early return in getResolvedWithEnvironmentVariables.
			if (!envVars.isEmpty()) {
				for (SAPVariantAction va : varActs.getSAPVariantActions()) {
					String low = va.getParameterLowValue();
					String high = va.getParameterHighValue();

					low = getResolvedWithEnvironmentVariables(low, envVars, useOldStyle);
					high = getResolvedWithEnvironmentVariables(high, envVars, useOldStyle);

					va.setParameterLowValue(low);
					va.setParameterHighValue(high);
				}
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining SAPVariantActions for command ID " + customerObjectID, e);
		}
		return varActs;
	}

	@Override
	public SAPExecutableJob getSAPExecutableJob(String externalUserName, long sapSystemID, String jobName, String jobCount) throws ResourceUnavailableException {
		SAPExecutableJob job = new SAPExecutableJob(sapSystemID, jobName, jobCount);
		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobRead(conn, job, false);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job details for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			JCoStructure jobHead = function.getExportParameterList().getStructure("JOBHEAD");
			String sapExecServer = jobHead.getString("EXECSERVER");
			String sapJobClass = jobHead.getString("JOBCLASS");

			job.setSapExecTarget(sapExecServer);
			job.setSapJobClassAsString(sapJobClass);

			// Recipient data is optional here: a read failure is only logged as a warning and the
			// job is still returned without recipient settings.
			try {
				JCoStructure recipient = function.getExportParameterList().getStructure("RECIPIENT");
				String recName = recipient.getString("RECIPIENT");
				String recCopy = recipient.getString("COPY");
				String recBlindCopy = recipient.getString("BLIND_COPY");
				String recExpress = recipient.getString("EXPRESS");
				String recNoForward = recipient.getString("NO_FORWARDING");

				job.setSapSpoolListRecipient(recName);
				job.setSapRecipientAttributes(getSAPRecipientSettingsString(recCopy, recBlindCopy, recExpress, recNoForward));
			} catch (JCoRuntimeException jre) {
				logger.warn("Error obtaining Recipient information for SAP job " + job.getNameAndCount(), jre);
			}

			JCoTable steps = function.getTableParameterList().getTable("STEPS");

			logger.debug("SAP Job " + job.getNameAndCount() + " contains " + steps.getNumRows() + " steps.");

			SAPABAPStepSet abapSteps = new SAPABAPStepSet();

			for (int i = 0; i < steps.getNumRows(); i++) {
				steps.setRow(i);
				SAPABAPStep step = new SAPABAPStep();

				String abapName = steps.getString("PROGRAM");
				String stepType = steps.getString("TYP");
				String abapVariant = steps.getString("PARAMETER");
				String sapLanguageKey = steps.getString("LANGUAGE");

				// A step with a blank language key keeps no language code; a non-blank key is
				// converted to its ISO code.
				if (sapLanguageKey != null && sapLanguageKey.length() > 0) {
					String iso = SAPLanguageKeys.getISOCodeForKey(sapLanguageKey);
					step.setLanguageCode(iso);
					logger.debug("SAP Language key " + sapLanguageKey + " converted to isoLanguageCode = " + iso);
				}

				String userName = steps.getString("AUTHCKNAM");

				step.setStepType(stepType);
				step.setAbapProgramName(abapName);
				step.setAbapProgramVariantName(abapVariant);
				step.setSapUserName(userName);

				abapSteps.addStep(step);
			}

			job.setAbapStepSet(abapSteps);
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} catch (Exception e) {
			throw new ResourceUnavailableException("Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return job;
	}

	/**
	 * Builds four flags joined by ":" in the fixed order copy, blind copy, express, no forwarding.
	 * Example: "X", "", "X", "" gives "1:0:1:0".
	 */
	private String getSAPRecipientSettingsString(String recCopy, String recBlindCopy, String recExpress, String recNoForward) {
		String rec = "";

		rec = rec + getSkybotCodeForAttribute(recCopy);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recBlindCopy);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recExpress);
		rec = rec + ":";
		rec = rec + getSkybotCodeForAttribute(recNoForward);

		return rec;
	}

	/**
	 * Only the exact value "X" maps to "1"; any other value, including blank, maps to "0". A null
	 * argument throws.
	 */
	private String getSkybotCodeForAttribute(String sapAtt) {
		String att = "0";

		if (sapAtt.equals("X"))
			att = "1";

		return att;
	}

	@Override
	public String getSAPJobLog(String externalUserName, long sapSystemID, String jobName, String jobCount) throws SAPJobNotFoundException, ResourceUnavailableException {

		SAPJobProxy job = new SAPJobProxy(jobName, jobCount);

		// The log is built as a bracketed list of entries using "=>" between keys and values. With
		// no rows the result is "[]". Commas go only between entries, never before the first.
		String jobLog = "[";

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobJoblogRead(conn, job, externalUserName);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining joblog for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				// Only return ID "XM" with number 49 is reported as a missing job. Every other
				// error becomes ResourceUnavailableException with the full SAP message.
				if (retMsg.getReturnID().equals("XM")) {
					switch (retMsg.getReturnNumber()) {
					case 49:
						errMsg = "Job does not exist on SAP System " + conn.getSapSystemDefinitionName() + ".";
						throw new SAPJobNotFoundException(errMsg);
					default: {
						// do nothing
					}
					}
				}

				throw new ResourceUnavailableException(errMsg);
			}

			JCoTable jobLogRows = function.getTableParameterList().getTable("JOB_PROTOCOL_NEW");

			logger.debug("SAP Joblog for " + job.getNameAndCount() + " contains " + jobLogRows.getNumRows() + " rows.");

			boolean wrotePrevious = false;

			for (int i = 0; i < jobLogRows.getNumRows(); i++) {
				jobLogRows.setRow(i);

				if (wrotePrevious)
					jobLog = jobLog + ",";

				String s = "{\"date\"=>\"" + jobLogRows.getString("ENTERDATE") + "\", " + "\"time\"=>\"" + jobLogRows.getString("ENTERTIME") + "\", " + "\"text\"=>\""
						+ jobLogRows.getString("TEXT") + "\", " + "\"class\"=>\"" + jobLogRows.getString("MSGID") + "\", " + "\"number\"=>\"" + jobLogRows.getString("MSGNO")
						+ "\", " + "\"type\"=>\"" + jobLogRows.getString("MSGTYPE") + "\"" + "}";
				jobLog = jobLog + s;
				logger.debug("Joblog row " + i + ": " + s);
				wrotePrevious = true;
			}

			jobLog = jobLog + "]";
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining joblog for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return jobLog;
	}

	@Override
	public SAPJobSpoolRequest[] getSAPJobSpoolRequests(String externalUserName, long sapSystemID, String jobName, String jobCount) throws ResourceUnavailableException {
		// With no spool rows the caller gets an empty array, never null.
		SAPJobSpoolRequest[] spoolFiles = new SAPJobSpoolRequest[0];

		SAPJobProxy job = new SAPJobProxy(jobName, jobCount);

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			JCoFunction function = SAPFunctionUtility.getFunctionJobDefinitionGet(conn, job);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job definition for SAP job " + job.getNameAndCount() + " on SAP system " + conn.getSapSystemDefinitionName() + ". "
						+ retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			JCoTable stepTab = function.getTableParameterList().getTable("STEP_TBL");
			int numSteps = stepTab.getNumRows();

			logger.debug("SAP Job Definition Step table for " + job.getNameAndCount() + " contains " + numSteps + " rows.");

			// The step table is read only for debug logging; it does not affect the returned spool
			// requests.
			for (int i = 0; i < numSteps; i++) {
				stepTab.setRow(i);

				String program = stepTab.getString("PROGRAM");
				String type = stepTab.getString("TYP");
				String language = stepTab.getString("LANGUAGE");
				String spoolName = stepTab.getString("PRDSN");

				logger.debug("Step " + i + ": Program: " + program + " Type: " + type + " Language: " + language + " Spool File: " + spoolName);
			}

			JCoTable spoolTab = function.getTableParameterList().getTable("SPOOL_ATTR");
			int numSpoolRequests = spoolTab.getNumRows();

			logger.debug("SAP Job spool list for " + job.getNameAndCount() + " contains " + numSpoolRequests + " rows.");

			spoolFiles = new SAPJobSpoolRequest[numSpoolRequests];

			for (int i = 0; i < numSpoolRequests; i++) {
				spoolTab.setRow(i);

				int stepNum = spoolTab.getInt("STEPNO");
				int spoolID = spoolTab.getInt("SPOOLID");
				String owner = spoolTab.getString("OWNER");
				String language = spoolTab.getString("LANGU");

				SAPJobSpoolRequest spoolReq = new SAPJobSpoolRequest(sapSystemID, jobName, jobCount, stepNum, spoolID, owner, language);

				spoolFiles[i] = spoolReq;
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job spool requests for SAP job " + job.getNameAndCount() + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return spoolFiles;
	}

	@Override
	public String getSAPJobSingleSpool(String externalUserName, long sapSystemID, int spoolReqID, boolean acceptPartialSpoolList) throws Exception {
		// Lines are joined with "\n" between them and no trailing newline. An empty spool list
		// returns "".
		String singleSpool = "";

		SAPConnection conn = getSAPConnection(sapSystemID);

		try {
			startSAPXMISession(conn);

			// The two zero arguments are passed through to the function builder unchanged.
			JCoFunction function = SAPFunctionUtility.getFunctionJobReadSingleSpool(conn, spoolReqID, acceptPartialSpoolList, 0, 0);
			conn.executeFinalFunction(function);

			SAPReturnMessage retMsg = SAPFunctionUtility.getSAPReturnMessage(function);

			if (retMsg.isError()) {
				String errMsg = "Error obtaining job spool for request " + spoolReqID + " on SAP system " + conn.getSapSystemDefinitionName() + ". " + retMsg.getFullReturnMessage();
				logger.error(errMsg);
				throw new ResourceUnavailableException(errMsg);
			}

			JCoTable spoolTab = function.getTableParameterList().getTable("SPOOL_LIST");
			int numLines = spoolTab.getNumRows();

			logger.debug("SAP SPOOL_LIST table for request " + spoolReqID + " contains " + numLines + " rows.");
			boolean wrotePrevious = false;

			for (int i = 0; i < numLines; i++) {
				spoolTab.setRow(i);

				String line = spoolTab.getString("LINE");

				logger.debug("Row[" + i + "]: " + line);

				if (wrotePrevious)
					singleSpool = singleSpool + "\n";

				singleSpool = singleSpool + line;
				wrotePrevious = true;
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining job spool for request " + spoolReqID + " on SAP System ID " + sapSystemID, e);
		} finally {
			endSAPXMISession(conn);
		}

		return singleSpool;
	}

	private SAPInterceptCriteria getInterceptCriteria(long sapSystemID, SAPInterceptCriteria crits, boolean append, boolean contentOnly) throws ResourceUnavailableException {
		SAPConnection conn = getSAPConnection(sapSystemID);
		return getInterceptCriteria(conn, crits, append, contentOnly);
	}

	/**
	 * The returned criteria always carry the system definition name. Rows are read back only when
	 * contentOnly is true; otherwise the result holds no criteria even though the table was sent.
	 */
	private SAPInterceptCriteria getInterceptCriteria(SAPConnection con, SAPInterceptCriteria crits, boolean append, boolean contentOnly) throws ResourceUnavailableException {

		SAPInterceptCriteria criteria = new SAPInterceptCriteria(con.getSapSystemDefinitionName());

		JCoFunction function = null;

		try {
			startSAPXMISession(con);

			function = getModifyCriteriaTableFunction(con.getExternalUserName(), append, contentOnly, crits, con);
			// This uses plain execute, unlike the job reads that use executeFinalFunction. The
			// session is still closed in the finally block.
			con.execute(function);

			if (contentOnly) {
				JCoTable criTab = function.getTableParameterList().getTable("TBCICPT_TABLE");
				int numCrits = criTab.getNumRows();

				logger.debug("Found " + numCrits + " intercept criterion(s) on " + con.getUsableSystemName());

				for (int i = 0; i < numCrits; i++) {
					criTab.setRow(i);

					String client = criTab.getString("CLNT");
					String jobName = criTab.getString("JOBNAME");
					String jobCreator = criTab.getString("JOBCREATOR");

					criteria.addSAPInterceptCriterion(con.getSapSystemDefinitionName(), con.getSapSystemEnvironmentID(), client, jobName, jobCreator);
				}
			}

		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error obtaining SAP Intercept Criteria from SAP System Definition " + con.getSapSystemDefinitionName(), e);
		} finally {
			endSAPXMISession(con);
		}

		return criteria;
	}

	private JCoFunction getModifyCriteriaTableFunction(String userName, boolean append, boolean contentOnly, SAPInterceptCriteria criteria, SAPConnection con) throws JCoException {

		String functionName = "BAPI_XBP_MODIFY_CRITERIA_TABLE";

		JCoFunction function = con.getFunction(functionName);
		if (function == null)
			throw new RuntimeException(functionName + " not found in SAP.");

		function.getImportParameterList().setValue("EXTERNAL_USER_NAME", userName);

		// A contents-only request sets CONTENTS and returns before APPEND or any rows are set, so
		// the criteria argument is ignored in that mode.
		if (contentOnly) {
			function.getImportParameterList().setValue("CONTENTS", "X");
			return function;
		}

		// APPEND is cleared only when append is false; otherwise the function's default for APPEND
		// is kept.
		if (!append)
			function.getImportParameterList().setValue("APPEND", "");

		JCoTable criTab = function.getTableParameterList().getTable("TBCICPT_TABLE");

		// A null criteria sends an empty criteria table.
		if (criteria != null) {
			Iterator<SAPInterceptCriterion> it = criteria.getSAPInterceptCriterions().iterator();

			while (it.hasNext()) {
				SAPInterceptCriterion crit = it.next();

				criTab.appendRow();
				criTab.setValue("CLNT", crit.getClient());
				criTab.setValue("JOBNAME", crit.getJobName());
				criTab.setValue("JOBCREATOR", crit.getJobCreator());
			}
		}

		return function;
	}

	@Override
	public void terminateCommand(long commandID) {
		logger.debug("Received notification to terminate the process for Automate Schedule event " + commandID);
		requestsToTerminateAL.add(commandID);
	}

	@Override
	public SAPChildJob[] getSAPChildJobs(String externalUserName, long sapSystemID, SAPJob job) throws ResourceUnavailableException {

		SAPChildJob[] childJobs = new SAPChildJob[0];

		try {
			// No XMI session is started or ended here, and the call uses executeMiddleFunction.
			SAPConnection connection = getSAPConnection(sapSystemID);

			JCoFunction function = getJobChildrenGetFunction(connection, job.getJobCount(), job.getJobName(), externalUserName);
			connection.executeMiddleFunction(function);

			int numChildren = function.getExportParameterList().getInt("NR_OF_CHILDREN");
			logger.debug("NR_OF_CHILDREN = " + numChildren);

			JCoTable childTable = function.getTableParameterList().getTable("JOB_CHILDREN");

			int numRows = childTable.getNumRows();
			logger.debug("Found " + numRows + " child jobs " + " for parent job " + job.getNameAndCount() + " on SAP System " + connection.getSapSystemDefinitionName());

			// The array is sized from the rows actually returned, not from NR_OF_CHILDREN, which
			// is only logged.
			childJobs = new SAPChildJob[numRows];

			for (int r = 0; r < numRows; r++) {
				childTable.setRow(r);
				String childJobName = childTable.getString("JOBNAME");
				String childJobCount = childTable.getString("JOBCOUNT");

				logger.debug("ChildJob[" + r + "]: " + childJobName + "(" + childJobCount + ")");

				// Each child records the parent's job name, not the parent's job count.
				childJobs[r] = new SAPChildJob(job.getJobName(), childJobName, childJobCount);
			}
		} catch (JCoException e) {
			throw new ResourceUnavailableException("Error getting child jobs for SAP job " + job.getNameAndCount(), e);
		}

		return childJobs;
	}

}
