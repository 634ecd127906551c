/*
 * Declares accessors for a report's output path and file name, with no behavior of its own.
 */
package com.elratia.enterprise.core.reports.filter;

public interface ReportPathFilter {

	public String getReportPath();

	public void setReportPath(String reportPath);

	public String getReportFileName();

	public void setReportFileName(String fileName);

}
