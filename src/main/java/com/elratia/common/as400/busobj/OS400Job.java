package com.elratia.common.as400.busobj;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Date;

/**
 * Value object for a job's attributes. Every field is a plain value set through its setter and
 * returned as stored, with no validation or conversion, so a field that was never set holds the
 * Java default (null, 0 or false).
 */
public class OS400Job extends OS400ActiveJobProxy {
    private static final long serialVersionUID = 7327265866871630899L;
    /**
     * One bundle is shared by all instances. It turns the numeric end reason, identity setting and
     * message reply codes into display text.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400Job.class.getName());

    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_UNKNOWN						= -1;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_NOT_ENDING					= 0;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_NORMAL					    = 1;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_STILL_ON_QUEUE				= 2;
    /**
     * Constants representing Job End Reason
     */
    public static final int 	JOB_END_ENDED_ABNORMALLY				= 3;
    /**
     * Constants representing Job End Reason
     */
    public static final int 	JOB_END_CONTROLLED_END_REQUESTED		= 4;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_IMMEDIATELY					= 5;
    /**
     * Constants representing Job End Reason
     */
    public static final int 	JOB_END_ENDING_ABNORMALLY			= 6;
    /**
     * Constants representing Job End Reason
     */
    public static final int 	JOB_END_EXCEEDED_CPU_LIMIT			= 7;
    /**
     * Constants representing Job End Reason
     */
    public static final int 	JOB_END_EXCEEDED_STORAGE_LIMIT		= 8;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_EXCEEDED_MESSAGE_SEVERITY 	= 9;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_EXCEEDED_DISCONNECT_TIME 	= 10;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_EXCEEDED_INACTIVITY_TIME 	= 11;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_DEVIDE_ERROR 				= 12;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_SIGNAL 						= 13;
    /**
     * Constants representing Job End Reason
     */
    public static final int	JOB_END_UNHANDLED_ERROR 			= 14;

    // constants for User Identity Setting
    public static final int 	JOB_USER_IDENTITY_SETTING_UNKNOWN		= 0;

    /**
     * Constants representing User Identity Setting
     */
    public static final int 	JOB_USER_IDENTITY_SETTING_DEFAULT		= 1;

    /**
     * Constants representing User Identity Setting
     */
    public static final int 	JOB_USER_IDENTITY_SETTING_APPLICATION	= 2;

    /**
     * Constants representing User Identity Setting
     */
    public static final int 	JOB_USER_IDENTITY_SETTING_SYSTEM		= 3;

    /**
     * Constants representing Message Reply
     */
    public static final int 	MESSAGE_REPLY_UNKNOWN					= 0;

    /**
     * Constants representing Message Reply
     */
    public static final int 	MESSAGE_REPLY_NOT_IN_MESSAGE_WAIT		= 1;

    /**
     * Constants representing Message Reply
     */
    public static final int 	MESSAGE_REPLY_WAITING					= 2;

    /**
     * Constants representing Message Reply
     */
    public static final int 	MESSAGE_REPLY_NOT_WAITING				= 3;

    /**
     * Constants representing Message Reply
     */
    public static final int 	MESSAGE_REPLY_NOT_IN_WAIT_STATE			= 4;

