/*
 * Single-letter phase codes, each paired with a readable description that getDescription returns.
 */
package com.elratia.enterprise.core.busobj.oracle;

public enum OraclePhaseCode {
    C("Completed"), I("Inactive"), P("Pending"), R("Running");

    private String description;

    OraclePhaseCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
