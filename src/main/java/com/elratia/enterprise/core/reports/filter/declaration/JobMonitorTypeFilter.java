package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.busobj.JobMonitor;

/**
 * Holds the selected job monitor types, and for display the names made from each monitor name and
 * its value. The two arrays are set separately and nothing here keeps them the same length.
 */
public interface JobMonitorTypeFilter extends FilterDeclaration {

    /**
     * A list of job monitors.
     *
     * @return the selected job monitors
     */
    public JobMonitor.MonitorType[] getMonitors();

    /**
     * A list of job monitors.
     *
     * @param monitors the selected job monitors
     */
    public void setMonitors(JobMonitor.MonitorType[] monitors);

    /**
     * A list of the names of the selected job monitors.
     *
     * @return Array of Strings of a concatenation of the monitor name and the monitor value used to generate the report
     */
    public String[] getMonitorNames();

    /**
     * A list of the names of the selected job monitors.
     *
     * @param monitorNames Array of Strings of a concatenation of the monitor name and the monitor value used to generate the report
     */
    public void setMonitorNames(String[] monitorNames);

}
