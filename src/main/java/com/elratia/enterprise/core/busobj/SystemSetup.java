/*
 * Gathers system-wide settings in one mutable bean that only stores and returns values: retention
 * flags and day counts for several kinds of records, mail-server connection settings, SNMP trap
 * settings, scheduler holds, a daily purge time and standby-server details. Many boolean settings
 * have both an is-form and a get-form reader that return the same field, so callers may use either
 * name. The only computed values are the hour and minute split out of the stored purge time.
 * Nothing else validates or converts input, so ranges and units are whatever callers store.
 */
package com.elratia.enterprise.core.busobj;

public class SystemSetup {

    private long id;
    private boolean auditRecords;
    private boolean auditAutoPurge;
    /**
     * This field is read and written through getAuditDaysToKeep and setAuditDaysToKeep, so the
     * property name and the field name differ. The schedule-log and system-message retention
     * counts below follow the same pattern, which matters when searching for where a field is
     * used.
     */
    private int     auditDaysToRetain;
    private boolean scheduleLogAutoPurge;
    private int     scheduleLogDaysToRetain;
    private boolean agentEventAutoPurge;
    private int     agentEventDaysToRetain;
    private boolean jobMonitorAutoPurge;
    private int     jobMonitorDaysToRetain;

    private boolean monitorSNMPTraps;
    private int     snmpTrapPort;
    private boolean snmpTrapAutoPurge;
    private int     snmpTrapDaysToRetain;

    private String  emailServerAddress;
    private int     emailServerPort;
    private int     emailServerTimeout;
    private boolean emailServerRequiresAuthentication;
    private String  emailServerLoginName;
    private String  encryptedEmailServerLoginPassword;
    /**
     * This is kept apart from the encrypted login password above. Nothing in this class derives
     * one from the other, so setting either leaves the other unchanged.
     */
    private String  emailServerLoginPassword;
    private String  emailSenderAddress;
    private boolean emailUseSSL;

    /**
     * Still stored and readable through its deprecated accessors. It is a separate field from
     * holdScheduler, and setting one does not change the other.
     */
    @Deprecated
    private boolean holdAllJobQueues;
    private boolean holdScheduler;
    /**
     * Encodes a time of day as hours times 100 plus minutes, for example 1430 for 14:30. The zero
     * default reads as hour 0, minute 0 through getHourToPurge and getMinutesToPurge.
     */
    private long    timeToPurge = 0;

    /**
     * The job-history values below are independent fields. Nothing here checks that the day and
     * count defaults agree with the purge option or the purge flag.
     */
    private boolean jobHistoryAutomaticPurge;
    private int     jobHistoryDaysToKeepOrphans;
    private boolean jobHistoryPurgeDefault;
    private int     jobHistoriesToKeepDefault;
    private int     jobHistoryDaysToKeepDefault;
    private int     jobHistoryPurgeOptionDefault;

    private boolean systemMessageAutoPurge;
    private int     systemMessageDaysToRetain;

    private int     defaultForecastDaysToKeep;
    private boolean defaultForecastPurge;

    private int     emailAttachmentRetryTime;
    private int     maxEmailAttachmentSize;

    private String  standbyServer;
    private int     standbyPort;
    private String  haEmailAddress;

    private boolean sapInterceptedJobHistoryAutoPurge;
    private int     sapInterceptedJobHistoryDaysToKeep;
    private boolean hideInformaticaConfig;

    private boolean remoteHistoryAutoPurge;
    private int     remoteHistoryDaysToKeep;

    /**
     * Leaves every field at its Java default (false, zero, or null for strings) except
     * timeToPurge, which is set explicitly to 0. A setup that has not been filled in therefore
     * reports every purge and hold as off and every count and port as 0.
     */
    public SystemSetup() {
    }

    public String getEmailSenderAddress() {
        return emailSenderAddress;
    }

    public void setEmailSenderAddress(String emailSenderAddress) {
        this.emailSenderAddress = emailSenderAddress;
    }

    public String getEmailServerAddress() {
        return emailServerAddress;
    }

    public void setEmailServerAddress(String emailServerAddress) {
        this.emailServerAddress = emailServerAddress;
    }

    public int getEmailServerPort() {
        return emailServerPort;
    }

    public void setEmailServerPort(int emailServerPort) {
        this.emailServerPort = emailServerPort;
    }

    public int getEmailServerTimeout() {
        return emailServerTimeout;
    }

    public void setEmailServerTimeout(int emailServerTimeout) {
        this.emailServerTimeout = emailServerTimeout;
    }

    public boolean isEmailServerRequiresAuthentication() {
        return emailServerRequiresAuthentication;
    }

