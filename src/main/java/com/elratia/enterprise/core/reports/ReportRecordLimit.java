/*
 * Returns the row cap that applies to on-demand reports of a given type.
 */
package com.elratia.enterprise.core.reports;

public class ReportRecordLimit {

    /**
     * Method getReportRowLimit.
     * 
     * @param reportType ReportType
     * @return int
     */
    public static int getReportRowLimit(Reports.ReportType reportType) {

        int onDemandReportRowLimit = 9999;

        // Only GOOD_MORNING_REPORT is capped at 59; every other type keeps 9999.
        switch (reportType) {

            case GOOD_MORNING_REPORT:
                onDemandReportRowLimit = 59;
                break;
        }
        return onDemandReportRowLimit;
    }
}
