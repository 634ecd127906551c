package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.busobj.JobStatusCode;

/**
 * Holds the job statuses used to select jobs for a report. A parallel list of status names is kept
 * so the report definition still shows the statuses it used after status codes have changed.
 */
public interface JobStatusFilter extends FilterDeclaration {

    /**
     * Array of job statuses used for generating report.
     *
     * @return Array of job statuses used in report job selection
     */
    public JobStatusCode[] getJobStatusList();

    /**
     * Array of job statuses used for generating report.
     *
     * @param jobStatusList Array of job statuses used in report job selection
     */
    public void setJobStatusList(JobStatusCode[] jobStatusList);

    /**
     * Array of job status names used for generating report.
     *
     * This attribute is used when report is in status of definition, being able to keep
     * job statuses used for generating report even that they where changed in the past.
     *
     * @return Array of job status names
     */
    public String[] getJobStatusCodeNameList();

    /**
     * Array of job status names used for generating report.
     *
     * This attribute is used when report is in status of definition, being able to keep
     * job statuses used for generating report even that they where changed in the past.
     *
     * @param jobStatusCodeNameList Array of job status names
     */
    public void setJobStatusCodeNameList(String[] jobStatusCodeNameList);

}
