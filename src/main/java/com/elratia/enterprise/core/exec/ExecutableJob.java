/*
 * Carries everything needed to run one scheduled job: the schedule entry, the private and shared
 * agent environments, the agent and server peer, condition and retry settings, event history, job
 * history and the Oracle requests the job has issued. Most members are plain getters and setters
 * with no checks. The few that do work normalise the job user, flatten event history into
 * environment variables, and track Oracle request status by request id. The Oracle map is created
 * with the object and handed out live, so adds through addOracleRequest and updates through
 * updateOracleRequest are seen by anyone holding the map.
 */
package com.elratia.enterprise.core.exec;

import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.oracle.OracleCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleStatusCode;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.util.HashMap;
import java.util.Map;

public class ExecutableJob extends EnterpriseVersionedObject {

	private static final long serialVersionUID = 513464877997821427L;
	private String eventID;
	private ScheduleJob scheduleJob;
	private AgentEnvironment privateAgentEnvironment;
	private AgentEnvironment sharedAgentEnvironment;
	/**
	 * Stays null until setEventHistory is called, and getEventEnvVars needs it to be set.
	 */
	private AgentEventHistoryInfo[] eventHistory = null;
	private String jobUser;
	private Agent agent;
	private PeerID serverPeerID;
	private boolean copyJobLogToServer;
	private long serverRunningTime;
	private long agentStartedTime;
	private JobCondition[] jobConditions;
	/**
	 * The conditional, retry and fail-status fields are stored as given; nothing here checks them
	 * against one another or against jobConditions.
	 */
	private boolean conditional;
	private boolean condRetry;
	private int condRetryDelay;
	private int condRetryCount;
	private int conditionFailStatus;
	private boolean ignoreConditions;
	private JobHistory jobHistory;
	private boolean runImmediately = false;
	/**
	 * Keyed by request id. It is created once per job and has no setter, so getOracleRequestsHM
	 * always returns the same live map.
	 */
	private HashMap<Integer, OracleCommand> oracleRequestsHM = new HashMap<Integer, OracleCommand>();
	private boolean includingOutputDistributions;
	
	public JobCondition[] getJobConditions() {
		return jobConditions;
	}
	public void setJobConditions(JobCondition[] jobConditions) {
		this.jobConditions = jobConditions;
	}
	public boolean isConditional() {
		return conditional;
	}
	public void setConditional(boolean conditional) {
		this.conditional = conditional;
	}
	public boolean isCondRetry() {
		return condRetry;
	}
	public void setCondRetry(boolean condRetry) {
		this.condRetry = condRetry;
	}
	public int getCondRetryDelay() {
		return condRetryDelay;
	}
	public void setCondRetryDelay(int condRetryDelay) {
		this.condRetryDelay = condRetryDelay;
	}
	public int getCondRetryCount() {
		return condRetryCount;
	}

	public void setCondRetryCount(int condRetryCount) {
		this.condRetryCount = condRetryCount;
	}

	public int getConditionFailStatus() {
		return conditionFailStatus;
	}

	public void setConditionFailStatus(int conditionFailStatus) {
		this.conditionFailStatus = conditionFailStatus;
	}

	public String getEventID() {
		return eventID;
	}
	
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	
	public ScheduleJob getScheduleJob() {
		return scheduleJob;
	}
	
	public void setScheduleJob(ScheduleJob scheduleJob) {
		this.scheduleJob = scheduleJob;
	}
	
	public AgentEnvironment getPrivateAgentEnvironment() {
		return privateAgentEnvironment;
	}
	public void setPrivateAgentEnvironment(AgentEnvironment agentEnvironment) {
		this.privateAgentEnvironment = agentEnvironment;
	}
	
	public AgentEnvironment getSharedAgentEnvironment() {
		return sharedAgentEnvironment;
	}
	public void setSharedAgentEnvironment(
			AgentEnvironment sharedAgentEnvironment) {
		this.sharedAgentEnvironment = sharedAgentEnvironment;
	}
	
