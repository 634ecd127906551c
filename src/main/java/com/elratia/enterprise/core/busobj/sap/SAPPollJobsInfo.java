package com.elratia.enterprise.core.busobj.sap;

/**
 * Describes a poll of a certain type of jobs on an SAP system that should be done at some future time.
 */
public class SAPPollJobsInfo {

    /** the type of jobs to poll for */
    private SAPPollJobType pollJobType;

    /** the SAP system definition ID for the SAP system to poll */
    private long sapSystemDefinitionID;

    /** The time, in milliseconds, that the poll should be done */
    private long pollTimeMS;

    /** The SAP system name */
    private String sapSystemName;

    /**
     * An enum of different types of poll jobs to do.
     */
    public enum SAPPollJobType {
        /**
         * EITHER is labelled internal use only. getTypeString is package-private, so the labels
         * are read only inside this package.
         */
        SAP_JOBS("Jobs"), SAP_INTERCEPTED_JOBS("Intercepted Jobs"), SAP_TERMINAL_JOBS("Terminal Jobs"), EITHER(
                "Internal use only.");

        private String typeString;

        SAPPollJobType(String typeString) {
            this.typeString = typeString;
        }

        String getTypeString() {
            return typeString;
        }
    }

    /**
     * Construct an entry that allows a job to be polled at some point in the future.
     * 
     * @param pollJobType the type of poll to do (eg. intercepted jobs, all jobs)
     * @param sapSystemDefinitionID the SAP system definition ID for the system to poll
     * @param sapSystemName the name of the SAP system
     * @param pollTimeMS the time (in milliseconds) that the poll should be done
     */
    public SAPPollJobsInfo(SAPPollJobType pollJobType, long sapSystemDefinitionID, String sapSystemName, long pollTimeMS) {

        // No argument is checked, so a null type or name is stored as given.
        this.pollJobType = pollJobType;
        this.sapSystemDefinitionID = sapSystemDefinitionID;
        setSapSystemName(sapSystemName);
        // SAPPollInfoComparator orders entries by this time, so changing it later changes an
        // entry's place in any sorted collection.
        this.pollTimeMS = pollTimeMS;
    }

    /**
     * The SAP system definition ID for the SAP system to poll.
     * 
     * @return the SAP system definition ID.
     */
    public long getSapSystemDefinitionID() {
        return sapSystemDefinitionID;
    }

    /**
     * Set the SAP system definition ID for the SAP system to poll.
     * 
     * @param sapSystemDefinitionID the SAP system definition ID.
     */
    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    /**
     * Determine the time, in milliseconds, that the poll should be done.
     * 
     * @return the poll time
     */
    public long getPollTimeMS() {
        return pollTimeMS;
    }

    /**
     * Set the time, in milliseconds, that the poll should be done.
     * 
     * @param pollTimeMS the poll time
     */
    public void setPollTimeMS(long pollTimeMS) {
        this.pollTimeMS = pollTimeMS;
    }

    /**
     * Determine the type of jobs that should be polled for.
     * 
     * @return the type of jobs
     */
    public SAPPollJobType getPollJobType() {
        return pollJobType;
    }

    /**
     * Set the type of jobs that should be polled for.
     * 
     * @param pollJobType the type of jobs
     */
    public void setPollJobType(SAPPollJobType pollJobType) {
        this.pollJobType = pollJobType;
    }

    /**
     * Get the SAP system name
     * 
     * @return the name of the SAP system.
     */
    public String getSapSystemName() {

        return sapSystemName;
    }

    /**
     * Set the name of the SAP system.
     * 
     * @param sapSystemName the name of the SAP system.
     */
    public void setSapSystemName(String sapSystemName) {

        this.sapSystemName = sapSystemName;
    }

    /**
     * Determine if there is any information stored in this object.
     * 
     * @return true if there is no information in this object; false otherwise.
     */
    public boolean isEmpty() {
        // Only the ID decides emptiness: with ID 0 the object counts as empty even when type, name
        // and time are set. A real system definition ID of 0 would be taken as empty.
        return sapSystemDefinitionID == 0;
    }

}
