/*
 * Carries the options for the forecast job runs report. It records which forecast to use, given by
 * a generation date, a model or a last-generation flag, and where the result goes, by email or to
 * a report file. It implements ReportFilter directly rather than extending BaseDateFilter, so it
 * has no date window. Each setter stores the value or array reference as passed, with no
 * validation, so an array changed by the caller after it is set also changes what the getter
 * returns.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ForecastRunFilter;

public class ForecastJobRunsReportFilter implements ReportFilter, ForecastRunFilter, EmailFilter, FilePathFilter {

    /**
     * Null until set. Nothing here ties it to lastGeneration, so both can be set at once.
     */
    private Long generationDate = null;
    private String forecastModel = null;
    /**
     * False unless set.
     */
    private boolean lastGeneration = false;
    /**
     * The email arrays and the file settings start as null, while emailToCurrentUser defaults to
     * false.
     */
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;

    @Override
    public Long getGenerationDate() {
        return generationDate;
    }

    @Override
    public void setGenerationDate(Long generationDate) {
        this.generationDate = generationDate;
    }

    @Override
    public String getForecastModel() {
        return forecastModel;
    }

    @Override
    public void setForecastModel(String forecastModel) {
        this.forecastModel = forecastModel;
    }

    @Override
    public boolean isLastGeneration() {
        return lastGeneration;
    }

    @Override
    public void setLastGeneration(boolean lastGeneration) {
        this.lastGeneration = lastGeneration;
    }

    /**
     * @return the list of email names
     */
    @Override
    public String[] getEmailToNotificationList() {
        return emailToNotificationList;
    }

    /**
     * @param emailToNotificationList the list of email names to set
     */
    @Override
    public void setEmailToNotificationList(String[] emailToNotificationList) {
        this.emailToNotificationList = emailToNotificationList;
    }

    /**
     * @return the list of addresses
     */
    @Override
    public String[] getEmailToAddress() {
        return emailToAddress;
    }

    /**
     * @param emailToAddress the list of addresses to set
     */
    @Override
    public void setEmailToAddress(String[] emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    /**
     * @return whether or not we should email the current user
     */
    @Override
    public boolean isEmailToCurrentUser() {
        return emailToCurrentUser;
    }

    /**
     * @param emailToCurrentUser whether or not we should email the current user
     */
    @Override
    public void setEmailToCurrentUser(boolean emailToCurrentUser) {
        this.emailToCurrentUser = emailToCurrentUser;
    }

    @Override
    public String getReportPath() {
        return reportPath;
    }

    @Override
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    @Override
    public String getReportFileName() {
        return reportFileName;
    }

    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
}
