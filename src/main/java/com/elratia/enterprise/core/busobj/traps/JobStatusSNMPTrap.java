package com.elratia.enterprise.core.busobj.traps;

import com.elratia.common.core.util.Equal;
import com.elratia.enterprise.core.busobj.JobStatusCode;

public class JobStatusSNMPTrap extends EnterpriseSNMPTrap {

        // Additional Variable Bindings:

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.4, description = Monitored Job Name
         */
        private String jobName;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.3, description = Monitored Job ID (jobdef information)
         */
        private long jobID;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.2, description = Monitored Job Agent Name
         */
        private String agentName;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.1, description = Monitored Job Agent ID
         */
        private long agentID;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.14, description = Monitored Job Run ID
         */
        private long runID;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.17 description = Monitored Job Suite Name
         */
        private String jobSuiteName;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.18 description = Monitored Job Suite ID
         */
        private long jobSuiteID;

        /**
         * Variable Binding ID = 1.3.6.1.4.1.6872.2.1.1.15 description = Monitored Job Suite Run ID
         */
        private long jobSuiteRunID;

        /**
         * Maps a job status code to a trap type and severity. ERROR and FAILED share type 6. An
         * unlisted code sets neither, so the trap keeps its defaults. A null code throws
         * NullPointerException.
         */
        public JobStatusSNMPTrap(JobStatusCode code) {
                super();

                // Severity follows the outcome: "AT" for error or failure, "WR" for canceled, and
                // "IN" for all the others.
                if (code.equals(JobStatusCode.SUBMITTED)) {
                        setType(3);
                        setSeverity("IN");
                } else if (code.equals(JobStatusCode.RUNNING)) {
                        setType(4);
                        setSeverity("IN");
                } else if (code.equals(JobStatusCode.COMPLETED)) {
                        setType(5);
                        setSeverity("IN");
                } else if (code.equals(JobStatusCode.ERROR) || code.equals(JobStatusCode.FAILED)) {
                        setType(6);
                        setSeverity("AT");
                } else if (code.equals(JobStatusCode.CANCELED)) {
                        setType(7);
                        setSeverity("WR");
                } else if (code.equals(JobStatusCode.CONDITION_RETRY_WAIT)) {
                        setType(8);
                        setSeverity("IN");
                } else if (code.equals(JobStatusCode.SKIPPED)) {
                        // Skipped uses type 25, which is outside the 3 to 8 run used by the other
                        // job statuses.
                        setType(25);
                        setSeverity("IN");
                }
        }

        /**
         * @return Returns the agentName.
         */
        public String getAgentName() {
                return this.agentName;
        }

        /**
         * @return Returns the agentID.
         */
        public long getAgentID() {
                return this.agentID;
        }

        /**
         * @return Returns the jobName.
         */
        public String getJobName() {
                return this.jobName;
        }

        /**
         * @return Returns the jobID.
         */
        public long getJobID() {
                return this.jobID;
        }

        /**
         * @return Returns the runID.
         */
        public long getRunID() {
                return this.runID;
        }

        /**
         * @return Returns the jobSuiteName.
         */
        public String getJobSuiteName() {
                return this.jobSuiteName;
        }

        /**
         * @return Returns the jobSuiteID.
         */
        public long getJobSuiteID() {
                return this.jobSuiteID;
        }

        /**
         * @return Returns the jobSuiteRunID.
         */
        public long getJobSuiteRunID() {
                return this.jobSuiteRunID;
        }

        /**
         * @param agentID
         *            The agentID to set.
         */
        public void setAgentID(long agentID) {

                this.agentID = agentID;
                addVariableBinding("1.3.6.1.4.1.6872.2.1.1.1", Long.toString(agentID));
        }

        /**
         * @param agentName
         *            The agentName to set.
         */
        public void setAgentName(String agentName) {
                // A null name keeps the old field value but blanks the binding to " ". The same
                // rule applies to job name and suite name.
                if (agentName != null) {
                        this.agentName = agentName;
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", agentName);
                } else {
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.2", " ");
                }
        }

        /**
         * @param jobID
         *            The jobID to set.
         */
        public void setJobID(long jobID) {
                this.jobID = jobID;
                addVariableBinding("1.3.6.1.4.1.6872.2.1.1.3", Long.toString(jobID));
        }

        /**
         * @param runID
         *            the runID to set
         */
        public void setRunID(long runID) {
                this.runID = runID;
                addVariableBinding("1.3.6.1.4.1.6872.2.1.1.14", Long.toString(runID));

        }

        /**
         * @param jobName
         *            The jobName to set.
         */
        public void setJobName(String jobName) {
                if (jobName != null) {
                        this.jobName = jobName;
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.4", jobName);
                } else {
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.4", " ");
                }
        }

        /**
         * @param jobSuiteID
         *            The jobSuiteID to set.
         */
        public void setJobSuiteID(long jobSuiteID) {
                // The suite ID and suite run ID have bindings 18 and 15 respectively, so these
                // numbers are not in field order.
                this.jobSuiteID = jobSuiteID;
                addVariableBinding("1.3.6.1.4.1.6872.2.1.1.18", Long.toString(jobSuiteID));
        }

        /**
         * @param jobSuiteRunID
         *            The jobSuiteRunID to set.
         */
        public void setJobSuiteRunID(long jobSuiteRunID) {
                this.jobSuiteRunID = jobSuiteRunID;
                addVariableBinding("1.3.6.1.4.1.6872.2.1.1.15", Long.toString(jobSuiteRunID));
        }

        /**
         * @param jobSuiteName
         *            The jobSuiteName to set.
         */
        public void setJobSuiteName(String jobSuiteName) {
                if (jobSuiteName != null) {
                        this.jobSuiteName = jobSuiteName;
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.17", jobSuiteName);
                } else {
                        addVariableBinding("1.3.6.1.4.1.6872.2.1.1.17", " ");
                }
        }

        /**
         * Two JobStatusSNMPTrap are equal if they are of the same type, occur at the same date/time of the server, have the same severity, and have the same two text variable bindings, and the
         * same job name, job ID, job suite name, job suite ID, run ID, agent name, and agent ID.
         * 
         * @param o
         *            Object to compare this JobStatusSNMPTrap to
         * @return boolean true if the two objects represent the same information
         */
        @Override
        public boolean equals(Object o) {
                // Rejects other trap classes before casting. Equality covers the base fields, the
                // job, suite, run and agent fields, but not jobSuiteRunID.
                if (o == null || !(o instanceof JobStatusSNMPTrap)) {
                        return false;
                }

                JobStatusSNMPTrap that = (JobStatusSNMPTrap) o;
                // The base fields are checked first, and && skips the remaining field checks once
                // a mismatch is found.
                boolean eq = super.equals(o);
                eq = eq && Equal.isEqual(this.jobName, that.jobName);
                eq = eq && Equal.isEqual(this.jobID, that.jobID);
                eq = eq && Equal.isEqual(this.jobSuiteName, that.jobSuiteName);
                eq = eq && Equal.isEqual(this.jobSuiteID, that.jobSuiteID);
                eq = eq && Equal.isEqual(this.runID, that.runID);
                eq = eq && Equal.isEqual(this.agentID, that.agentID);
                eq = eq && Equal.isEqual(this.agentName, that.agentName);
                return eq;
        }

}
