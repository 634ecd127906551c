/*
 * Holds a job number and job name and derives a run instance name from the job name.
 */
package com.elratia.enterprise.core.busobj.informatica;

/*
 * This class is to grab the parameter passed in by Automate Schedule.
 *
 */
public class SkybotParam {

    private long skybotJobNumber;

    private String skybotJobName;

    public long getSkybotJobNumber() {
        return skybotJobNumber;
    }

    public void setSkybotJobNumber(final long skybotJobNumber) {
        this.skybotJobNumber = skybotJobNumber;
    }

    public String getSkybotJobName() {
        return skybotJobName;
    }

    public void setSkybotJobName(final String skybotJobName) {
        this.skybotJobName = skybotJobName;
    }

    /**
     * Appends the current epoch milliseconds and uppercases the whole result, e.g. name "nightly"
     * at 1000 ms gives "NIGHTLY_1000". A null name gives "NULL_1000", and two calls in the same
     * millisecond return equal values.
     */
    public String getRunInstanceName() {
        return (getSkybotJobName() + "_" + System.currentTimeMillis()).toUpperCase();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Automate Schedule Job Number:");
        sb.append(skybotJobNumber);
        sb.append("Automate Schedule Job Name:");
        sb.append(skybotJobName);
        return sb.toString();
    }
}
