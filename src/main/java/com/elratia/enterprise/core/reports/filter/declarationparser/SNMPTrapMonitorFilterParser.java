/*
 * Reads SNMP trap monitor ids and names from a flat token list into a filter. parseParameters
 * scans the tokens once and sends each plain value to the list of the last recognised flag. It
 * then restores encoded dashes with setBackValuesIfExist, and only after that converts the ids to
 * longs and stores both arrays.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.SNMPTrapMonitorFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for the SNMPTrapMonitorFilter filter class.
 *
 *
 */
public class SNMPTrapMonitorFilterParser implements FilterDeclarationParser<SNMPTrapMonitorFilter> {
    /**
     * Flags match case-insensitively, so "-SNMPTRAPMONITORIDS" also opens the id list.
     */
    private static final String SNMP_TRAP_MONITOR_PARAM = "-snmpTrapMonitorIds";
    private static final String SNMP_TRAP_MONITOR_NAMES_PARAM = "-snmpTrapMonitors";
    private static final int SNMP_TRAP_MONITOR_PARAM_ID = 1;
    private static final int SNMP_TRAP_MONITOR_NAME_PARAM_ID = 2;

    @Override
    public void parseParameters(SNMPTrapMonitorFilter snmpTrapMonitorFilter, Object... params) {
        List<String> snmpTrapMontiorParams = new ArrayList<>();
        List<String> snmpTrapMonitorNamesParams = new ArrayList<>();
        int paramID = -1;
        for(int i = 0; i < params.length; i++) {
            String param = (String) params[i];
            if(SNMP_TRAP_MONITOR_PARAM.equalsIgnoreCase(param)) {
                paramID = SNMP_TRAP_MONITOR_PARAM_ID;
            }
            else if(SNMP_TRAP_MONITOR_NAMES_PARAM.equalsIgnoreCase(param)) {
                paramID = SNMP_TRAP_MONITOR_NAME_PARAM_ID;
            }
            else if(param.startsWith("-")) {
                paramID = -1;
            }
            else {
                switch(paramID) {
                    case SNMP_TRAP_MONITOR_PARAM_ID:
                        snmpTrapMontiorParams.add(param);
                        break;
                    case SNMP_TRAP_MONITOR_NAME_PARAM_ID:
                        snmpTrapMonitorNamesParams.add(param);
                        break;
                    default:
                        break;
                }
            }
        }
        // Restoring after the scan keeps a value such as "val_3" from being read as a flag once it
        // becomes "-3".
        setBackValuesIfExist(snmpTrapMontiorParams);
        setBackValuesIfExist(snmpTrapMonitorNamesParams);
        int snmpMonitorsSize = snmpTrapMontiorParams.size();
        snmpTrapMonitorFilter.setSnmpTrapMonitors(new long[snmpMonitorsSize]);
        // Example: "-snmpTrapMonitorIds 12 val_3" gives the longs 12 and -3; a non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        for(int i = 0; i < snmpMonitorsSize; i++) {
            snmpTrapMonitorFilter.getSnmpTrapMonitors()[i] = Long.parseLong(snmpTrapMontiorParams.get(i));
        }
        // If a flag is missing, its array is still set, as an empty array and never null.
        snmpTrapMonitorFilter.setSnmpTrapMonitorNames(snmpTrapMonitorNamesParams.toArray(new String[snmpTrapMonitorNamesParams.size()]));
    }

    // Values that contain "val_" get it replaced by "-" again.
    private void setBackValuesIfExist(List<String> paramValues) {
        if(paramValues != null && !paramValues.isEmpty()) {
            for(int i = 0; i < paramValues.size(); i++) {
                String string = paramValues.get(i);
                // Removing and re-inserting at index i keeps order and size, so the loop stays
                // aligned. Every occurrence is replaced, so "aval_val_b" becomes "a--b".
                if (string.indexOf("val_") != -1) {
                    String modifiedParamValue =  string.replaceAll("val_", "-");
                    paramValues.remove(i);
                    paramValues.add(i, modifiedParamValue);
                }
            }
        }
    }
}
