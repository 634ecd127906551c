package com.elratia.common.as400.reporting;

import java.util.ListResourceBundle;

public class ReportingResources extends ListResourceBundle {

    /**
     * The key is the class name, "_text_", then the key that SCSReportWriter passes to getText:
     * the word before the page number and the heading of the report's filters.
     */
    private static final Object[][] contents = new String[][] {
            { "SCSReportWriter_text_page", "Page" },
            { "SCSReportWriter_text_selection_criteria", "Selection Criteria" } };

    @Override
    protected Object[][] getContents() {
        // Rows are key then text. A key not listed here raises MissingResourceException from the
        // standard lookup unless a parent bundle has it.
        return contents;
    }
}
