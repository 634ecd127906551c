package com.elratia.enterprise.amts_11.org.tempuri;

/**
 * Service locator of the task service; hands out a binding stub for the configured endpoint.
 */
public class AMTSWCFServerLocator extends org.apache.axis.client.Service {

    /** Endpoint address of the BasicHttpBinding_IAMTSHTTPServiceContract port; callers set it before asking for the port. */
    private java.lang.String BasicHttpBinding_IAMTSHTTPServiceContract_address;

    public AMTSWCFServerLocator() {
    }

    /**
     * The address is not checked when it is set. It is parsed only when a port is requested.
     */
    public void setBasicHttpBinding_IAMTSHTTPServiceContractEndpointAddress(java.lang.String address) {
        BasicHttpBinding_IAMTSHTTPServiceContract_address = address;
    }

    /**
     * Builds a stub bound to the endpoint address; a missing or malformed address gives a
     * ServiceException.
     */
    public com.elratia.enterprise.amts_11.org.tempuri.IAMTSHTTPServiceContract getBasicHttpBinding_IAMTSHTTPServiceContract() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(BasicHttpBinding_IAMTSHTTPServiceContract_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        try {
            // Every call builds a new stub bound to this service, so address changes take effect
            // on the next call.
            com.elratia.enterprise.amts_11.org.tempuri.BasicHttpBinding_IAMTSHTTPServiceContractStub _stub = new com.elratia.enterprise.amts_11.org.tempuri.BasicHttpBinding_IAMTSHTTPServiceContractStub(endpoint, this);
            // The port name must match the binding name that the stub's calls are described under.
            _stub.setPortName("BasicHttpBinding_IAMTSHTTPServiceContract");
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}
