package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * When true, only jobs in history are selected by default; when false, jobs in production are
 * added as well.
 */
public interface LimitedHistoryFilter extends FilterDeclaration {

    /**
     * @return True if the SM will select only the jobs that are in history as a default.
     * False if it will also add jobs that are in production as default.
     */
    public boolean isLimitedHistory();

    /**
     * @param limitedHistory True if the SM will select only the jobs that are in history as a default.
     * False if it will also add jobs that are in production as default.
     */
    public void setLimitedHistory(boolean limitedHistory);

}