	public PeerID getServerPeerID() {
		return serverPeerID;
	}

	public void setServerPeerID(PeerID serverPeerID) {
		this.serverPeerID = serverPeerID;
	}

	public void setCopyJobLogToServer(boolean copyJobLogToServer) {
		this.copyJobLogToServer = copyJobLogToServer;
	}

	/**
	 * Returns the same flag as isCopyJobLogToServer.
	 */
	public boolean getCopyJobLogToServer() {
		return copyJobLogToServer;
	}
	
	public boolean isCopyJobLogToServer() {
		return copyJobLogToServer;
	}

	/**
	 * Never returns null: a null stored user comes back as an empty string, so callers need not
	 * check for null.
	 */
	public String getJobUser() {
		if (this.jobUser == null)
			return "";
		else
			return jobUser;
	}


	/**
	 * Trims surrounding blanks, so " jobUser  " is stored as "jobUser". Null is kept as null and
	 * later read back as an empty string.
	 */
	public void setJobUser(String jobUser) {
		if (jobUser == null)
			this.jobUser = null;
		else
			this.jobUser = jobUser.trim();
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public void setEventHistory(AgentEventHistoryInfo[] eventHistory) {
		this.eventHistory = eventHistory;
	}

	public AgentEventHistoryInfo[] getEventHistory() {
		return eventHistory;
	}

	/**
	 * Merges each event's variables into one new map in array order, so when two events define the
	 * same name, the later event's value wins. It needs a non-null history whose entries are all
	 * non-null.
	 */
	public Map<String, String> getEventEnvVars() {
		Map<String, String> result = new HashMap<String, String>();

		for (AgentEventHistoryInfo event : eventHistory)
			result.putAll(event.getEnvironmentVariables());

		return result;
	}
	
	public boolean isIgnoreConditions() {
		return ignoreConditions;
	}

	public void setIgnoreConditions(boolean ignoreConditions) {
		this.ignoreConditions = ignoreConditions;
	}

	public long getServerRunningTime() {
		return serverRunningTime;
	}
	
	public void setServerRunningTime(long serverRunningTime) {
		this.serverRunningTime = serverRunningTime;
	}

	public long getAgentStartedTime() {
		return agentStartedTime;
	}

	public void setAgentStartedTime(long agentStartedTime) {
		this.agentStartedTime = agentStartedTime;
	}

	public void setJobHistory(JobHistory jobHistory) {
		this.jobHistory = jobHistory;
	}

	public JobHistory getJobHistory() {
		return jobHistory;
	}
	
	public void setRunImmediately(boolean runImmediately) {
		this.runImmediately = runImmediately;
	}
	
	public boolean isRunImmediately() {
		return runImmediately;
	}
	
	public HashMap<Integer,OracleCommand> getOracleRequestsHM(){
		return this.oracleRequestsHM;
	}
	
	/**
	 * Adding under an id that is already present replaces the earlier command.
	 */
	public void addOracleRequest(int RID, OracleCommand command){
		oracleRequestsHM.put(RID, command);
	}
	
	/**
	 * Changes the status on the stored command object itself. An id that was never added raises a
	 * plain Exception naming the id, for example "RequestID 7 does not exist in the HashMap".
	 */
	public void updateOracleRequest(int RID, OracleStatusCode requestStatus) throws Exception  {
		if (oracleRequestsHM.containsKey(RID))
			oracleRequestsHM.get(RID).setStatusCode(requestStatus);
		else 
			throw new Exception("RequestID " + RID + " does not exist in the HashMap");
	}
	
	public boolean isIncludingOutputDistributions() {
		return includingOutputDistributions;
	}
	
	public void setIncludingOutputDistributions(boolean includingOutputDistributions) {
		this.includingOutputDistributions = includingOutputDistributions;
	}
}
