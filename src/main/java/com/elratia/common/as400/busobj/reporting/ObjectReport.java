package com.elratia.common.as400.busobj.reporting;

/**
 * A report about one object, with or without details.
 */
public interface ObjectReport extends Report {

    /**
     * The object the report covers, kept apart from the report's name and title.
     */
    public String getObjectName();

    public void setObjectName(String objectName);

    public boolean isIncludeDetails();

    public void setIncludeDetails(boolean includeDetails);
}
