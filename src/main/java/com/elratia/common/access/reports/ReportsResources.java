package com.elratia.common.access.reports;

import java.util.ListResourceBundle;

public class ReportsResources extends ListResourceBundle {

    /**
     * The key is the class name, "_msg_", then the key that ReportSetProxyDMJdbc passes to getMsg;
     * {0} takes the number of report sets found and {1} the report set name.
     */
    private static final Object[][] contents = new String[][] {
            { "ReportSetProxyDMJdbc_msg_found_records", "Found {0} report sets named {1}; only one was expected." } };

    @Override
    protected Object[][] getContents() {
        // Returns the static array itself, not a copy; ListResourceBundle reads it to build its
        // key lookup.
        return contents;
    }
}
