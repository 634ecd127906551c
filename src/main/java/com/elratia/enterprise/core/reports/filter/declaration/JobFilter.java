package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Any report data filter which filters by job should implement this EXO.
 */
public interface JobFilter extends FilterDeclaration {

    /**
     * Jobs the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     * @return job IDs used for report
     */
    public long[] getJobIds();

    /**
     * Names of the jobs used in report filter.
     *
     * @return names of the jobs
     */
    public String[] getJobNames();

    /**
     * Jobs the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     * @param jobIds job IDs for report
     */
    public void setJobIds(long[] jobIds);

    /**
     *  Name of the jobs used in report filter.
     *
     * @param jobNames names of the jobs
     */
    public void setJobNames(String[] jobNames);

}