    /**
     * Delegates to the is-form reader, so both names always return the same flag. The same pairing
     * recurs for several other booleans in this class.
     */
    public boolean getEmailServerRequiresAuthentication() {
        return isEmailServerRequiresAuthentication();
    }

    public boolean isDefaultForecastPurge() {
        return defaultForecastPurge;
    }

    public boolean getDefaultForecastPurge() {
        return isDefaultForecastPurge();
    }

    public void setEmailServerRequiresAuthentication(boolean emailServerRequiresAuthentication) {
        this.emailServerRequiresAuthentication = emailServerRequiresAuthentication;
    }

    public String getEmailServerLoginName() {
        return emailServerLoginName;
    }

    public void setEmailServerLoginName(String emailServerLoginName) {
        this.emailServerLoginName = emailServerLoginName;
    }

    public String getEncryptedEmailServerLoginPassword() {
        return encryptedEmailServerLoginPassword;
    }

    public void setEncryptedEmailServerLoginPassword(String encryptedEmailServerLoginPassword) {
        this.encryptedEmailServerLoginPassword = encryptedEmailServerLoginPassword;
    }

    public String getEmailServerLoginPassword() {
        return emailServerLoginPassword;
    }

    public void setEmailServerLoginPassword(String emailServerLoginPassword) {
        this.emailServerLoginPassword = emailServerLoginPassword;
    }

    public boolean isEmailUseSSL() {
        return emailUseSSL;
    }

    public boolean getEmailUseSSL() {
        return isEmailUseSSL();
    }

    public void setEmailUseSSL(boolean emailUseSSL) {
        this.emailUseSSL = emailUseSSL;
    }

    public void setAuditAutoPurge(boolean auditAutoPurge) {
        this.auditAutoPurge = auditAutoPurge;
    }

    /**
     * Stores into auditDaysToRetain without bounds, so zero or negative counts pass through
     * unchanged. The other retention-day setters behave the same way.
     */
    public void setAuditDaysToKeep(int auditDaysToKeep) {
        this.auditDaysToRetain = auditDaysToKeep;
    }

    public boolean getAuditAutoPurge() {
        return auditAutoPurge;
    }

    public boolean isAuditAutoPurge() {
        return auditAutoPurge;
    }

    public int getAuditDaysToKeep() {
        return auditDaysToRetain;
    }

    public void setScheduleLogAutoPurge(boolean scheduleLogAutoPurge) {
        this.scheduleLogAutoPurge = scheduleLogAutoPurge;
    }

    public void setScheduleLogDaysToKeep(int scheduleLogDaysToKeep) {
        this.scheduleLogDaysToRetain = scheduleLogDaysToKeep;
    }

    public boolean getScheduleLogAutoPurge() {
        return scheduleLogAutoPurge;
    }

    public boolean isScheduleLogAutoPurge() {
        return scheduleLogAutoPurge;
    }

    public int getScheduleLogDaysToKeep() {
        return scheduleLogDaysToRetain;
    }

    public void setSystemMessageAutoPurge(boolean systemMessageAutoPurge) {
        this.systemMessageAutoPurge = systemMessageAutoPurge;
    }

    public void setSystemMessageDaysToKeep(int systemMessageDaysToKeep) {
        this.systemMessageDaysToRetain = systemMessageDaysToKeep;
    }

    public void setDefaultForecastPurge(boolean defaultForecastPurge) {
        this.defaultForecastPurge = defaultForecastPurge;
    }

    public boolean getSystemMessageAutoPurge() {
        return systemMessageAutoPurge;
    }

    public boolean isSystemMessageAutoPurge() {
        return systemMessageAutoPurge;
    }

    public int getSystemMessageDaysToKeep() {
        return systemMessageDaysToRetain;
    }

    public void setId(long id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }

    @Deprecated
    public void setHoldAllJobQueues(boolean holdAllJobQueues) {
        this.holdAllJobQueues = holdAllJobQueues;
    }

    /**
     * Goes through isHoldAllJobQueues rather than reading the field directly, so any change to
     * that reader also changes what this one returns.
     */
    @Deprecated
    public boolean getHoldAllJobQueues() {
        return isHoldAllJobQueues();
    }

    @Deprecated
    public boolean isHoldAllJobQueues() {
        return holdAllJobQueues;
    }

    public void setHoldScheduler(boolean holdScheduler) {
        this.holdScheduler = holdScheduler;
    }

    public boolean getHoldScheduler() {
        return isHoldScheduler();
    }

    public boolean isHoldScheduler() {
        return holdScheduler;
    }

    public void setTimeToPurge(long timeToPurge) {
        this.timeToPurge = timeToPurge;
    }

    public long getTimeToPurge() {
        return this.timeToPurge;
    }