    /**
     * The field order here has no effect. Only the serialVersionUID ties serialized forms of this
     * class together.
     */
    private String accountingCode;
    private String activeJobStatusForJobsEnding;
    private boolean allowMultipleThreads;
    private String breakMessageHandling;
    private int ccsid;
    private String characterIDControl;
    private String clientIPAddress;
    private String completionStatus;
    private boolean controlledEndRequest;
    private String countryID;
    private String currentLibrary;
    private boolean currentLibraryExistence;
    private int currentSystemPoolID;
    private Date dateEnded;
    private Date dateEnteredSystem;
    private String dateFormat;
    private Date dateJobQueue;
    private Date dateScheduled;
    private String dateSeparator;
    private boolean dbcsCapable;
    private String ddmConversationHandling;
    private String decimalFormat;
    private int defaultCCSID;
    private int defaultWaitTime;
    private String deviceRecoveryAction;
    private String eligibleForPurge;
    private int endSeverity;
    private String inquiryMessageReply;
    private String jobDate;
    private String jobDescription;
    /**
     * Holds one of the JOB_END_ codes. The setter does not check the range, so any int can be
     * stored.
     */
    private int jobEndReason;
    private boolean jobLogPending;
    private String jobQueue;
    private String jobQueuePriority;
    private String jobQueueStatus;
    private String jobSwitches;
    private String jobUserIdentity;
    /**
     * Holds one of the JOB_USER_IDENTITY_SETTING_ codes. The setter does not check the range.
     */
    private int jobUserIdentitySetting;
    private String languageID;
    private String logCLPrograms;
    private String loggingLevel;
    private int loggingSeverity;
    private String loggingText;
    private String memoryPool;
    /**
     * Holds one of the MESSAGE_REPLY_ codes. The setter does not check the range.
     */
    private int messageReply;
    private String messageQueueAction;
    private int messageQueueMaxSize;
    private String mode;
    private String outputQueue;
    private String outputQueuePriority;
    private String printKeyFormat;
    private String printText;
    private String printerDeviceName;
    private String productLibrary;
    private int programReturnCode;
    private int productReturnCode;
    private String routingData;
    private String serverType;
    private boolean signedOnJob;
    private String sortSequenceTable;
    private String specialEnvironment;
    private String statusMessageHandling;
    private String submittedByJobName;
    private String submittedByJobNumber;
    private String submittedByUser;
    /**
     * The array is stored and returned as the same reference. Changes made by a caller show up in
     * this object.
     */
    private String[] systemLibraryList;
    private String timeSeparator;
    private String timeSliceEndPool;
    private int totalResponseTime;
    private String unitOfWorkID;
    /**
     * The array is stored and returned as the same reference, the same as systemLibraryList.
     */
    private String[] userLibraryList;
    private int userReturnCode;
    /**
     * @return the accountingCode
     */
    public String getAccountingCode() {
        return accountingCode;
    }
    /**
     * @param accountingCode the accountingCode to set
     */
    public void setAccountingCode(String accountingCode) {
        this.accountingCode = accountingCode;
    }
    /**
     * @return the activeJobStatusForJobsEnding
     */
    public String getActiveJobStatusForJobsEnding() {
        return activeJobStatusForJobsEnding;
    }
    /**
     * @param activeJobStatusForJobsEnding the activeJobStatusForJobsEnding to set
     */
    public void setActiveJobStatusForJobsEnding(String activeJobStatusForJobsEnding) {
        this.activeJobStatusForJobsEnding = activeJobStatusForJobsEnding;
    }
    /**
     * @return the allowMultipleThreads
     */
    public boolean isAllowMultipleThreads() {
        return allowMultipleThreads;
    }
    /**
     * @param allowMultipleThreads the allowMultipleThreads to set
     */
    public void setAllowMultipleThreads(boolean allowMultipleThreads) {
        this.allowMultipleThreads = allowMultipleThreads;
    }
    /**
     * @return the breakMessageHandling
     */
    public String getBreakMessageHandling() {
        return breakMessageHandling;
    }
    /**
     * @param breakMessageHandling the breakMessageHandling to set
     */
    public void setBreakMessageHandling(String breakMessageHandling) {
        this.breakMessageHandling = breakMessageHandling;
    }
    /**
     * @return the ccsid
     */
    public int getCcsid() {
        return ccsid;
    }
    /**
     * @param ccsid the ccsid to set
     */
    public void setCcsid(int ccsid) {
        this.ccsid = ccsid;
    }
    /**
     * @return the characterIDControl
     */
    public String getCharacterIDControl() {
        return characterIDControl;
    }
    /**
     * @param characterIDControl the characterIDControl to set
     */
    public void setCharacterIDControl(String characterIDControl) {
        this.characterIDControl = characterIDControl;
    }
    /**
     * @return the clientIPAddress
     */
    public String getClientIPAddress() {
        return clientIPAddress;
    }
    /**
     * @param clientIPAddress the clientIPAddress to set
     */
    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }
    /**
     * @return the completionStatus
     */
    public String getCompletionStatus() {
        return completionStatus;
    }
    /**
     * @param completionStatus the completionStatus to set
     */
    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }
    /**
     * @return the controlledEndRequest
     */
    public boolean isControlledEndRequest() {
        return controlledEndRequest;
    }
    /**
     * @param controlledEndRequest the controlledEndRequest to set
     */
    public void setControlledEndRequest(boolean controlledEndRequest) {
        this.controlledEndRequest = controlledEndRequest;
    }
    /**
     * @return the countryID
     */
    public String getCountryID() {
        return countryID;
    }
    /**
     * @param countryID the countryID to set
     */
    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }
    /**
     * @return the currentLibrary
     */
    public String getCurrentLibrary() {
        return currentLibrary;
    }
    /**
     * @param currentLibrary the currentLibrary to set
     */
    public void setCurrentLibrary(String currentLibrary) {
        this.currentLibrary = currentLibrary;
    }
    /**
     * @return the currentLibraryExistence
     */
    public boolean isCurrentLibraryExistence() {
        return currentLibraryExistence;
    }
    /**
     * @param currentLibraryExistence the currentLibraryExistence to set
     */
    public void setCurrentLibraryExistence(boolean currentLibraryExistence) {
        this.currentLibraryExistence = currentLibraryExistence;
    }
    /**
     * @return the currentSystemPoolID
     */
    public int getCurrentSystemPoolID() {
        return currentSystemPoolID;
    }
    /**
     * @param currentSystemPoolID the currentSystemPoolID to set
     */
    public void setCurrentSystemPoolID(int currentSystemPoolID) {
        this.currentSystemPoolID = currentSystemPoolID;
    }
    /**
     * @return the dateEnded
     */
    public Date getDateEnded() {
        return dateEnded;
    }
    /**
     * @param dateEnded the dateEnded to set
     */
    public void setDateEnded(Date dateEnded) {
        this.dateEnded = dateEnded;
    }
    /**
     * @return the dateEnteredSystem
     */
    public Date getDateEnteredSystem() {
        return dateEnteredSystem;
    }
    /**
     * @param dateEnteredSystem the dateEnteredSystem to set
     */
    public void setDateEnteredSystem(Date dateEnteredSystem) {
        this.dateEnteredSystem = dateEnteredSystem;
    }
    /**
     * @return the dateFormat
     */
    public String getDateFormat() {
        return dateFormat;
    }
    /**
     * @param dateFormat the dateFormat to set
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
    /**
     * @return the dateJobQueue
     */
    public Date getDateJobQueue() {
        return dateJobQueue;
    }
    /**
     * @param dateJobQueue the dateJobQueue to set
     */
    public void setDateJobQueue(Date dateJobQueue) {
        this.dateJobQueue = dateJobQueue;
    }
    /**
     * @return the dateScheduled
     */
    public Date getDateScheduled() {
        return dateScheduled;
    }
    /**
     * @param dateScheduled the dateScheduled to set
     */
    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }
    /**
     * @return the dateSeparator
     */
    public String getDateSeparator() {
        return dateSeparator;
    }
    /**
     * @param dateSeparator the dateSeparator to set
     */
    public void setDateSeparator(String dateSeparator) {
        this.dateSeparator = dateSeparator;
    }
    /**
     * @return the dbcsCapable
     */
    public boolean isDbcsCapable() {
        return dbcsCapable;
    }
    /**
     * @param dbcsCapable the dbcsCapable to set
     */
    public void setDbcsCapable(boolean dbcsCapable) {
        this.dbcsCapable = dbcsCapable;
    }
    /**
     * @return the decimalFormat
     */
    public String getDecimalFormat() {
        return decimalFormat;
    }
    /**
     * @param decimalFormat the decimalFormat to set
     */
    public void setDecimalFormat(String decimalFormat) {
        this.decimalFormat = decimalFormat;
    }
    /**
     * @return the defaultCCSID
     */
    public int getDefaultCCSID() {
        return defaultCCSID;
    }
    /**
     * @param defaultCCSID the defaultCCSID to set
     */
    public void setDefaultCCSID(int defaultCCSID) {
        this.defaultCCSID = defaultCCSID;
    }
    /**
     * @return the defaultWaitTime
     */
    public int getDefaultWaitTime() {
        return defaultWaitTime;
    }
    /**
     * @param defaultWaitTime the defaultWaitTime to set
     */
    public void setDefaultWaitTime(int defaultWaitTime) {
        this.defaultWaitTime = defaultWaitTime;
    }
    /**
     * @return the deviceRecoveryAction
     */
    public String getDeviceRecoveryAction() {
        return deviceRecoveryAction;
    }
    /**
     * @param deviceRecoveryAction the deviceRecoveryAction to set
     */
    public void setDeviceRecoveryAction(String deviceRecoveryAction) {
        this.deviceRecoveryAction = deviceRecoveryAction;
    }
    /**
     * @return the eligibleForPurge
     */
    public String getEligibleForPurge() {
        return eligibleForPurge;
    }
    /**
     * @param eligibleForPurge the eligibleForPurge to set
     */
    public void setEligibleForPurge(String eligibleForPurge) {
        this.eligibleForPurge = eligibleForPurge;
    }
    /**
     * @return the endSeverity
     */
    public int getEndSeverity() {
        return endSeverity;
    }
    /**
     * @param endSeverity the endSeverity to set
     */
    public void setEndSeverity(int endSeverity) {
        this.endSeverity = endSeverity;
    }
    /**
     * @return the inquiryMessageReply
     */
    public String getInquiryMessageReply() {
        return inquiryMessageReply;
    }
    /**
     * @param inquiryMessageReply the inquiryMessageReply to set
     */
    public void setInquiryMessageReply(String inquiryMessageReply) {
        this.inquiryMessageReply = inquiryMessageReply;
    }
    /**
     * @return the jobDate
     */
    public String getJobDate() {
        return jobDate;
    }
    /**
     * @param jobDate the jobDate to set
     */
    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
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
     * Get the Reason the Job Ended as an integer
     * @return the jobEndReason
     */
    public int getJobEndReason() {
        return jobEndReason;
    }
    /**
     * Get the Reason the Job Ended as a descriptive string
     * @return Reason the Job Ended as a descriptive string
     */
    public String getJobEndReasonAsString() {
        // The key is "jobEnd" followed by the code. For example, a code of 3 looks up "jobEnd3"
        // and -1 looks up "jobEnd-1".
        String retval = null;
        try {
            retval = rbh.getText("jobEnd" + jobEndReason);
        } catch (RuntimeException rex) {
            // If the lookup throws a RuntimeException, the raw number is returned instead, for
            // example "3". This way an unknown code never makes the call fail.
            retval = Integer.toString(jobEndReason);
        }

        return retval;
    }

    /**
     * @param jobEndReason the jobEndReason to set
     */
    public void setJobEndReason(int jobEndReason) {
        this.jobEndReason = jobEndReason;
    }
    /**
     * @return the jobLogPending
     */
    public boolean isJobLogPending() {
        return jobLogPending;
    }
    /**
     * @param jobLogPending the jobLogPending to set
     */
    public void setJobLogPending(boolean jobLogPending) {
        this.jobLogPending = jobLogPending;
    }
    /**
     * @return the jobQueue
     */
    public String getJobQueue() {
        return jobQueue;
    }
    /**
     * @param jobQueue the jobQueue to set
     */
    public void setJobQueue(String jobQueue) {
        this.jobQueue = jobQueue;
    }
    /**
     * @return the jobQueuePriority
     */
    public String getJobQueuePriority() {
        return jobQueuePriority;
    }
    /**
     * @param jobQueuePriority the jobQueuePriority to set
     */
    public void setJobQueuePriority(String jobQueuePriority) {
        this.jobQueuePriority = jobQueuePriority;
    }
    /**
     * @return the jobQueueStatus
     */
    public String getJobQueueStatus() {
        return jobQueueStatus;
    }
    /**
     * @param jobQueueStatus the jobQueueStatus to set
     */
    public void setJobQueueStatus(String jobQueueStatus) {
        this.jobQueueStatus = jobQueueStatus;
    }
    /**
     * @return the jobSwitches
     */
    public String getJobSwitches() {
        return jobSwitches;
    }
    /**
     * @param jobSwitches the jobSwitches to set
     */
    public void setJobSwitches(String jobSwitches) {
        this.jobSwitches = jobSwitches;
    }
    /**
     * @return the jobUserIdentity
     */
    public String getJobUserIdentity() {
        return jobUserIdentity;
    }
    /**
     * @param jobUserIdentity the jobUserIdentity to set
     */
    public void setJobUserIdentity(String jobUserIdentity) {
        this.jobUserIdentity = jobUserIdentity;
    }
    /**
     * Get the type of user identity added to a thread as an integer
     * @return the jobUserIdentitySetting
     */
    public int getJobUserIdentitySetting() {
        return jobUserIdentitySetting;
    }
    /**
     * Get the type of user identity added to a thread as a descriptive string
     * @return Type of user identity added to a thread as a descriptive string
     */
    public String getJobUserIdentitySettingAsString() {
        String retval = null;

        try {
            // The key is "userIdentitySetting" followed by the code. For example, 2 looks up
            // "userIdentitySetting2".
            retval = rbh.getText("userIdentitySetting" + jobUserIdentitySetting);
        } catch (RuntimeException rex) {
            // If the lookup throws, the raw number is returned instead, the same as
            // getJobEndReasonAsString.
            retval = Integer.toString(jobUserIdentitySetting);
        }

        return retval;
    }

    /**
     * @param jobUserIdentitySetting the jobUserIdentitySetting to set
     */
    public void setJobUserIdentitySetting(int jobUserIdentitySetting) {
        this.jobUserIdentitySetting = jobUserIdentitySetting;
    }
    /**
     * @return the dDMConversationHandling
     */
    public String getDDMConversationHandling() {
        return ddmConversationHandling;
    }
    /**
     * @param conversationHandling the dDMConversationHandling to set
     */
    public void setDDMConversationHandling(String conversationHandling) {
        // Both "DDM" accessor names map to the field ddmConversationHandling.
        ddmConversationHandling = conversationHandling;
    }
    /**
     * @return the languageID
     */
    public String getLanguageID() {
        return languageID;
    }
    /**
     * @param languageID the languageID to set
     */
    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }
    /**
     * @return the logCLPrograms
     */
    public String getLogCLPrograms() {
        return logCLPrograms;
    }
    /**
     * @param logCLPrograms the logCLPrograms to set
     */
    public void setLogCLPrograms(String logCLPrograms) {
        this.logCLPrograms = logCLPrograms;
    }
    /**
     * @return the loggingLevel
     */
    public String getLoggingLevel() {
        return loggingLevel;
    }
    /**
     * @param loggingLevel the loggingLevel to set
     */
    public void setLoggingLevel(String loggingLevel) {
        this.loggingLevel = loggingLevel;
    }
    /**
     * @return the loggingSeverity
     */
    public int getLoggingSeverity() {
        return loggingSeverity;
    }
    /**
     * @param loggingSeverity the loggingSeverity to set
     */
    public void setLoggingSeverity(int loggingSeverity) {
        this.loggingSeverity = loggingSeverity;
    }
    /**
     * @return the loggingText
     */
    public String getLoggingText() {
        return loggingText;
    }
    /**
     * @param loggingText the loggingText to set
     */
    public void setLoggingText(String loggingText) {
        this.loggingText = loggingText;
    }
    /**
     * @return the memoryPool
     */
    public String getMemoryPool() {
        return memoryPool;
    }
    /**
     * @param memoryPool the memoryPool to set
     */
    public void setMemoryPool(String memoryPool) {
        this.memoryPool = memoryPool;
    }
    /**
     * @return the messageQueueAction
     */
    public String getMessageQueueAction() {
        return messageQueueAction;
    }
    /**
     * @param messageQueueAction the messageQueueAction to set
     */
    public void setMessageQueueAction(String messageQueueAction) {
        this.messageQueueAction = messageQueueAction;
    }
    /**
     * @return the messageQueueMaxSize
     */
    public int getMessageQueueMaxSize() {
        return messageQueueMaxSize;
    }
    /**
     * @param messageQueueMaxSize the messageQueueMaxSize to set
     */
    public void setMessageQueueMaxSize(int messageQueueMaxSize) {
        this.messageQueueMaxSize = messageQueueMaxSize;
    }
    /**
     * Get state of inquiry message as an integer
     * @return the messageReply
     */
    public int getMessageReply() {
        return messageReply;
    }
    /**
     * Get state of inquiry message as a descriptive string
     * @return State of inquiry message as a descriptive string
     */
    public String getMessageReplyAsString() {
        String retval = null;

        try {
            // The key is "messageReply" followed by the code. For example, 4 looks up
            // "messageReply4".
            retval = rbh.getText("messageReply" + messageReply);
        } catch (RuntimeException rex) {
            // If the lookup throws, the raw number is returned instead, the same as the other
            // AsString methods.
            retval = Integer.toString(messageReply);
        }

        return retval;
    }

    /**
     * @param messageReply the messageReply to set
     */
    public void setMessageReply(int messageReply) {
        this.messageReply = messageReply;
    }
    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }
    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
    /**
     * @return the outputQueue
     */
    public String getOutputQueue() {
        return outputQueue;
    }
    /**
     * @param outputQueue the outputQueue to set
     */
    public void setOutputQueue(String outputQueue) {
        this.outputQueue = outputQueue;
    }
    /**
     * @return the outputQueuePriority
     */
    public String getOutputQueuePriority() {
        return outputQueuePriority;
    }
    /**
     * @param outputQueuePriority the outputQueuePriority to set
     */
    public void setOutputQueuePriority(String outputQueuePriority) {
        this.outputQueuePriority = outputQueuePriority;
    }
    /**
     * @return the printerDeviceName
     */
    public String getPrinterDeviceName() {
        return printerDeviceName;
    }
    /**
     * @param printerDeviceName the printerDeviceName to set
     */
    public void setPrinterDeviceName(String printerDeviceName) {
        this.printerDeviceName = printerDeviceName;
    }
    /**
     * @return the printKeyFormat
     */
    public String getPrintKeyFormat() {
        return printKeyFormat;
    }
    /**
     * @param printKeyFormat the printKeyFormat to set
     */
    public void setPrintKeyFormat(String printKeyFormat) {
        this.printKeyFormat = printKeyFormat;
    }
    /**
     * @return the printText
     */
    public String getPrintText() {
        return printText;
    }
    /**
     * @param printText the printText to set
     */
    public void setPrintText(String printText) {
        this.printText = printText;
    }
    /**
     * @return the productLibrary
     */
    public String getProductLibrary() {
        return productLibrary;
    }
    /**
     * @param productLibrary the productLibrary to set
     */
    public void setProductLibrary(String productLibrary) {
        this.productLibrary = productLibrary;
    }
    /**
     * @return the productReturnCode
     */
    public int getProductReturnCode() {
        return productReturnCode;
    }
    /**
     * @param productReturnCode the productReturnCode to set
     */
    public void setProductReturnCode(int productReturnCode) {
        this.productReturnCode = productReturnCode;
    }
    /**
     * @return the programReturnCode
     */
    public int getProgramReturnCode() {
        return programReturnCode;
    }
    /**
     * @param programReturnCode the programReturnCode to set
     */
    public void setProgramReturnCode(int programReturnCode) {
        this.programReturnCode = programReturnCode;
    }
    /**
     * @return the routingData
     */
    public String getRoutingData() {
        return routingData;
    }
    /**
     * @param routingData the routingData to set
     */
    public void setRoutingData(String routingData) {
        this.routingData = routingData;
    }
    /**
     * @return the serverType
     */
    public String getServerType() {
        return serverType;
    }
    /**
     * @param serverType the serverType to set
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
    /**
     * @return whether this is a signed-on job
     */
    public boolean isSignedOnJob() {
        return signedOnJob;
    }
    /**
     * @param signedOnJob Indicates whether this is a signed-on job
     */
    public void setSignedOnJob(boolean signedOnJob) {
        this.signedOnJob = signedOnJob;
    }
    /**
     * @return the sortSequenceTable
     */
    public String getSortSequenceTable() {
        return sortSequenceTable;
    }
    /**
     * @param sortSequenceTable the sortSequenceTable to set
     */
    public void setSortSequenceTable(String sortSequenceTable) {
        this.sortSequenceTable = sortSequenceTable;
    }
    /**
     * @return the specialEnvironment
     */
    public String getSpecialEnvironment() {
        return specialEnvironment;
    }
    /**
     * @param specialEnvironment the specialEnvironment to set
     */
    public void setSpecialEnvironment(String specialEnvironment) {
        this.specialEnvironment = specialEnvironment;
    }
    /**
     * @return the statusMessageHandling
     */
    public String getStatusMessageHandling() {
        return statusMessageHandling;
    }
    /**
     * @param statusMessageHandling the statusMessageHandling to set
     */
    public void setStatusMessageHandling(String statusMessageHandling) {
        this.statusMessageHandling = statusMessageHandling;
    }
    /**
     * @return the submittedByJobName
     */
    public String getSubmittedByJobName() {
        return submittedByJobName;
    }
    /**
     * @param submittedByJobName the submittedByJobName to set
     */
    public void setSubmittedByJobName(String submittedByJobName) {
        this.submittedByJobName = submittedByJobName;
    }
    /**
     * @return the submittedByJobNumber
     */
    public String getSubmittedByJobNumber() {
        return submittedByJobNumber;
    }
    /**
     * @param submittedByJobNumber the submittedByJobNumber to set
     */
    public void setSubmittedByJobNumber(String submittedByJobNumber) {
        this.submittedByJobNumber = submittedByJobNumber;
    }
    /**
     * @return the submittedByUser
     */
    public String getSubmittedByUser() {
        return submittedByUser;
    }
    /**
     * @param submittedByUser the submittedByUser to set
     */
    public void setSubmittedByUser(String submittedByUser) {
        this.submittedByUser = submittedByUser;
    }
    /**
     * @return the systemLibraryList
     */
    public String[] getSystemLibraryList() {
        return systemLibraryList;
    }
    /**
     * @param systemLibraryList the systemLibraryList to set
     */
    public void setSystemLibraryList(String[] systemLibraryList) {
        this.systemLibraryList = systemLibraryList;
    }
    /**
     * @return the timeSeparator
     */
    public String getTimeSeparator() {
        return timeSeparator;
    }
    /**
     * @param timeSeparator the timeSeparator to set
     */
    public void setTimeSeparator(String timeSeparator) {
        this.timeSeparator = timeSeparator;
    }
    /**
     * @return the timeSliceEndPool
     */
    public String getTimeSliceEndPool() {
        return timeSliceEndPool;
    }
    /**
     * @param timeSliceEndPool the timeSliceEndPool to set
     */
    public void setTimeSliceEndPool(String timeSliceEndPool) {
        this.timeSliceEndPool = timeSliceEndPool;
    }
    /**
     * @return the totalResponseTime
     */
    public int getTotalResponseTime() {
        return totalResponseTime;
    }
    /**
     * @param totalResponseTime the totalResponseTime to set
     */
    public void setTotalResponseTime(int totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }
    /**
     * @return the unitOfWorkID
     */
    public String getUnitOfWorkID() {
        return unitOfWorkID;
    }
    /**
     * @param unitOfWorkID the unitOfWorkID to set
     */
    public void setUnitOfWorkID(String unitOfWorkID) {
        this.unitOfWorkID = unitOfWorkID;
    }
    /**
     * @return the userLibraryList
     */
    public String[] getUserLibraryList() {
        return userLibraryList;
    }
    /**
     * @param userLibraryList the userLibraryList to set
     */
    public void setUserLibraryList(String[] userLibraryList) {
        this.userLibraryList = userLibraryList;
    }
    /**
     * @return the userReturnCode
     */
    public int getUserReturnCode() {
        return userReturnCode;
    }
    /**
     * @param userReturnCode the userReturnCode to set
     */
    public void setUserReturnCode(int userReturnCode) {
        this.userReturnCode = userReturnCode;
    }

}
