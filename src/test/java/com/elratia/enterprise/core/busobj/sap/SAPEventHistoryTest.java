package com.elratia.enterprise.core.busobj.sap;

import junit.framework.TestCase;

/**
 * The parameters of an SAP event, up to the 64 characters of SAP's parameter field, reach the
 * job's environment variable whole.
 */
public class SAPEventHistoryTest extends TestCase {

    public void testFullLengthParametersKept() {
        String parameters = "0123456789012345678901234567890123456789012345678901234567890123";
        SAPEventHistory history = new SAPEventHistory();
        history.setEventMonitorName("M1");
        history.setEventParameters(parameters);
        assertEquals(parameters, history.getEnvironmentVariables().get("SKYBOT_M1_PARMS"));
    }
}
