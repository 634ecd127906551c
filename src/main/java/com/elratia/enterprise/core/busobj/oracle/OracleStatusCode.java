package com.elratia.enterprise.core.busobj.oracle;

public enum OracleStatusCode {
    A ( "Waiting"),
    B ( "Resuming"),
    C ( "Normal"),
    D ( "Cancelled"),
    E ( "Error"),
    F ( "Scheduled"),
    G ( "Warning"),
    H ( "On Hold"),
    I ( "Normal"),
    M ( "No Manager"),
    Q ( "Standby"),
    R ( "Normal"),
    S ("Suspended"),
    T ( "Terminating"),
    U ( "Disabled"),
    W ( "Paused"),
    X ( "Terminated"),
    Z ( "Waiting");

    private String description;

    OracleStatusCode(String description){
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
