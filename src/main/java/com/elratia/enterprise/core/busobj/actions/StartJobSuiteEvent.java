/*
 * Action event asking to start a job suite by ID, with options for reactivity, ignoring monitors
 * and clearing prerequisite status. It also carries job parameters and a job name override. Its
 * single constructor sets every field through the setters. Unlike the sibling events it compares
 * no GUID or action request: two instances are equal only when they are the same object.
 */
package com.elratia.enterprise.core.busobj.actions;

public class StartJobSuiteEvent extends ActionEvent
{
    private long jobSuiteId;
    /**
     * The single constructor sets every field, so these initial values are replaced before
     * construction returns.
     */
    private boolean performReactivity = true;
    private boolean ignoreMonitor = false;
    private boolean clearPrereqStatus = false;
    /**
     * jobParameters and jobNameOverride are stored as given, and their setters accept null.
     */
    private String jobParameters;
    private String jobNameOverride;

    private static final long serialVersionUID = -4985511864045533041L;

    /**
     * Parameter order differs from field order: clearPrereqStatus comes before ignoreMonitor here,
     * so a call that swaps the two booleans still compiles.
     */
    public StartJobSuiteEvent(String user, String guid, long _jobSuiteId, boolean _performReactivity, boolean _clearPrereqStatus,
            boolean _ignoreMonitor, String _jobParameters, String _jobNameOverride)
    {
        super(user, guid);
        setJobSuiteId(_jobSuiteId);
        setPerformReactivity(_performReactivity);
        setClearPrereqStatus(_clearPrereqStatus);
        setIgnoreMonitor(_ignoreMonitor);
        setJobParameters(_jobParameters);
        setJobNameOverride(_jobNameOverride);
    }


    @Override
    public void setActionCode()
    {
    }

    @Override
    public String getActionString()
    {
        return null;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Events are equal only when they are the same instance.
        return this == obj;
    }


		public long getJobSuiteId() {
			return jobSuiteId;
		}


		public void setJobSuiteId(long jobSuiteId) {
			this.jobSuiteId = jobSuiteId;
		}


		public boolean isPerformReactivity() {
			return performReactivity;
		}


		public void setPerformReactivity(boolean performReactivity) {
			this.performReactivity = performReactivity;
		}


		public boolean isIgnoreMonitor() {
			return ignoreMonitor;
		}


		public void setIgnoreMonitor(boolean ignoreMonitor) {
			this.ignoreMonitor = ignoreMonitor;
		}


		public boolean isClearPrereqStatus() {
			return clearPrereqStatus;
		}


		public void setClearPrereqStatus(boolean clearPrereqStatus) {
			this.clearPrereqStatus = clearPrereqStatus;
		}


		public String getJobParameters() {
			return jobParameters;
		}


		public void setJobParameters(String jobParameters) {
			this.jobParameters = jobParameters;
		}

		public String getJobNameOverride() {
			return jobNameOverride;
		}

		public void setJobNameOverride(String jobNameOverride) {
			this.jobNameOverride = jobNameOverride;
		}
}
