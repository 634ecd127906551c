package com.elratia.enterprise.bpa_10.org.tempuri;

/**
 * Service locator of the management server; hands out a binding stub for the configured endpoint.
 */
public class BPAManagementServerWCFServerLocator extends org.apache.axis.client.Service {

    /** Endpoint address of the BasicHttpBinding_IBPAManagementServerHTTPServiceContract port; callers set it before asking for the port. */
    private java.lang.String BasicHttpBinding_IBPAManagementServerHTTPServiceContract_address;

    public BPAManagementServerWCFServerLocator() {
    }

    public void setBasicHttpBinding_IBPAManagementServerHTTPServiceContractEndpointAddress(java.lang.String address) {
        BasicHttpBinding_IBPAManagementServerHTTPServiceContract_address = address;
    }

    /**
     * Builds a stub bound to the endpoint address; a missing or malformed address gives a
     * ServiceException.
     */
    public com.elratia.enterprise.bpa_10.org.tempuri.IBPAManagementServerHTTPServiceContract getBasicHttpBinding_IBPAManagementServerHTTPServiceContract() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            // A new URL and a new stub are built on every call, so changing the address later has
            // no effect on stubs already handed out.
            endpoint = new java.net.URL(BasicHttpBinding_IBPAManagementServerHTTPServiceContract_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        try {
            com.elratia.enterprise.bpa_10.org.tempuri.BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub _stub = new com.elratia.enterprise.bpa_10.org.tempuri.BasicHttpBinding_IBPAManagementServerHTTPServiceContractStub(endpoint, this);
            _stub.setPortName("BasicHttpBinding_IBPAManagementServerHTTPServiceContract");
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            // The stub constructor registers all type mappings and may throw AxisFault; it is
            // wrapped like the URL error so callers catch one exception type.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}
