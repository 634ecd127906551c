package com.elratia.enterprise.core.busobj.traps;

/**
 * Trap of a job monitor on a job suite. Monitor codes as for JobMonitorSNMPTrap: 1 underrun gives
 * trap type 27, 2 overrun 28, 3 late start 29; severity WR.
 */
public class JobSuiteMonitorSNMPTrap extends EnterpriseSNMPTrap {

    private static final long serialVersionUID = -8734062247106519805L;

    private long jobSuiteID;
    private String jobSuiteName;
    private long jobSuiteRunID;

    /** Another monitor code sets no type, as for JobMonitorSNMPTrap. */
    public JobSuiteMonitorSNMPTrap(int monitorType) {
        super();
        // The type is 26 plus the monitor code, so code 2 gives 28. A code outside the range
        // leaves the type at 0.
        if (monitorType >= JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_UNDERRUN && monitorType <= JobMonitorSNMPTrap.JOB_MOINITOR_TYPE_LATE_START) {
            setType(26 + monitorType);
        }
        // Severity is set even when no type was, so every instance carries WR.
        setSeverity("WR");
    }

    public long getJobSuiteID() {
        return jobSuiteID;
    }

    public void setJobSuiteID(long jobSuiteID) {
        this.jobSuiteID = jobSuiteID;
        // The binding exists only after this setter runs. Long.toString writes plain decimal, so
        // 42 becomes "42".
        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.18", Long.toString(jobSuiteID));
    }

    public String getJobSuiteName() {
        return jobSuiteName;
    }

    /** A null name keeps the name but sets its binding to a single space. */
    public void setJobSuiteName(String jobSuiteName) {
        if (jobSuiteName != null) {
            this.jobSuiteName = jobSuiteName;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.17", jobSuiteName);
        } else {
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.17", " ");
        }
    }

    public long getJobSuiteRunID() {
        return jobSuiteRunID;
    }

    public void setJobSuiteRunID(long jobSuiteRunID) {
        this.jobSuiteRunID = jobSuiteRunID;
        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.15", Long.toString(jobSuiteRunID));
    }
}
