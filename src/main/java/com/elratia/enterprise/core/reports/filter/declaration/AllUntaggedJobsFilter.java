package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Report filter that can add every untagged job on top of the jobs chosen explicitly; one boolean
 * flag, false unless set.
 */
public interface AllUntaggedJobsFilter extends FilterDeclaration {

    /**
     * @return true if the all untagged jobs must be
     * added to the jobs returned by getJobListSelection
     */
    public boolean isSelectedAllUntaggedJobs();

    /**
     * @param selectedAllUntaggedJobs true if the all untagged jobs must be
     * added to the jobs returned by getJobListSelection
     */
    public void setSelectedAllUntaggedJobs(boolean selectedAllUntaggedJobs);

}
