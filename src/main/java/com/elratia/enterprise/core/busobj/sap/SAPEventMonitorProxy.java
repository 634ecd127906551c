/*
 * Carries a monitor's ID and its history-purge settings: how many days of history to retain and
 * whether to use defaults for the purge.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;

public class SAPEventMonitorProxy extends Proxy implements BasicIdentifier {
    private static final long serialVersionUID = 112273505859967278L;

    public static final int MIN_RETENTION = 1;
    public static final int DFT_RETENTION = 15;
    public static final int MAX_RETENTION = 99999;
    private long id;
    /**
     * Starts at 0 until setDaysToRetainHistory is called.
     */
    private int daysToRetainHistory;
    private boolean useDefaultsForHistoryPurge;

    /**
     * Negative input becomes DFT_RETENTION and input above MAX_RETENTION is capped: -5 gives 15
     * and 100000 gives 99999, while 0 and 30 are stored unchanged.
     */
    public void setDaysToRetainHistory(int days) {
        int retainDays = days;
        if (retainDays < 0) {
            retainDays = DFT_RETENTION;
        } else if (retainDays > MAX_RETENTION) {
            retainDays = MAX_RETENTION;
        }
        daysToRetainHistory = retainDays;
    }

    public void setID(long id) {
        this.id = id;
    }

    public void setUseDefaultsForHistoryPurge(boolean useDefaultsForHistoryPurge) {
        this.useDefaultsForHistoryPurge = useDefaultsForHistoryPurge;
    }

    public boolean isUseDefaultsForHistoryPurge() {
        return useDefaultsForHistoryPurge;
    }

    public int getDaysToRetainHistory() {
        return daysToRetainHistory;
    }

    public long getID() {
        return id;
    }

    public boolean getUseDefaultsForHistoryPurge() {
        return useDefaultsForHistoryPurge;
    }

}