    /**
     * Integer division drops the last two digits: 1430 / 100 gives 14. Java truncates toward zero,
     * so a negative value such as -130 gives -1 instead of -2.
     */
    public int getHourToPurge() {
        return (int) (timeToPurge / 100);
    }

    /**
     * Subtracts the hour part times 100 from the stored value: 1430 - 1400 gives 30. The minutes
     * are not range-checked, so 1275 yields hour 12 and minutes 75, and -130 yields minutes -30.
     */
    public int getMinutesToPurge() {
        return (int) (timeToPurge - (getHourToPurge() * 100));
    }

    public void setAgentEventAutoPurge(boolean agentEventAutoPurgeIn) {
        this.agentEventAutoPurge = agentEventAutoPurgeIn;
    }

    public boolean isAgentEventAutoPurge() {
        return agentEventAutoPurge;
    }

    public boolean getAgentEventAutoPurge() {
        return agentEventAutoPurge;
    }

    public void setAgentEventDaysToRetain(int agentEventDaysToRetainIn) {
        this.agentEventDaysToRetain = agentEventDaysToRetainIn;
    }

    public int getAgentEventDaysToRetain() {
        return agentEventDaysToRetain;
    }

    public void setJobMonitorAutoPurge(boolean jobMonitorAutoPurge){
        this.jobMonitorAutoPurge = jobMonitorAutoPurge;
    }

    public boolean isJobMonitorAutoPurge() {
        return jobMonitorAutoPurge;
    }

    public boolean getJobMonitorAutoPurge() {
        return jobMonitorAutoPurge;
    }

    public void setJobMonitorDaysToRetain(int jobMonitorDaysToRetain) {
        this.jobMonitorDaysToRetain = jobMonitorDaysToRetain;
    }

    public int getJobMonitorDaysToRetain() {
        return jobMonitorDaysToRetain;
    }

    public void setMonitorSNMPTraps(boolean monitorSNMPTraps) {
        this.monitorSNMPTraps = monitorSNMPTraps;
    }

    public boolean isMonitorSNMPTraps() {
        return this.monitorSNMPTraps;
    }

    public boolean getMonitorSNMPTraps(){
        return this.monitorSNMPTraps;
    }

    /**
     * The port is stored as given, with no check that it lies within 0 to 65535. Before any call
     * it reads as 0.
     */
    public void setSNMPTrapPort(int port) {
        this.snmpTrapPort = port;
    }

    public int getSNMPTrapPort() {
        return this.snmpTrapPort;
    }

    public void setSnmpTrapAutoPurge(boolean trapPurge) {
        this.snmpTrapAutoPurge = trapPurge;
    }

    public boolean getSnmpTrapAutoPurge() {
        return this.snmpTrapAutoPurge;
    }

    public boolean isSnmpTrapAutoPurge() {
        return this.snmpTrapAutoPurge;
    }

    public void setSnmpTrapDaysToRetain(int trapDays) {
        this.snmpTrapDaysToRetain = trapDays;
    }

    public int getSnmpTrapDaysToRetain() {
        return snmpTrapDaysToRetain;
    }

    public boolean isJobHistoryAutomaticPurge() {
        return jobHistoryAutomaticPurge;
    }

    public boolean getJobHistoryAutomaticPurge() {
        return jobHistoryAutomaticPurge;
    }

    public void setJobHistoryAutomaticPurge(boolean jobHistoryAutomaticPurge) {
        this.jobHistoryAutomaticPurge = jobHistoryAutomaticPurge;
    }

    public int getJobHistoryDaysToKeepOrphans() {
        return jobHistoryDaysToKeepOrphans;
    }

    public void setJobHistoryDaysToKeepOrphans(int jobHistoryDaysToKeepOrphans) {
        this.jobHistoryDaysToKeepOrphans = jobHistoryDaysToKeepOrphans;
    }

    public boolean isJobHistoryPurgeDefault() {
        return jobHistoryPurgeDefault;
    }

    public boolean getJobHistoryPurgeDefault() {
        return jobHistoryPurgeDefault;
    }

    public void setJobHistoryPurgeDefault(boolean jobHistoryPurgeDefault) {
        this.jobHistoryPurgeDefault = jobHistoryPurgeDefault;
    }

    public int getJobHistoriesToKeepDefault() {
        return jobHistoriesToKeepDefault;
    }

    public void setJobHistoriesToKeepDefault(int jobHistoriesToKeepDefault) {
        this.jobHistoriesToKeepDefault = jobHistoriesToKeepDefault;
    }

    public int getJobHistoryDaysToKeepDefault() {
        return jobHistoryDaysToKeepDefault;
    }

    public void setJobHistoryDaysToKeepDefault(int jobHistoryDaysToKeepDefault) {
        this.jobHistoryDaysToKeepDefault = jobHistoryDaysToKeepDefault;
    }

