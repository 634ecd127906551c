/*
 * Holds the selection lists for an intercepted-jobs report together with its AND/OR combine mode,
 * and each accessor overrides an interface method. Setters keep the array reference they are given
 * and getters return it unchanged, so the fields are independent and the order of calls does not
 * matter.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPRunInterceptedJobsFilter;

public class SAPRunInterceptedJobsReportFilter implements ReportFilter, SAPRunInterceptedJobsFilter, ObjectsAndOrFilter {

    private String[] abapStepSetNameList;
    private String[] abapProgramNameList;
    private String[] sapJobList;
    private String[] sapSystemDefinitionList;
    private String[] sapSystemEnvironmentList;
    /**
     * Starts as OR, while every list field stays null until its setter runs.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    @Override
    public String[] getAbapStepSetNameList() {
        // Hands back the stored array rather than a copy, so edits made through it change this
        // filter.
        return abapStepSetNameList;
    }

    @Override
    public void setAbapStepSetNameList(String[] abapStepSetNameList) {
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
    public String[] getSAPJobList() {
        return sapJobList;
    }

    @Override
    public void setSAPJobList(String[] sapJobList) {
        // No check on null or empty input; the reference is stored exactly as passed.
        this.sapJobList = sapJobList;
    }

    @Override
    public String[] getSAPSystemDefinitionList() {
        return sapSystemDefinitionList;
    }

    @Override
    public void setSAPSystemDefinitionList(String[] sapSystemDefinitionList) {
        this.sapSystemDefinitionList = sapSystemDefinitionList;
    }

    @Override
    public String[] getSAPSystemEnvironmentList() {
        return sapSystemEnvironmentList;
    }

    @Override
    public void setSAPSystemEnvironmentList(String[] sapSystemEnvironmentList) {
        this.sapSystemEnvironmentList = sapSystemEnvironmentList;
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
