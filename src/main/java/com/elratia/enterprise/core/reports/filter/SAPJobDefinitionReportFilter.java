/*
 * Holds the selection criteria and delivery settings for a job-definition report as a plain
 * mutable bean, and each accessor overrides a method of an interface it implements. Name lists,
 * environment pairs and tags pick the objects. The untagged flag and objectsAndOrSelection shape
 * how those picks combine, and the email, path and file-name fields say where output goes. No
 * method checks, copies or derives anything: each setter stores the reference it is given and each
 * getter returns that same reference, so the fields are independent and can be set in any order.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPJobDefinitionFilter;

public class SAPJobDefinitionReportFilter implements ReportFilter, SAPJobDefinitionFilter, ObjectsAndOrFilter {

    private String[] abapStepSetNameList;
    private String[] abapProgramNameList;
    private String[] definitionNameList;
    /**
     * Each element pairs an environment name with a definition name through the nested Environment
     * class; the array stays null until setEnvonrimentList is called.
     */
    private Environment[] environmentList;
    private String[] jobDefNameList;
    private String[] tags;
    /**
     * Starts false, so untagged definitions are not selected unless
     * setSelectedAllUntaggedSJDs(true) is called.
     */
    private boolean isAllUntaggedSJD = false;
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * False by default; only setEmailToCurrentUser changes it.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Defaults to OR, so a filter whose setter never runs still reports a combine mode rather than
     * null, unlike the array and string fields, which start null.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    @Override
    public String[] getAbapStepSetNameList() {
        // Returns the stored array itself, not a copy, so a caller that edits its elements also
        // edits this filter's state; it is null until the setter runs.
        return abapStepSetNameList;
    }

    @Override
    public void setAbapStepSetNameList(String[] abapStepSetNameList) {
        // Stores the caller's array by reference with no null or empty check, so later changes the
        // caller makes to that array show through the getter.
        this.abapStepSetNameList = abapStepSetNameList;
    }

    @Override
    public String[] getAbapProgramNameList() {
        return abapProgramNameList;
    }

    @Override
    public void setAbapProgramNameList(String[] abapProgramNameList) {
        this.abapProgramNameList = abapProgramNameList;
    }

    @Override
    public String[] getDefinitionNameList() {
        return definitionNameList;
    }

    @Override
    public void setDefinitionNameList(String[] definitionNameList) {
        this.definitionNameList = definitionNameList;
    }

    @Override
    public Environment[] getEnvironmentList() {
        return environmentList;
    }

    @Override
    public void setEnvonrimentList(Environment[] environmentList) {
        this.environmentList = environmentList;
    }

    @Override
    public String[] getJobDefNameList() {
        return jobDefNameList;
    }

    @Override
    public void setJobDefNameList(String[] jobDefNameList) {
        this.jobDefNameList = jobDefNameList;
    }

    @Override
    public String[] getEmailToNotificationList() {
        return emailToNotificationList;
    }

    @Override
    public void setEmailToNotificationList(String[] emailToNotificationList) {
        this.emailToNotificationList = emailToNotificationList;
    }

    @Override
    public String[] getEmailToAddress() {
        return emailToAddress;
    }

    @Override
    public void setEmailToAddress(String[] emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    @Override
    public boolean isEmailToCurrentUser() {
        return emailToCurrentUser;
    }

    @Override
    public void setEmailToCurrentUser(boolean emailToCurrentUser) {
        this.emailToCurrentUser = emailToCurrentUser;
    }

    @Override
    public String[] getTags() {
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public void setSelectedAllUntaggedSJDs(boolean isAllUntaggedSJD) {
        this.isAllUntaggedSJD = isAllUntaggedSJD;
    }

    @Override
    public boolean isSelectedAllUntaggedSJDs() {
        return isAllUntaggedSJD;
    }

    @Override
    public String getReportPath() {
        return reportPath;
    }

    @Override
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    @Override
    public String getReportFileName() {
        return reportFileName;
    }

    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    /**
     * Value holder for one environment entry; both names start as empty strings, so the getters
     * return non-null values unless a setter is given null.
     */
    public static class Environment {

        private String envName = "";
        private String defName = "";

        public String getEnvName() {
            return envName;
        }

        public void setEnvName(String envName) {
            this.envName = envName;
        }

        public String getDefName() {
            return defName;
        }

        public void setDefName(String defName) {
            this.defName = defName;
        }
    }

    @Override
    public AndOrSelection getObjectsAndOrSelection() {
        return objectsAndOrSelection;
    }

    @Override
    public void setObjectsAndOrSelection(AndOrSelection objectsAndOrSelection) {
        // Null is stored as given and replaces the OR default.
        this.objectsAndOrSelection = objectsAndOrSelection;
    }

}
