package com.elratia.enterprise.core.ibmi;

import java.io.Serializable;

/**
 * The qualified name of an IBM i job: job name, user and six-digit job number.
 */
public class IBMiJobIdentifier implements Serializable {

    private static final long serialVersionUID = -2944160123785409531L;

    private final String jobName;
    private final String jobUser;
    private final String jobNumber;

    public IBMiJobIdentifier(String jobName, String jobUser, String jobNumber) {
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobUser() {
        return jobUser;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    /** The 26-character form IBM i APIs take: name and user padded to 10, number padded to 6. */
    public String getPaddedJobIdentifier() {
        return pad(jobName, 10) + pad(jobUser, 10) + pad(jobNumber, 6);
    }

    private static String pad(String value, int length) {
        // Null becomes all blanks, and surrounding spaces are trimmed before padding.
        StringBuilder sb = new StringBuilder(value == null ? "" : value.trim());
        while (sb.length() < length) {
            sb.append(' ');
        }
        // Also cuts longer values, so an 11-character name keeps only its first 10.
        return sb.substring(0, length);
    }

    @Override
    public String toString() {
        // Prints number/user/name, the reverse of the order in the padded form.
        return jobNumber + "/" + jobUser + "/" + jobName;
    }
}
