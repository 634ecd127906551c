package com.elratia.enterprise.core.infocloud.busobj;

/**
 * The result of an Informatica Cloud login (read from its JSON): the session id to send with each
 * request and the server URL to send them to.
 */
public class ICConnectionInfo extends ICSerializable {

    private static final long serialVersionUID = 8840177212653396012L;

    private String icSessionId;
    private String serverUrl;

    public String getIcSessionId() {
        return icSessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** The session id is not shown. */
    @Override
    public String[] toStringArray() {
        // The id is masked, but null still shows as "null", so a missing session stays visible in
        // output.
        return new String[] { "serverUrl=" + serverUrl, "icSessionId=" + (icSessionId == null ? "null" : "********") };
    }
}
