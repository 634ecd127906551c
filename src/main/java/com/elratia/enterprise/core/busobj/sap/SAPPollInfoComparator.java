/*
 * Orders poll entries by ascending poll time so the earliest poll sorts first, and entries with
 * equal times compare as equal.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.util.Comparator;

public class SAPPollInfoComparator implements Comparator<SAPPollJobsInfo> {

    /**
     * Compares with explicit branches because the difference of two long times cannot be returned
     * directly as an int.
     */
    public int compare(SAPPollJobsInfo info1, SAPPollJobsInfo info2) {

        long time1 = info1.getPollTimeMS();
        long time2 = info2.getPollTimeMS();

        if (time1 > time2) {
            return 1;
        } else if (time1 < time2) {
            return -1;
        } else {
            return 0;
        }
    }
}
