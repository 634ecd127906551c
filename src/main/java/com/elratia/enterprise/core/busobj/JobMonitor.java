/*
 * Holds one monitoring record for a scheduled job run. The record covers which run and suite run
 * it belongs to, the job and agent, what to check for (MonitorType), how to measure it
 * (MonitorOption), and start and end flags with timestamps. Each nested enum maps to a stored
 * integer code, and the AsInt getters and setters convert through them so the record can be
 * persisted as plain numbers. Start and end times are stamped from the clock when the started or
 * completed flags are set, and getJobRunDuration subtracts them.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.dm.TranslationDM;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.Calendar;

public class JobMonitor extends EnterpriseVersionedObject {
	
	private static final long serialVersionUID = -558988551105679634L;
	private long OID ;
	private long jobHistoryID;
	private long jobSuiteHistoryID;
	private long jobID;
	private long agentID;
	private MonitorType monitorType;
	private MonitorOption monitorOption;
	private long scheduledTime;
	private long monitorTime;
	private boolean jobStarted;
	private boolean jobCompleted;
	/**
	 * Both are milliseconds since the epoch, stamped by setJobStarted and setJobCompleted, and
	 * stay 0 on a fresh record until then.
	 */
	private long jobStartTime;
	private long jobEndTime;

	public enum MonitorType implements PersistableEnum <Integer>{
		NONE(0),
		UNDERRUN(1),
		OVERRUN(2),
		LATESTART(3);
		
		private int monitorType;
		/**
		 * Built once from all constants when the enum initializes, and read only by
		 * persistanceCodeToEnum.
		 */
		private static PersistanceCodeToEnumMap<Integer, MonitorType> map = new PersistanceCodeToEnumMap<Integer, MonitorType>(
				MonitorType.values());
		
		private MonitorType(int monitorType){
			this.monitorType = monitorType;
		}
		
		public Integer persistanceCode() {
			return monitorType;
		}
		
		/**
		 * Reverse of persistanceCode: code 2 gives OVERRUN. A code with no constant, such as 7,
		 * throws IllegalStateException naming the enum and the code instead of returning null.
		 */
		public static MonitorType persistanceCodeToEnum(int monotorType) {
			MonitorType result = map.get(monotorType);
			if (result == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), new Integer(monotorType) });
				throw new IllegalStateException(message);
			}
			return result;
		}
		
		@SuppressWarnings("unchecked")
		public static String getJobMonitorTypeDesc(JobMonitor.MonitorType monitorType) {
			String monitorTypeDesc = "";
			// The registry lookup runs before the switch for every argument, including NONE. NONE
			// falls to default and yields "Unknown Job Monitor Type: NONE" rather than a
			// translated label, and a null argument makes the switch throw NullPointerException.
			TranslationDM conductorTranslationDM = (TranslationDM) ManagerRegistry
					.getManagerOrFail("ENTERPRISE.TranslationDM");

			switch (monitorType) {

				case LATESTART :
					monitorTypeDesc = conductorTranslationDM.getTranslation("job_monitor_events.index.late_start");
					break;
				case UNDERRUN :
					monitorTypeDesc = conductorTranslationDM.getTranslation("job_monitor_events.index.under_run");
					break;
				case OVERRUN :
					monitorTypeDesc = conductorTranslationDM.getTranslation("job_monitor_events.index.over_run");
					break;
				default :
					monitorTypeDesc = "Unknown Job Monitor Type: " + monitorType.name();
			}

			return monitorTypeDesc;
		}


	}
	
	public enum MonitorOption implements PersistableEnum <Integer>{
		NONE(0),
		RUN_DURATION(1),
		TARGET_TIME(2);
		
		private int monitorOption;
		private static PersistanceCodeToEnumMap<Integer, MonitorOption> map = new PersistanceCodeToEnumMap<Integer, MonitorOption>(
				MonitorOption.values());
		
		private MonitorOption(int monitorOption){
			this.monitorOption = monitorOption;
		}
		
		public Integer persistanceCode() {
			return monitorOption;
		}
		
		/**
		 * Same lookup as MonitorType: code 1 gives RUN_DURATION, and an unmapped code throws
		 * IllegalStateException.
		 */
		public static MonitorOption persistanceCodeToEnum(int monotorOption) {
			MonitorOption result = map.get(monotorOption);
			if (result == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), new Integer(monotorOption) });
				throw new IllegalStateException(message);
			}
			return result;
		}
	
	}
	
	/**
	 * Leaves monitorType and monitorOption null, so both AsInt getters throw NullPointerException
	 * until the enums are set.
	 */
	public JobMonitor(){
	}
	
	/**
	 * Leaves monitorOption null and monitorTime 0, so getMonitorOptionAsInt throws
	 * NullPointerException until setMonitorOption is called.
	 */
	public JobMonitor(long jobHistoryID, long jobSuiteHistoryID, long jobID, long agentID, MonitorType monitorType, long scheduledTime) {
		this.jobHistoryID = jobHistoryID;
		this.jobSuiteHistoryID = jobSuiteHistoryID;
		this.jobID = jobID;
		this.agentID = agentID;
		this.monitorType = monitorType;
		this.scheduledTime = scheduledTime;


	}

	/**
	 * Takes the run, suite run, job and agent identifiers and the scheduled time from the given
	 * history entry, so finishedJob must not be null.
	 */
	public JobMonitor(JobHistory finishedJob, MonitorType monitorType, MonitorOption monitorOption, long monitorTime) {
		this(finishedJob.getId(), finishedJob.getJobSuiteHistoryID(), finishedJob.getJobID(), finishedJob.getAgentID(), monitorType, monitorOption, finishedJob.getScheduledTime(), monitorTime);
	}
	
	public JobMonitor(long jobHistoryID, long jobSuiteHistoryID, long jobID, long agentID, MonitorType monitorType, MonitorOption monitorOption, long scheduledTime, long monitorTime) {
		this.jobHistoryID = jobHistoryID;
		this.jobSuiteHistoryID = jobSuiteHistoryID;
		this.jobID = jobID;
		this.agentID = agentID;
		this.monitorType = monitorType;
		this.monitorOption = monitorOption;
		this.scheduledTime = scheduledTime;
		this.monitorTime = monitorTime;
	}

	public long getJobHistoryID() {
		return jobHistoryID;
	}

	public long getJobSuiteHistoryID() {
		return jobSuiteHistoryID;
	}

	public long getJobID() {
		return jobID;
	}

	public long getAgentID() {
		return agentID;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}
	
	public int getMonitorTypeAsInt(){
		return monitorType.persistanceCode();
	}
	
	public MonitorOption getMonitorOption(){
		return monitorOption;
	}
	
	public int getMonitorOptionAsInt(){
		return monitorOption.persistanceCode();
	}
	
	public long getScheduledTime() {
		return scheduledTime;
	}

	public long getMonitorTime() {
		return monitorTime;
	}

	public boolean isJobStarted() {
		return jobStarted;
	}

	public boolean isJobCompleted() {
		return jobCompleted;
	}
	
	public long getJobStartTime() {
		return jobStartTime;
	}

	public long getJobEndTime() {
		return jobEndTime;
	}

	// The setters
	
	public void setJobHistoryID(long jobHistoryID) {
		this.jobHistoryID = jobHistoryID;
	}

	public void setJobSuiteHistoryID(long jobSuiteHistoryID) {
		this.jobSuiteHistoryID = jobSuiteHistoryID;
	}

	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}
	
	/**
	 * Goes through persistanceCodeToEnum, so an unknown stored code throws IllegalStateException
	 * and leaves the field unchanged.
	 */
	public void setMonitorTypeAsInt(int monitorType){
		setMonitorType(MonitorType.persistanceCodeToEnum(monitorType));
	}
	
	public void setMonitorOption(MonitorOption monitorOption) {
		this.monitorOption = monitorOption;
	}
	
	public void setMonitorOptionAsInt(int monitorOption){
		setMonitorOption(MonitorOption.persistanceCodeToEnum(monitorOption));
	}
	
	public void setScheduledTime(long scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public void setMonitorTime(long monitorTime) {
		this.monitorTime = monitorTime;
	}

	/**
	 * Stamps jobStartTime with the current time whatever the flag value, so each call moves the
	 * start time.
	 */
	public void setJobStarted(boolean jobStarted) {
		this.jobStarted = jobStarted;
		setJobStartTime(Calendar.getInstance().getTimeInMillis());
	}
	
	public void setJobStartTime(long jobStartTime) {
		this.jobStartTime = jobStartTime;
	}

	
	public void setJobEndTime(long jobEndTime) {
		this.jobEndTime = jobEndTime;
	}
	
	/**
	 * The end time is stamped first. If the run was never marked started, setJobStarted stamps a
	 * second clock reading, which setJobStartTime then overwrites with the end reading, so such a
	 * run reports a duration of 0.
	 */
	public void setJobCompleted(boolean jobCompleted) {
		this.jobCompleted = jobCompleted;
		long currentTime = Calendar.getInstance().getTimeInMillis();
		setJobEndTime(currentTime);
		if(!isJobStarted()){
			setJobStarted(true);
			setJobStartTime(currentTime);
		}
	}
	
	/**
	 * Example: start 1000 and end 4500 give 3500. On a record where neither time was stamped, both
	 * are 0 and the result is 0.
	 */
	public long getJobRunDuration() {
		return (jobEndTime - jobStartTime); //in milliseconds
	}

	public void setOID(long oid) {
		this.OID = oid;
	}
	
	public long getOID() {
		return this.OID;
	}
	
	/**
	 * Prints only the two history IDs and the two enums; a null enum appears as "null".
	 */
	public String toString(){
		return "jobHistoryOID:"+jobHistoryID+" jobSuiteHistoryID:"+jobSuiteHistoryID+" monitorType:"+monitorType+" monitorOption:"+monitorOption;
	}

}
