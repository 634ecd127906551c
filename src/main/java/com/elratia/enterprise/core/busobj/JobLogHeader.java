package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.DateTranslator;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds job log header values and renders them as aligned label lines.
 */
public class JobLogHeader {
	private String jobStartedTime;
	private String jobEndedTime;
	private String jobName;
	private long jobID;
	private String jobDescription;
	private String jobParameters;
	private String jobHistoryID;
	private String agentEnvironmentName;
	private String agentName;
	private String agentOwner;
	private String operatingSystem;
	private String agentVersion;
	private String serverName;
	
	
	/**
	 * The start time is epoch milliseconds, formatted once here with the time zone. The ended time
	 * is never set by this constructor and stays null until setJobEndedTime is called.
	 */
	public JobLogHeader(long jobStartedTime, String jobName, long jobId, String jobDescription, String jobParameters, String jobHistoryID, String agentEnvironmentName, String agentName, String agentOwner, String operatingSystem, String agentVersion, String serverName) {
		Date jobStartedDate = new Date(jobStartedTime);
		this.jobStartedTime = DateTranslator.formatDateTimeWithTZ(jobStartedDate);
		this.jobName = jobName;
		this.jobID = jobId;
		this.jobDescription = jobDescription;
		this.jobParameters = jobParameters;
		this.jobHistoryID = jobHistoryID;
		this.agentEnvironmentName = agentEnvironmentName;
		this.agentName = agentName;
		this.agentOwner = agentOwner;
		this.operatingSystem = operatingSystem;
		this.agentVersion = agentVersion;
		this.serverName = serverName;
	}

	

	/**
	 * @return the jobStartedTime
	 */
	public String getJobStartedTime() {
		return jobStartedTime;
	}

	/**
	 * @param jobStartedTime the jobStartedTime to set
	 */
	public void setJobStartedTime(String jobStartedTime) {
		this.jobStartedTime = jobStartedTime;
	}

	/**
	 * @return the jobEndedTime
	 */
	public String getJobEndedTime() {
		return jobEndedTime;
	}

	/**
	 * @param jobEndedTime the jobEndedTime to set
	 */
	public void setJobEndedTime(String jobEndedTime) {
		this.jobEndedTime = jobEndedTime;
	}

	/**
	 * @return the jobName
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * @param jobName the jobName to set
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * @return the jobID
	 */
	public long getJobID() {
		return jobID;
	}

	/**
	 * @param jobID the jobID to set
	 */
	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	/**
	 * @return the jobDescription
	 */
	public String getJobDescription() {
		return jobDescription;
	}

	/**
	 * @param jobDescription the jobDescription to set
	 */
	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	/**
	 * @return the jobParameters
	 */
	public String getJobParameters() {
		return jobParameters;
	}

	/**
	 * @param jobParameters the jobParameters to set
	 */
	public void setJobParameters(String jobParameters) {
		this.jobParameters = jobParameters;
	}

	/**
	 * @return the jobHistoryID
	 */
	public String getJobHistoryID() {
		return jobHistoryID;
	}

	/**
	 * @param jobHistoryID the jobHistoryID to set
	 */
	public void setJobHistoryID(String jobHistoryID) {
		this.jobHistoryID = jobHistoryID;
	}

	/**
	 * @return the agentEnvironmentName
	 */
	public String getAgentEnvironmentName() {
		return agentEnvironmentName;
	}

	/**
	 * @param agentEnvironmentName the agentEnvironmentName to set
	 */
	public void setAgentEnvironmentName(String agentEnvironmentName) {
		this.agentEnvironmentName = agentEnvironmentName;
	}

	/**
	 * @return the agentName
	 */
	public String getAgentName() {
		return agentName;
	}

	/**
	 * @param agentName the agentName to set
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/**
	 * @return the agentOwner
	 */
	public String getAgentOwner() {
		return agentOwner;
	}

	/**
	 * @param agentOwner the agentOwner to set
	 */
	public void setAgentOwner(String agentOwner) {
		this.agentOwner = agentOwner;
	}

	/**
	 * @return the operatingSystem
	 */
	public String getOperatingSystem() {
		return operatingSystem;
	}

	/**
	 * @param operatingSystem the operatingSystem to set
	 */
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * @return the agentVersion
	 */
	public String getAgentVersion() {
		return agentVersion;
	}

	/**
	 * @param agentVersion the agentVersion to set
	 */
	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String[] toStringArray() {
		ArrayList<String> outStrings = new ArrayList<String>();

		// Labels are padded with dots to a common width, so the values line up in one column.
		outStrings.add("Job Started . . . :  " + jobStartedTime);
		outStrings.add("Job Name  . . . . :  " + jobName);
		outStrings.add("Job ID  . . . . . :  " + jobID);
		outStrings.add("Job Description . :  " + jobDescription);
		// The parameters may take several lines, so they are added through a helper instead of a
		// single line.
		addJobParametersSection(outStrings);
		outStrings.add("Run Number  . . . :  " + jobHistoryID);
		outStrings.add("Agent Environment :  " + agentEnvironmentName);
		outStrings.add("Agent Name  . . . :  " + agentName);
		outStrings.add("Agent Owner . . . :  " + agentOwner);
		outStrings.add("Agent OS  . . . . :  " + operatingSystem);
		outStrings.add("Agent Relmod  . . :  " + agentVersion);
		outStrings.add("Server Name . . . :  " + serverName);
		// A trailing empty line separates the header from what follows.
		outStrings.add("");

		return outStrings.toArray(new String[0]);
	}

	
	/**
	 * Parameters are tab-separated. The first one goes on the labelled line and the rest are
	 * indented by the spacer. For "a\tb" the lines are "Job Parameters  . :  a" and then 21 spaces
	 * followed by "b".
	 */
	private void addJobParametersSection(ArrayList<String> outStrings) {
		// 21 spaces, the width of the label prefix, so continuation values align under the first
		// one.
		String spacer = "                     ";
		if(jobParameters != null){
			boolean startedParameters = false;
			// An empty string splits into one empty element, so the label line still appears.
			String[] jobParams = jobParameters.split("\t");
			for(int i = 0; i < jobParams.length; i++){
				if(startedParameters) {
					outStrings.add(spacer + jobParams[i]);	
				} else {
					outStrings.add("Job Parameters  . :  " + jobParams[i]);
					startedParameters = true;
				}
			}
		} else {
			// Null parameters still produce the labelled line, just with nothing after it.
			outStrings.add("Job Parameters  . :  ");
		}
	}
}
