package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Identifies a job by its number, user and name. The qualified form is number/user/name.
 */
public class OS400JobDescriptor extends Proxy {
    private static final long serialVersionUID = -6746484461478465697L;

    public static final int MAX_LENGTH_JOB_NUMBER = 6;
    public static final int MAX_VALUE_JOB_NUMBER = 999999;
    public static final int MAX_LENGTH_JOB_NAME = 10;
    public static final int MAX_LENGTH_JOB_USER = 10;

    private String jobNumber;
    private String jobName;
    private String jobUser;

    public OS400JobDescriptor(String jobName, String jobUser, String jobNumber) {
        setJobName(jobName);
        setJobUser(jobUser);
        // The setters run in order name, user, number, and each one throws on bad input. A failure
        // on the number leaves no object behind.
        setJobNumber(jobNumber);
    }

    // Full name of job, consisting of job-number/job-user/job-name.
    public OS400JobDescriptor(String name) {
        setAll(name);
    }

    /**
     * Nothing is validated here and all three fields stay null. getQualifiedName and getName will
     * then throw a NullPointerException.
     */
    public OS400JobDescriptor() {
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

    @Override
    public String getName() {
        return getQualifiedName();
    }

    public String getQualifiedName(String jobName, String jobUser, String jobNumber) {
        // This uses the arguments, not the fields. Each part is trimmed, for example (" JOB ",
        // "USR ", "000123") gives "000123/USR/JOB".
        return jobNumber.trim() + "/" + jobUser.trim() + "/" + jobName.trim();
    }

    public String getQualifiedName() {
        // Each part is trimmed here, unlike toString, which keeps any padding.
        return jobNumber.trim() + "/" + jobUser.trim() + "/" + jobName.trim();
    }

    /**
     * Make sure that the job number is valid.
     * @param jobNumber
     * @throws NullPointerException if the job number is null/blank.
     * @throws IllegalArgumentException if the job number is not 6 digits long or it is not numeric.
     */
    public void setJobNumber(String jobNumber) throws NullPointerException, IllegalArgumentException {
        ValidationHelper.checkForNullAndBlank("Job number", jobNumber);
        String td = jobNumber;

        // A job number starting with an * is a special value and is not validated.
        if (!td.startsWith("*")) {
            if ((td.length() > 0) && (td.length() < MAX_LENGTH_JOB_NUMBER)) {
                // Short numbers are left-padded with zeros to six characters, for example "42"
                // becomes "000042".
                while (td.length() < MAX_LENGTH_JOB_NUMBER) {
                    td = "0" + td;
                }
            }

            // Only input longer than six characters can reach this check.
            if (td.length() != MAX_LENGTH_JOB_NUMBER) {
                throw new IllegalArgumentException("Job Number " + td + " is not valid. It must be exactly " + MAX_LENGTH_JOB_NUMBER
                        + " characters long.");
            }

            try { // Make sure it's a number.
                // Only digits pass. Signs, spaces and letters are rejected.
                Integer.parseInt(td);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Job Number " + td + " is not valid.");
            }
        }

        this.jobNumber = td;
    }

    public void setJobName(String jobName) throws NullPointerException, IllegalArgumentException {
        ValidationHelper.checkForNullAndBlank("Job name", jobName);
        ValidationHelper.validateLength("Job name", MAX_LENGTH_JOB_NAME, jobName);
        this.jobName = jobName;
    }

    public void setJobUser(String jobUser) throws NullPointerException, IllegalArgumentException {
        ValidationHelper.checkForNullAndBlank("Job user", jobUser);
        ValidationHelper.validateLength("Job user", MAX_LENGTH_JOB_USER, jobUser);
        this.jobUser = jobUser;
    }

    public void setAll(String fullname) throws NullPointerException, IllegalArgumentException {
        // This needs at least two slashes. Only the first and last slash are used, so in "1/a/b/c"
        // the user part is "a/b".
        if (fullname.indexOf("/") == fullname.lastIndexOf("/")) {
            throw new IllegalArgumentException("Qualified job name not valid.  The required format is job-number/job-user/job-name.");
        }

        try {
            setJobNumber(fullname.substring(0, fullname.indexOf("/")));
            setJobUser(fullname.substring(fullname.indexOf("/") + 1, fullname.lastIndexOf("/")));
            setJobName(fullname.substring(fullname.lastIndexOf("/") + 1));
        } catch (Exception ex) {
            // Every failure from a setter, including a NullPointerException, is rethrown as an
            // IllegalArgumentException that keeps only the message.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
    /**
     * Convenience method for creating a job name (in number/user/job format) from name, user and number components.
     * @param jobNumber
     * @param jobUser
     * @param jobName
     * @return Full name of job in number/user/job format.
     */
    public static String createQualifiedJobName(String jobNumber, String jobUser, String jobName) {
        // The constructor validates the parts, and the result is built from the validated fields. So
        // a short number such as "42" comes out as "000042".
        OS400JobDescriptor jobDescriptor = new OS400JobDescriptor(jobName, jobUser, jobNumber);
        return jobDescriptor.getQualifiedName();
    }

    @Override
    public String toString() {
        return jobNumber + "/" + jobUser + "/" + jobName;
    }
}
