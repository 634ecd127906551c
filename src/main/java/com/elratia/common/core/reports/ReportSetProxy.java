package com.elratia.common.core.reports;

import com.elratia.common.core.busobj.Proxy;

/**
 * A report set as listed from the report tables (filled by the SQL mapping).
 */
public class ReportSetProxy extends Proxy {

    private static final long serialVersionUID = 1L;

    /**
     * It has no fields of its own; all state comes from Proxy.
     */
    public ReportSetProxy() {
    }
}
