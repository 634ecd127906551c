/*
 * Describes an SAP job to run or release, extending SAPJob with an execution target, spool-list
 * recipient settings, an ABAP step set, wait flags, a list of child jobs and a list of intercepted
 * jobs to release. The full constructor creates a new job definition from environment ID, name,
 * class and spool options. The other constructors point at an existing job by system definition
 * ID, job name and job count, for instance one taken from an SAPInterceptedJob.
 * ExecutableSAPJobType chooses the wording of getSAPCommandName. Both job lists are handed out by
 * reference, so callers add to or replace the object's own lists.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.ArrayList;
import java.util.Iterator;

public class SAPExecutableJob extends SAPJob implements SAPCommand {
    private static final long serialVersionUID = -1L;

    public static enum ExecutableSAPJobType {
        NORMAL, SINGLE_INTERCEPTED, MULTIPLE_INTERCEPTED
    }

    /**
     * NORMAL unless set, so a job built by any constructor is named "Run SAP Job ..." until its
     * type is changed.
     */
    private ExecutableSAPJobType executableSAPJobType = ExecutableSAPJobType.NORMAL;

    private String sapExecTarget = "";
    /**
     * Only the recipient type has a non-empty default; no constructor changes it, only
     * setSapSpoolListRecipientType does.
     */
    private String sapSpoolListRecipientType = "B";
    private String sapSpoolListRecipient = "";
    private String deliverStatusSetting = "";

    private SAPABAPStepSet abapStepSet;
    /**
     * waitOnCompletion starts true while waitForChildJobs starts false.
     */
    private boolean waitOnCompletion = true;

    private boolean waitForChildJobs;

    private ArrayList<SAPChildJob> sapChildJobsAL = new ArrayList<SAPChildJob>();
    private ArrayList<SAPInterceptedJob> interceptedJobsToRelease = new ArrayList<SAPInterceptedJob>();

    /**
     * Sets the system environment ID but not the system definition ID, and stores sapExecTarget
     * and sapSpoolListRecipient as given, so either can be null here.
     */
    public SAPExecutableJob(long systemEnvironmentID, String name, SAPJobClass sapJobClass, String sapExecTarget,
            String sapSpoolListRecipient, String sapRecipientAttributes, boolean copySpoolFiles, int abapStepSetID) {
        this.setSAPSystemEnvironmentID(systemEnvironmentID);
        super.setName(name);
        this.setSapJobClass(sapJobClass);
        this.sapExecTarget = sapExecTarget;
        this.sapSpoolListRecipient = sapSpoolListRecipient;
        super.setSapRecipientAttributes(sapRecipientAttributes);
        this.setCopySpoolFiles(copySpoolFiles);
        super.setSapABAPStepSetID(abapStepSetID);
    }

    public SAPExecutableJob() {
        super();
    }

    /**
     * Copies only the definition ID, job name and job count; the type stays NORMAL and all other
     * settings keep their defaults.
     */
    public SAPExecutableJob(SAPInterceptedJob job) {
        setSapSystemDefinitionID(job.getSapSystemDefinitionID());
        setJobName(job.getJobName());
        setJobCount(job.getJobCount());
    }

    /**
     * Differs from the three-argument constructor only in setting startImmediately; that one
     * leaves it at the SAPJob default.
     */
    public SAPExecutableJob(long systemDefinitionID, String jobName, String jobCount, boolean startImmediately) {
        super();
        setSapSystemDefinitionID(systemDefinitionID);
        setJobName(jobName);
        setJobCount(jobCount);
        setStartImmediately(startImmediately);
    }

    public SAPExecutableJob(long systemDefinitionID, String jobName, String jobCount) {
        super();
        setSapSystemDefinitionID(systemDefinitionID);
        setJobName(jobName);
        setJobCount(jobCount);
    }

    /**
     * @return Returns the sapExecTarget.
     */
    public String getSapExecTarget() {
        // A null target is replaced by an empty string in the field itself, so later reads through
        // this getter, including hasSAPExecTarget, never see null. toString reads the field
        // directly and can still print null before this getter runs.
        if (sapExecTarget == null)
            sapExecTarget = "";

        return sapExecTarget;
    }

    /**
     * @param sapExecTarget
     *            The sapExecTarget to set.
     */
    public void setSapExecTarget(String sapExecTarget) {
        this.sapExecTarget = sapExecTarget;
    }

    /**
     * @return Returns the sapSpoolListRecipient.
     */
    public String getSapSpoolListRecipient() {
        return sapSpoolListRecipient;
    }

    /**
     * @param sapSpoolListRecipient
     *            The sapSpoolListRecipient to set.
     */
    public void setSapSpoolListRecipient(String sapSpoolListRecipient) {
        this.sapSpoolListRecipient = sapSpoolListRecipient;
    }

    /**
     * @param abapStepSet
     *            The abapStepSet to set.
     */
    public void setAbapStepSet(SAPABAPStepSet abapStepSet) {
        this.abapStepSet = abapStepSet;
    }

    /**
     * @return Returns the abapStepSet.
     */
    public SAPABAPStepSet getAbapStepSet() {
        return abapStepSet;
    }

    /**
     * The ABAP step set ID is shown as null when no ABAP step set has been assigned.
     */
    public String toString() {
        return "commandID = " + getOID() + " sapSystemDefinitionID = " + getSAPSystemDefinitionID()
                + " sapSystemEnvironmentID = " + getSAPSystemEnvironmentID() + " sapJobName = " + getName()
                + " sapJobClass + " + getSapJobClass() + " sapExecTarget = " + sapExecTarget
                + " sapSpoolListRecipient = " + sapSpoolListRecipient + " sapSpoolListRecipientType = "
                + sapSpoolListRecipientType + " sapSpoolListRecipientAttributes = " + getSapRecipientAttributes()
                + " copySpoolFiles = " + isCopySpoolFiles() + " sapABAPStepSetID = " + getSapABAPStepSetID()
                + " abapStepSet ID = " + (abapStepSet == null ? null : abapStepSet.getOID())
                + " waitOnCompletion = " + isWaitOnCompletion()
                + " startImmediately = " + isStartImmediately();
    }

    /**
     * @param waitOnCompletion
     *            The waitOnCompletion to set.
     */
    public void setWaitOnCompletion(boolean waitOnCompletion) {
        this.waitOnCompletion = waitOnCompletion;
    }

    /**
     * @return Returns the waitOnCompletion.
     */
    public boolean isWaitOnCompletion() {
        return waitOnCompletion;
    }

    public void addChildJob(SAPChildJob job) {
        // Appends without a null or duplicate check; getChild returns the first child that
        // matches.
        sapChildJobsAL.add(job);
    }

    public ArrayList<SAPChildJob> getChildJobs() {
        return sapChildJobsAL;
    }

    public void setExecutableSAPJobType(ExecutableSAPJobType t) {
        this.executableSAPJobType = t;
    }

    public ExecutableSAPJobType getExecutableSAPJobType() {
        return executableSAPJobType;
    }

    public SAPChildJob getChild(String jobName, String jobCount) {
        Iterator<SAPChildJob> it = sapChildJobsAL.iterator();

        while (it.hasNext()) {
            SAPChildJob child = it.next();
            // Both names are compared with equals on the child's values, so each stored child
            // needs a non-null name and count. A null jobName or jobCount argument simply matches
            // nothing.
            if (child.getJobName().equals(jobName) && child.getJobCount().equals(jobCount))
                return child;
        }

        // null means no child has that name and count pair.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.elratia.enterprise.core.busobj.sap.SAPCommand#getSAPCommandName()
     */
    public String getSAPCommandName() {
        // For job name ZBACKUP, SINGLE_INTERCEPTED gives "Release Intercepted SAP Job ZBACKUP" and
        // MULTIPLE_INTERCEPTED gives just "ZBACKUP". NORMAL, or a null type, gives "Run SAP Job
        // ZBACKUP".
        if (executableSAPJobType == ExecutableSAPJobType.SINGLE_INTERCEPTED)
            return "Release Intercepted SAP Job " + getJobName();
        else if (executableSAPJobType == ExecutableSAPJobType.MULTIPLE_INTERCEPTED)
            return getJobName();
        else
            return "Run SAP Job " + getJobName();

    }

    /**
     * Exposes the SAPJob value under the getSAPSystemDefinitionID name; toString reads it through
     * this method.
     */
    public long getSAPSystemDefinitionID() {
        return super.getSapSystemDefinitionID();
    }

    public boolean isWaitForChildJobs() {
        return waitForChildJobs;
    }

    public void setWaitForChildJobs(boolean waitForChildJobs) {
        this.waitForChildJobs = waitForChildJobs;
    }

    /**
     * @return Returns the interceptedJobsToRelease.
     */
    public ArrayList<SAPInterceptedJob> getInterceptedJobsToRelease() {
        return interceptedJobsToRelease;
    }

    /**
     * @param interceptedJobsToRelease
     *            The interceptedJobsToRelease to set.
     */
    public void setInterceptedJobsToRelease(ArrayList<SAPInterceptedJob> interceptedJobsToRelease) {
        // Replaces the list itself; passing null makes a later addInterceptedJobToRelease throw
        // NullPointerException.
        this.interceptedJobsToRelease = interceptedJobsToRelease;
    }

    /**
     * @param interceptedJob
     *            The intercepted job to add to interceptedJobsToRelease.
     */
    public void addInterceptedJobToRelease(SAPInterceptedJob interceptedJob) {
        interceptedJobsToRelease.add(interceptedJob);
    }

    /**
     * @return Returns the sapSpoolListRecipientType.
     */
    public String getSapSpoolListRecipientType() {
        return sapSpoolListRecipientType;
    }

    /**
     * @param sapSpoolListRecipientType
     *            The sapSpoolListRecipientType to set.
     */
    public void setSapSpoolListRecipientType(String sapSpoolListRecipientType) {
        this.sapSpoolListRecipientType = sapSpoolListRecipientType;
    }

    /**
     * @return Returns the deliverStatusSetting.
     */
    public String getDeliverStatusSetting() {
        return deliverStatusSetting;
    }

    /**
     * @param deliverStatusSetting
     *            The deliverStatusSetting to set.
     */
    public void setDeliverStatusSetting(String deliverStatusSetting) {
        this.deliverStatusSetting = deliverStatusSetting;
    }

    /**
     * @return Returns whether a spool list recipient is set.
     */
    public boolean hasSapSpoolListRecipient() {
        // Both null and "" count as no recipient.
        return sapSpoolListRecipient != null && sapSpoolListRecipient.length() > 0;
    }

    public boolean hasSAPExecTarget() {
        // Goes through getSapExecTarget, so a null target counts as absent. A target of " " counts
        // as present because nothing is trimmed.
        return this.getSapExecTarget().length() > 0;
    }
}
