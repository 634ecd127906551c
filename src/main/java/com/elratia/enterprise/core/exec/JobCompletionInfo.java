/*
 * Records the outcome of running one ExecutableJob: the completion code, the command sequence
 * where it failed, start and end times, termination details, job log and file transfer progress
 * flags, and the output files each agent produced. Both constructors create the output-file map,
 * but only the one taking an ExecutableJob links back to the job; with the no-argument form,
 * getExecutableJob returns null. Apart from the failed-sequence setter, which folds negatives into
 * one value, and the output-file merge, which locks the map, members store and return values
 * unchanged.
 */
package com.elratia.enterprise.core.exec;

import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//
// This class contains information about the RUNNING
// of an ExecutableJob.
// 
public class JobCompletionInfo extends EnterpriseVersionedObject {

	/**
	 * setCompletionCode accepts any char, not only these four, and a new object holds char 0 until
	 * a code is set.
	 */
	public static final char COMPLETION_CODE_FAIL = 'F';
	public static final char COMPLETION_CODE_SUCCESS = 'C';
	public static final char COMPLETION_CODE_ERROR = 'E';
	public static final char COMPLETION_CODE_CANCELED = 'A';
	
	/**
	 * The value stored in failedAtCommandSequence when no command failed, and also its starting
	 * value.
	 */
	public static final int DID_NOT_FAIL = -1;
	
	private static final long serialVersionUID = -9177041420198673945L;
	
	private String joblogFilename;
	private char completionCode;
	/**
	 * Exposed through getCause and setCause.
	 */
	private Throwable badThing;
	private PeerID peerID;
	private PeerID filePeerID;
	private ExecutableJob ej;
	private int failedAtCommandSequence = DID_NOT_FAIL;
	private ArrayList<Long> startedSAPInterceptedJobIDs = new ArrayList<Long>();
	private String terminationData;
	private String terminationReason;
	private JobEndedReasonCode jobEndedReasonCode;
	private long whenStarted;
	private long whenEnded;
	private boolean jobLogProcessingFinished;
	private boolean fileTransferFinished;
	private boolean jobExecLogTransferred;
	private Map<Long, List<String>> agentOutputFileMap;
	private boolean wasTerminatedByServer;
	/**
	 * Starts true, unlike the other flags, which start false.
	 */
	private boolean supportingOutputDistribution=true;
	

	public JobCompletionInfo() {
		agentOutputFileMap = new HashMap<Long, List<String>>();
	}

	public JobCompletionInfo(ExecutableJob ej) {
		this.ej = ej;
		agentOutputFileMap = new HashMap<Long, List<String>>();
	}
	
	public ExecutableJob getExecutableJob() {
		return this.ej;
	}

	public String getJobLogFilename() {
		return joblogFilename;
	}

	public void setJobLogFilename(String fileJobLog) {
		this.joblogFilename = fileJobLog;
	}

	public char getCompletionCode() {
		return completionCode;
	}

	public void setCompletionCode(char completionCode) {
		this.completionCode = completionCode;
	}

	public int getFailedAtCommandSequence() {
		return failedAtCommandSequence;
	}

	// Any negative sequence is stored as DID_NOT_FAIL.
	public void setFailedAtCommandSequence(int failedAtCommandSequence) {
		// For example, -5 is stored as -1, while 0 and 3 are stored unchanged.
		if(failedAtCommandSequence < 0) {
			this.failedAtCommandSequence = DID_NOT_FAIL;
		}else {
			this.failedAtCommandSequence = failedAtCommandSequence;
		}
	}

	/**
	 * Returns the live list, so callers who add ids change this object. The setter puts the
	 * caller's list in place as it is.
	 */
	public ArrayList<Long> getStartedSAPInterceptedJobIDs() {
		return startedSAPInterceptedJobIDs;
	}

	public void setStartedSAPInterceptedJobIDs(
			ArrayList<Long> startedSAPInterceptedJobIDs) {
		this.startedSAPInterceptedJobIDs = startedSAPInterceptedJobIDs;
	}

	public Throwable getCause() {
		return badThing;
	}

	public void setCause(Throwable badThing) {
		this.badThing = badThing;
	}

	public PeerID getPeerID() {
		return peerID;
	}

