package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.ReportFilter;

/**
 * Interface for parsers extracting specific filter information from command line.
 *
 *
 */
public interface ReportFilterParser<T extends ReportFilter> {
    String EMAIL_TO_NOTIFICATIONLIST_PARAM = "-emailToNotificationList";
    String EMAIL_TO_ADDRESS_PARAM = "-emailToAddress";
    String EMAIL_TO_CURRENT_USER_PARAM= "-emailToCurrentUser";
    /**
     * Value compared against option arguments to mean yes.
     */
    String YES = "Yes";

    /**
     * Extracts specific filters from command line.
     *
     * @param filter filter
     * @param params command line
     */
    void parseParameters(T filter, Object... params);
}