    public int getJobHistoryPurgeOptionDefault() {
        return jobHistoryPurgeOptionDefault;
    }

    /**
     * Holds a plain int code that this class neither maps nor bounds. Its meaning depends entirely
     * on the code that reads it.
     */
    public void setJobHistoryPurgeOptionDefault(int jobHistoryPurgeOptionDefault) {
        this.jobHistoryPurgeOptionDefault = jobHistoryPurgeOptionDefault;
    }

    /**
     * The parameter is named minutes, but the value is stored without conversion or bounds.
     * getEmailAttachmentRetryTime returns exactly what was set.
     */
    public void setEmailAttachmentRetryTime(int minutes) {
        emailAttachmentRetryTime = minutes;
    }

    public int getEmailAttachmentRetryTime() {
        return emailAttachmentRetryTime;
    }

    public void setMaxEmailAttachmentSize(int maxSize) {
        maxEmailAttachmentSize = maxSize;
    }

    public int getMaxEmailAttachmentSize() {
        return maxEmailAttachmentSize;
    }

    public int getDefaultForecastDaysToKeep() {
        return defaultForecastDaysToKeep;
    }

    public void setDefaultForecastDaysToKeep(int defaultForecastDaysToKeep) {
        this.defaultForecastDaysToKeep = defaultForecastDaysToKeep;
    }

    /**
     * Returns the same field as getSapInterceptedJobHistoryAutoPurge further down, so the two
     * readers always agree.
     */
    public boolean isSapInterceptedJobHistoryAutoPurge() {
        return this.sapInterceptedJobHistoryAutoPurge;
    }

    /**
     * This flag has only an is-form reader, unlike most booleans here. Code that looks for a
     * get-form name for it will not find one.
     */
    public boolean isRemoteHistoryAutoPurge() {
        return this.remoteHistoryAutoPurge;
    }

    public String getStandbyServer() {
        return standbyServer;
    }

    public void setStandbyServer(String standbyServer) {
        this.standbyServer = standbyServer;
    }

    public int getStandbyPort() {
        return standbyPort;
    }

    public void setStandbyPort(int standbyPort) {
        this.standbyPort = standbyPort;
    }

    public void setHaEmailAddress(String haEmailAddress) {
        this.haEmailAddress = haEmailAddress;
    }

    public String getHaEmailAddress() {
        return haEmailAddress;
    }

    /**
     * @param sapInterceptedJobHistoryAutoPurge the sapInterceptedJobHistoryAutoPurge to set
     */
    public void setSapInterceptedJobHistoryAutoPurge(boolean sapInterceptedJobHistoryAutoPurge) {
        this.sapInterceptedJobHistoryAutoPurge = sapInterceptedJobHistoryAutoPurge;
    }

    /**
     * @return the sapInterceptedJobHistoryAutoPurge
     */
    public boolean getSapInterceptedJobHistoryAutoPurge() {
        return sapInterceptedJobHistoryAutoPurge;
    }

    /**
     * @return the sapInterceptedJobHistoryDaysToKeep
     */
    public int getSapInterceptedJobHistoryDaysToKeep() {
        return sapInterceptedJobHistoryDaysToKeep;
    }

    /**
     * @param sapInterceptedJobHistoryDaysToKeep the sapInterceptedJobHistoryDaysToKeep to set
     */
    public void setSapInterceptedJobHistoryDaysToKeep(int sapInterceptedJobHistoryDaysToKeep) {
        this.sapInterceptedJobHistoryDaysToKeep = sapInterceptedJobHistoryDaysToKeep;
    }

    /**
     * Like the remote-history flag, this flag has only an is-form reader, with no get-form pair.
     */
    public boolean isHideInformaticaConfig() {
        return hideInformaticaConfig;
    }

    public void setHideInformaticaConfig(boolean hideInformaticaConfig) {
        this.hideInformaticaConfig = hideInformaticaConfig;
    }

    public void setRemoteHistoryAutoPurge(boolean remoteHistoryAutoPurge) {
        this.remoteHistoryAutoPurge = remoteHistoryAutoPurge;
    }

    public int getRemoteHistoryDaysToKeep() {
        return this.remoteHistoryDaysToKeep ;
    }

    public void setRemoteHistoryDaysToKeep(int remoteHistoryDaysToKeep) {
        this.remoteHistoryDaysToKeep = remoteHistoryDaysToKeep;
    }

	/**
	 * The reverse of the two flags above: this one has only a get-form reader and no
	 * isAuditRecords. It is independent of the audit purge flag and the audit day count.
	 */
	public boolean getAuditRecords() {
		return auditRecords;
	}

	public void setAuditRecords(boolean auditRecords) {
		this.auditRecords = auditRecords;
	}

}
