package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Any report data filter which filters by SnmpTrapMonitor should implement this EXO.
 */
public interface SNMPTrapMonitorFilter extends FilterDeclaration {

    /**
     * SNMP Trap monitors the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     * @return SNMP Trap monitor IDs used for report
     */
    public long[] getSnmpTrapMonitors();

    /**
     * SNMP Trap monitors the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     * @param snmpTrapMonitors SNMP Trap monitor IDs for report
     */
    public void setSnmpTrapMonitors(long[] snmpTrapMonitors);

    /**
     * @param snmpTrapMonitorNames names of the SNMP Trap monitors
     */
    public void setSnmpTrapMonitorNames(String[] snmpTrapMonitorNames);

    /**
     * Names of the SNMP Trap monitors used in report filter.
     *
     * @return names of the SNMP Trap monitors
     */
    public String[] getSnmpTrapMonitorNames();

}