	public void setPeerID(PeerID peerID) {
		this.peerID = peerID;
	}
	
	public PeerID getFilePeerID() {
		return filePeerID;
	}

	public void setFilePeerID(PeerID filePeerID) {
		this.filePeerID = filePeerID;
	}

	public String getTerminationReason() {
		return terminationReason;
	}

	public void setTerminationReason(String terminationReason) {
		this.terminationReason = terminationReason;
	}

	public long getWhenEnded() {
		return whenEnded;
	}

	public void setWhenEnded(long whenEnded) {
		this.whenEnded = whenEnded;
	}

	public long getWhenStarted() {
		return whenStarted;
	}

	public void setWhenStarted(long whenStarted) {
		this.whenStarted = whenStarted;
	}
	
	/**
	 * Reads jobLogProcessingFinished; this getter's name drops the "ing" that its setter's name
	 * has.
	 */
	public boolean isJobLogProcessFinished() {
		return jobLogProcessingFinished;
	}

	public void setJobLogProcessingFinished(boolean jobLogProcessingFinished) {
		this.jobLogProcessingFinished = jobLogProcessingFinished;
	}
	
	public boolean isFileTransferFinished() {
		return fileTransferFinished;
	}

	public void setFileTransferFinished(boolean fileTransferFinished) {
		this.fileTransferFinished = fileTransferFinished;
	}

	public boolean isJobExecLogTransferred() {
		return jobExecLogTransferred;
	}

	public void setJobExecLogTransferred(boolean jobExecLogTransferred) {
		this.jobExecLogTransferred = jobExecLogTransferred;
	}
	
	public void setJobEndedReasonCode(JobEndedReasonCode jobEndedReasonCode) {
		this.jobEndedReasonCode = jobEndedReasonCode;
	}

	public JobEndedReasonCode getJobEndedReasonCode() {
		return jobEndedReasonCode;
	}

	/**
	 * Puts each field on its own line with a leading newline, so the text starts with a line
	 * break. filePeerID, the cause, terminationData, the file transfer flag and the output-file
	 * map are not included.
	 */
	public String toString() {
		String s = "";
		s += "\n peerID: " + peerID;
		s += "\n joblogFilename: " + joblogFilename;
		s += "\n completionCode: " + completionCode;
		s += "\n failedAtCommandSequence: " + failedAtCommandSequence;
		s += "\n terminationReason: " + terminationReason;
		s += "\n jobEndedReasonCode: " + jobEndedReasonCode;
		s += "\n whenStarted: " + whenStarted;
		s += "\n whenEnded: " + whenEnded;
		s += "\n jobLogProcessingFinished: " + jobLogProcessingFinished;
		s += "\n jobExecLogTransferred: " + jobExecLogTransferred;
		s += "\n wasTerminatedByServer: "+ wasTerminatedByServer;
		return s;
	}
	
	/**
	 * Merges rather than replaces: existing {1: [a]} plus {2: [b]} gives both entries, while a
	 * repeated key takes the new list. Locking on the internal map, which is never reassigned,
	 * serialises concurrent merges.
	 */
	public void setAgentOutputFile(Map<Long, List<String>> agentOutputFileMap){		
		synchronized (this.agentOutputFileMap) {
			this.agentOutputFileMap.putAll(agentOutputFileMap);
		}	
	}

	public String getTerminationData() {
		return terminationData;
	}

	public void setTerminationData(String terminationData) {
		this.terminationData = terminationData;
	}

	public void setTerminatedByServer(boolean wasTerminatedByServer) {
		this.wasTerminatedByServer = wasTerminatedByServer;		
	}
	
	/**
	 * Reads the flag set by setTerminatedByServer, which starts false.
	 */
	public boolean wasTerminatedByServer(){
		return this.wasTerminatedByServer;
	}
	
	public boolean isSupportingOutputDistribution() {
		return supportingOutputDistribution;
	}

	public void setSupportingOutputDistribution(boolean supportingOutputDistribution) {
		this.supportingOutputDistribution = supportingOutputDistribution;
	}
	
	/**
	 * Returns the internal map itself, not a copy, and does not take the lock that
	 * setAgentOutputFile uses.
	 */
	public Map<Long, List<String>> getAgentOutputFile() {
		return this.agentOutputFileMap;
	}
	
}
