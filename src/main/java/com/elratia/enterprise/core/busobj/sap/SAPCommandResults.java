/*
 * Records the outcome of running a command: a success flag, an exit code, a termination reason, a
 * running log, and the IDs of intercepted jobs started along the way. Success starts true with
 * exit code SUCCESS. A recorded failure normally sticks: the reason-taking setSuccessful ignores
 * every call once the flag is false, and the force-taking overload only changes the flag after a
 * failure when force is true.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.ArrayList;

public class SAPCommandResults {
	private static final long serialVersionUID = -1;
	
	/**
	 * Starts as an empty string rather than null, so a result that never failed returns "".
	 */
	private String terminationReason = "";
	private boolean successful = true;
	private boolean multipleInterceptedJobs = false;
	private ArrayList<Long> startedInterceptedJobIDs = new ArrayList<Long>();
	private ArrayList<String> lineByLineAccount = new ArrayList<String>(); // log entries
	private boolean releasingInterceptedJobs = false;
	private SAPCommandExitCode exitCode = SAPCommandExitCode.SUCCESS;
	
	/**
	 * The numeric codes are SUCCESS = 0 and FAILURE = -1.
	 */
	public enum SAPCommandExitCode {
	    /**
	     * This value is returned if the command is successful.
	     */
	    SUCCESS(0), 
	    
	    /**
	     * This value is returned if the command fails.
	     */
	    FAILURE(-1);
	    
	    
	    private int returnCode;
	    
	    private SAPCommandExitCode(int returnCode) {
	        this.returnCode = returnCode;
	    }
	    
	    public int getReturnCode() {
	        return this.returnCode;
	    }
	}

	public void setTerminationReason(String terminationReason) {
		this.terminationReason = terminationReason;
	}
	public String getTerminationReason() {
		return terminationReason;
	}
	
	/**
	 * Once the flag is false, the call returns early, so the first failure's reason and exit code
	 * are kept. While it is still true, passing true still overwrites the reason and exit code.
	 */
	public void setSuccessful(boolean successful, String terminationReason, SAPCommandExitCode exitCode) {	    
		if (!this.successful) {
			return;
		}
		
		this.successful = successful;
		this.terminationReason = terminationReason;
		this.exitCode = exitCode;
	}
	
	/**
	 * With force true, the flag and exit code are overwritten even after a failure. The
	 * termination reason is never touched here.
	 */
	public void setSuccessful(boolean successful, boolean force, SAPCommandExitCode exitCode) {
		// If already false, leave it. (Unless we are forcing)
		if (force || this.successful) {
			setSuccessful(successful);
			setExitCode(exitCode);
		}
	}
	
	private void setSuccessful(boolean successful) {
		this.successful = successful;
	}	
	public boolean isSuccessful() {
		return successful;
	}

	public void addLogEntry(String logEntry) {
		this.lineByLineAccount.add(logEntry);
	}
	/**
	 * Returns the live list, so anything the caller adds or removes changes this result's log.
	 */
	public ArrayList<String> getLineByLineAccount() {
		return lineByLineAccount;
	}

	public boolean isMultipleInterceptedJobs() {
		return multipleInterceptedJobs;
	}
	public void setMultipleInterceptedJobs(boolean multipleInterceptedJobs) {
		this.multipleInterceptedJobs = multipleInterceptedJobs;
	}

	public ArrayList<Long> getStartedInterceptedJobIDs() {
		return startedInterceptedJobIDs;
	}
	public void addStartedInterceptedJobID(long jobID) {
		this.startedInterceptedJobIDs.add(jobID);
	}
	
	public boolean isReleasingInterceptedJobs() {
		return releasingInterceptedJobs;
	}
	public void setReleasingInterceptedJobs(boolean releasingInterceptedJobs) {
		this.releasingInterceptedJobs = releasingInterceptedJobs;
	}
	
	public SAPCommandExitCode getExitCode() {
        return exitCode;
    }
	public void setExitCode(SAPCommandExitCode exitCode) {
        this.exitCode = exitCode;
    }
}
