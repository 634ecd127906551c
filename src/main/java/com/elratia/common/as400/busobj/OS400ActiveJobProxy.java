/*
 * Holds a snapshot of one active job's attributes in plain fields, set and read through setters
 * and getters that accept any value without checks. getName joins job number, user and name into
 * one slash-separated identifier, and getDescription reports the system name. Three *AsString
 * methods turn the raw integer codes for function, job type and job subtype into display text.
 * They look each code up in a shared resource bundle and fall back to the decimal number if the
 * lookup throws. The public int constants give the sort keys and the code values as named numbers.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.Date;

public class OS400ActiveJobProxy
   extends Proxy
   implements XMLSerializable {
    /**
     * Fixes the serialization stream identifier, so serialized instances stay readable only while
     * this value is unchanged.
     */
    static final private long        serialVersionUID = 2061988760474653985L;

    /**
     * One handler shared by all instances. It is fetched under OS400Job's class name, not this
     * class's, so every code-to-text lookup here reads that bundle's keys.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400Job.class.getName());

    /**
     * Nine distinct sort keys, numbered 1 to 9, one per sortable job column.
     */
    public static final int SORT_JOB_NAME        = 1;
    public static final int SORT_JOB_NUMBER      = 2;
    public static final int SORT_JOB_USER        = 3;
    public static final int SORT_JOB_TYPE        = 4;
    public static final int SORT_TEMP_STORAGE    = 5;
    public static final int SORT_STATUS          = 6;
    public static final int SORT_PRIORITY        = 7;
    public static final int SORT_CPU_TIME        = 8;
    public static final int SORT_SUBSYSTEM       = 9;


   //FUNCTION TYPE
   public final static int FUNCTION_TYPE_UNKNOWN   = 0;
   /**
    * Function-type codes run from UNKNOWN at 0 through SPECIAL at 11, each value distinct.
    */
   public final static int FUNCTION_TYPE_COMMAND   = 1;
   public final static int FUNCTION_TYPE_DELAY     = 2;
   public final static int FUNCTION_TYPE_GROUP     = 3;
   public final static int FUNCTION_TYPE_INDEX     = 4;
   public final static int FUNCTION_TYPE_IO        = 5;
   public final static int FUNCTION_TYPE_LOG       = 6;
   public final static int FUNCTION_TYPE_MENU      = 7;
   public final static int FUNCTION_TYPE_MRT       = 8;
   public final static int FUNCTION_TYPE_PROCEDURE = 9;
   public final static int FUNCTION_TYPE_PROGRAM   = 10;
   public final static int FUNCTION_TYPE_SPECIAL   = 11;

   /**
    * Job-type codes run from 0 to 9, with UNKNOWN at 0 and NOT_VALID at 9.
    */
   public final static int JOB_TYPE_UNKNOWN      = 0;
   public final static int JOB_TYPE_AUTOSTART    = 1;
   public final static int JOB_TYPE_BATCH        = 2;
   public final static int JOB_TYPE_INTERACTIVE  = 3;
   public final static int JOB_TYPE_SUBSYSTEM_MONITOR      = 4;
   public final static int JOB_TYPE_SPOOLED_READER = 5;
   public final static int JOB_TYPE_SYSTEM = 6;
   public final static int JOB_TYPE_SPOOLED_WRITER = 7;
   public final static int JOB_TYPE_SCPF_SYSTEM = 8;
   public final static int JOB_TYPE_NOT_VALID = 9;

   /**
    * Job-subtype codes run from 0 to 8, with UNKNOWN at 0 and BLANK at 8.
    */
   public final static int JOB_SUBTYPE_UNKNOWN              = 0;
   public final static int JOB_SUBTYPE_IMMEDIATE            = 1;
   public final static int JOB_SUBTYPE_PROCEDURE_START_REQUEST = 2;
   public final static int JOB_SUBTYPE_MACHINE_SERVER_JOB   = 3;
   public final static int JOB_SUBTYPE_PRESTART             = 4;
   public final static int JOB_SUBTYPE_PRINT_DRIVER         = 5;
   public final static int JOB_SUBTYPE_MRT                  = 6;
   public final static int JOB_SUBTYPE_ALTERNATE_SPOOL_USER = 7;
   public final static int JOB_SUBTYPE_BLANK                = 8;

   /**
    * Every field below starts at its Java default (null, 0 or false) until the matching setter is
    * called. No setter validates or converts its argument.
    */
   private String     activeJobStatus;
   private int        activeJobStatusCode;
   private long       auxiliaryIORequests;
   private long       cpuTimeUsed;
   private long       cpuTimeUsedForDB;
   private String     currentUser;
   private Date       dateActive;
   private int        function;
   private String     functionName;
   private int        interactiveTransactions;
   private byte[]     internalJobID;
   private String     jobName;
   private String     jobNumber;
   private String     jobStatus;
   private int        jobSubtype;
   private int        jobType;
   private String     jobUser;
   private boolean    messageReplyWaiting;
   private int        maxCPUTime;
   private long       maxTempStorage;
   private int        maxThreads;
   private int        runPriority;
   private int        systemPoolID;
   private long       tempStorageUsed;
   private int        threadCount;
   private int        timeSlice;
   private String     systemName;
   private String     subsystemName;

    /**
     * Returns the fully qualified name of the object.
     *
     * @return The fully qualified name of the object.
     */
    @Override
    public String getName() {
        // String concatenation builds number/user/name, so jobNumber "123456", jobUser "QUSER" and
        // jobName "QZDASOINIT" give "123456/QUSER/QZDASOINIT".
        return jobNumber + '/' + jobUser + '/' + jobName;
    }
    
    /**
     * Returns the description of the object.
     *
     * @return The object's description.
     */
    @Override
    public String getDescription() {
        // The description is just the system name, so it is null until setSystemName has been
        // called.
        return getSystemName();
    }

   public int getActiveJobStatusCode() {
      return activeJobStatusCode;
   }

   public void setActiveJobStatusCode(int activeJobStatusCode) {
      this.activeJobStatusCode = activeJobStatusCode;
   }

   public String getActiveJobStatus() {
      return activeJobStatus;
   }

   public void setActiveJobStatus(String activeJobStatus) {
      this.activeJobStatus = activeJobStatus;
   }

   public long getAuxiliaryIORequests() {
      return auxiliaryIORequests;
   }

   public void setAuxiliaryIORequests(long auxiliaryIORequests) {
      this.auxiliaryIORequests = auxiliaryIORequests;
   }

   public long getCpuTimeUsed() {
      return cpuTimeUsed;
   }

   public void setCpuTimeUsed(long cpuTimeUsed) {
      this.cpuTimeUsed = cpuTimeUsed;
   }

   public long getCpuTimeUsedForDB() {
      return cpuTimeUsedForDB;
   }

   public void setCpuTimeUsedForDB(long cpuTimeUsedForDB) {
      this.cpuTimeUsedForDB = cpuTimeUsedForDB;
   }

   public String getCurrentUser() {
      return currentUser;
   }

   public void setCurrentUser(String currentUser) {
      this.currentUser = currentUser;
   }

   public Date getDateActive() {
      return dateActive;
   }

   public void setDateActive(Date dateActive) {
      this.dateActive = dateActive;
   }

   public int getFunction() {
      return function;
   }

   /**
    * Combines the bundle text for the function code with functionName, separated by a hyphen.
    * There are three outcomes: no usable text yields the fallback insert, found text yields the
    * combined string, and a RuntimeException from the lookup yields the bare code number.
    */
   public String getFunctionAsString() {
       // Returned when no text is found for the function code.
       String functionNameStringInsert = "";
       String functionAsString = null;
       
       try { 
           // The key is "function" followed by the code. Function 1 looks up "function1", and if
           // that maps to "Command" with functionName "CALL", the result is "Command-CALL".
           functionAsString = rbh.getText("function" + function);
           
           if(functionAsString == null || functionAsString.equals(""))
               functionAsString = functionNameStringInsert;
           else
               functionAsString = functionAsString + "-" + functionName;

       } catch(RuntimeException re) {
           // Any RuntimeException from the lookup is caught here, so the caller still gets a
           // readable value: function 10 becomes "10".
           functionAsString = Integer.toString(function);
       }
       return functionAsString;
   }

   public void setFunction(int function) {
      this.function = function;
   }

   public String getFunctionName() {
      return functionName;
   }

   public void setFunctionName(String functionName) {
      this.functionName = functionName;
   }

   public int getInteractiveTransactions() {
      return interactiveTransactions;
   }

   public void setInteractiveTransactions(int interactiveTransactions) {
      this.interactiveTransactions = interactiveTransactions;
   }

   public byte[] getInternalJobID() {
      return internalJobID;
   }

   public void setInternalJobID(byte[] internalJobID) {
      this.internalJobID = internalJobID;
   }

   public String getJobName() {
      return jobName;
   }

   public void setJobName(String jobName) {
      this.jobName = jobName;
   }

   public String getJobNumber() {
      return jobNumber;
   }

   public void setJobNumber(String jobNumber) {
      this.jobNumber = jobNumber;
   }

   public String getJobStatus() {
      return jobStatus;
   }

   public void setJobStatus(String jobStatus) {
      this.jobStatus = jobStatus;
   }

   public int getJobSubtype() {
      return jobSubtype;
   }

   public String getJobSubtypeAsString() {
       try { 
           // The key is "jobSubtype" plus the code, so subtype 4 looks up "jobSubtype4". The text
           // is returned as found, with no empty check, unlike the function lookup.
           return rbh.getText("jobSubtype" + jobSubtype);
       } catch(RuntimeException re) {
           // A failed lookup returns the decimal code, for example "4".
           return Integer.toString(jobSubtype);
       }
   }

   public void setJobSubtype(int jobSubtype) {
      this.jobSubtype = jobSubtype;
   }

   public int getJobType() {
      return jobType;
   }

   public String getJobTypeAsString() {
       try { 
           // The key is "jobType" plus the code, so jobType 2 looks up "jobType2". If the lookup
           // throws a RuntimeException, the catch below returns "2".
           return rbh.getText("jobType" + jobType);
       } catch(RuntimeException re) {
           return Integer.toString(jobType);
       }
   }

   public void setJobType(int jobType) {
      this.jobType = jobType;
   }

   public String getJobUser() {
      return jobUser;
   }

   public void setJobUser(String jobUser) {
      this.jobUser = jobUser;
   }

   public boolean isMessageReplyWaiting() {
      return messageReplyWaiting;
   }

   public boolean setMessageReplyWaiting(boolean messageReplyWaiting) {
      // The assignment expression is returned, so the caller gets back the same flag it passed in,
      // for example true after setMessageReplyWaiting(true).
      return this.messageReplyWaiting = messageReplyWaiting;
   }

   public int getMaxCPUTime() {
      return maxCPUTime;
   }

   public void setMaxCPUTime(int maxCPUTime) {
      this.maxCPUTime = maxCPUTime;
   }

   public long getMaxTempStorage() {
      return maxTempStorage;
   }

   public void setMaxTempStorage(long maxTempStorage) {
      this.maxTempStorage = maxTempStorage;
   }

   public int getMaxThreads() {
      return maxThreads;
   }

   public void setMaxThreads(int maxThreads) {
      this.maxThreads = maxThreads;
   }

   public int getRunPriority() {
      return runPriority;
   }

   public void setRunPriority(int runPriority) {
      this.runPriority = runPriority;
   }

   public int getSystemPoolID() {
      return systemPoolID;
   }

   public void setSystemPoolID(int systemPoolID) {
      this.systemPoolID = systemPoolID;
   }

   public long getTempStorageUsed() {
      return tempStorageUsed;
   }

   public void setTempStorageUsed(long tempStorageUsed) {
      this.tempStorageUsed = tempStorageUsed;
   }

   public int getThreadCount() {
      return threadCount;
   }

   public void setThreadCount(int threadCount) {
      this.threadCount = threadCount;
   }

   public int getTimeSlice() {
      return timeSlice;
   }

   public void setTimeSlice(int timeSlice) {
      this.timeSlice = timeSlice;
   }

   public String getSystemName() {
      return systemName;
   }

   public void setSystemName(String systemName) {
      this.systemName = systemName;
   }

   public String getSubsystemName() {
      return subsystemName;
   }

   public void setSubsystemName(String subsystemName) {
      this.subsystemName = subsystemName;
   }
}
